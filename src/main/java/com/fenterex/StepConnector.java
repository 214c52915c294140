/*
 * A weighted LinearLayout child that draws two rectangles split at a fraction of its width;
 * animating that fraction through StepDot.play moves the split.
 */
package com.fenterex;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The line between two dots in StepIndicator: it takes the row's free width and fills with the active colour from
 * the left (forward) or empties back (backward).
 */
public class StepConnector extends View {
    private final Paint activePaint = new Paint();
    private final Paint inactivePaint = new Paint();
    /**
     * The fraction of the width painted active, from 0 to 1; onDraw reads it and the animator
     * writes it.
     */
    private float filled;

    public StepConnector(Context context, boolean active, @ColorInt int activeColor, @ColorInt int inactiveColor, int height, int margin) {
        super(context);
        activePaint.setColor(activeColor);
        inactivePaint.setColor(inactiveColor);
        filled = active ? 1f : 0f;
        // Width 0 with weight 1 lets the row give this view all the space left after the dots and
        // margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1f);
        params.leftMargin = margin;
        params.rightMargin = margin;
        setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With width 200 and filled 0.25 the split lands at 50: 0 to 50 is active, 50 to 200
        // inactive.
        float edge = getWidth() * filled;
        canvas.drawRect(0, 0, edge, getHeight(), activePaint);
        canvas.drawRect(edge, 0, getWidth(), getHeight(), inactivePaint);
    }

    public void animateForward(Runnable onEnd) {
        fill(0f, 1f, onEnd);
    }

    public void animateBackward(Runnable onEnd) {
        fill(1f, 0f, onEnd);
    }

    private void fill(float from, float to, Runnable onEnd) {
        // Each run starts from a fixed end, 0 or 1, not from the current fill, so a call made
        // during a running fill restarts from that end.
        StepDot.play(ValueAnimator.ofFloat(from, to), 300, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                filled = (Float) animation.getAnimatedValue();
                invalidate();
            }
        }, onEnd);
    }
}
