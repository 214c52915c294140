/*
 * Draws a circular progress ring. setProgress stores a percentage and schedules a redraw.
 * onMeasure fits a centered square inside the padding, and onDraw strokes an arc inside it with a
 * 1 dp round-capped stroke in a color looked up through ResourceHelper.
 */
package com.fenterex.lib.views.weidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.fenterex.ResourceHelper;
import com.strings.StringDecoder;

public class ProgressView extends View {
    private RectF rect;

    private Paint paint;

    private int progress;

    public ProgressView(Context context) {
        super(context);
        initPaint(context);
    }

    /**
     * Rounds to the nearest pixel: 1 dp at density 2.75 gives 2.75 + 0.5 = 3.25, which is cast to
     * 3.
     */
    public static int dpToPx(Context context, float dp) {
        float density = (context.getResources().getDisplayMetrics()).density;
        return (int)(dp * density + 0.5F);
    }

    private void initPaint(Context context) {
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setColor(ResourceHelper.getColor(context, StringDecoder.decode(new byte[0], new byte[0])));
        this.paint.setStrokeWidth(dpToPx(getContext(), 1.0F));
        this.progress = 0;
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Arc starts at the top and sweeps clockwise in proportion to the percentage
        canvas.drawArc(rect, 270.0F,this.progress * 360 / 100.0F, false, this.paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int ow = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int oh = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke width is subtracted so the half of the stroke drawn outside the rectangle
        // stays in bounds; for example, 100x60 with no padding and a 3 px stroke gives a 57 px
        // square at (21, 1).
        int osize = (int)(Math.min(ow, oh) - this.paint.getStrokeWidth());
        int ol = getPaddingLeft() + (ow - osize) / 2;
        int ot = getPaddingTop() + (oh - osize) / 2;
        this.rect = new RectF(ol, ot, (ol + osize), (ot + osize));
    }

    public void setProgress(int progress) {
        // postInvalidate allows calls from outside the UI thread. The value is not clamped, so 25
        // sweeps 90 degrees and values above 100 sweep past a full circle.
        this.progress = progress;
        postInvalidate();
    }
}
