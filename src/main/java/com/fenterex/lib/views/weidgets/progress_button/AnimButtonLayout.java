/*
 * A TextView that draws its own progress fill. setState and setProgress store their values and
 * invalidate, and onDraw paints the fill before the text, so the label stays on top of it.
 */
package com.fenterex.lib.views.weidgets.progress_button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The update dialog's button: a state (0 idle, 1 downloading, 2 installing, 3 paused, 4 downloaded, 5 failed), the
 * text for it, and the download's progress (0-100) filled in behind the text while downloading or paused.
 */
public class AnimButtonLayout extends TextView {
    private final Paint progressPaint = new Paint();
    private int state;
    private float progress;

    public AnimButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF3478F6);
        progressPaint.setColor(0xFF1F4F9E);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setStateText(int state, String text) {
        setState(state);
        setText(text);
    }

    /**
     * Changes only the text; the state and the fill stay as they are.
     */
    public void setStateText(String text) {
        setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button is drawn at 60% opacity.
        setAlpha(enabled ? 1f : 0.6f);
    }

    public void setProgress(float progress) {
        // Clamped to the range 0 to 100, so 120 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 1 || state == 3) {
            // The fill's width follows the progress: at 40 on a 300-pixel-wide button it spans 0
            // to 120.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
        }
        super.onDraw(canvas);
    }
}
