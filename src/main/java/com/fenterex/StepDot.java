/*
 * A view that measures itself as a square of side 2r, draws one filled circle and animates its
 * paint colour between two colours. Its static play helper also drives StepConnector, so dots and
 * lines share the same end-callback handling.
 */
package com.fenterex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.view.View;

/** A step's dot in StepIndicator: a circle of the given radius that turns to the active colour or back. */
public class StepDot extends View {
    @ColorInt private final int activeColor;
    @ColorInt private final int inactiveColor;
    private final int radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StepDot(Context context, boolean active, @ColorInt int activeColor, @ColorInt int inactiveColor, int radius) {
        super(context);
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        this.radius = radius;
        paint.setColor(active ? activeColor : inactiveColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs, so the dot is always 2*radius square; radius 6 gives a 12x12
        // view.
        setMeasuredDimension(2 * radius, 2 * radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centring at (radius, radius) makes the circle touch all four edges of the measured
        // square.
        canvas.drawCircle(radius, radius, radius, paint);
    }

    public void activate(Runnable onEnd) {
        fade(inactiveColor, activeColor, onEnd);
    }

    public void deactivate(Runnable onEnd) {
        fade(activeColor, inactiveColor, onEnd);
    }

    private void fade(int from, int to, Runnable onEnd) {
        // ofArgb blends each colour channel separately, giving an even fade over 200 ms; each
        // frame repaints with the new colour.
        play(ValueAnimator.ofArgb(from, to), 200, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                paint.setColor((Integer) animation.getAnimatedValue());
                invalidate();
            }
        }, onEnd);
    }

    /** Runs the step bar's animations (dots and lines): onEnd follows the last frame. */
    static void play(ValueAnimator animator, long duration, ValueAnimator.AnimatorUpdateListener frame, final Runnable onEnd) {
        animator.setDuration(duration);
        animator.addUpdateListener(frame);
        // A new listener is added to each animator. onAnimationEnd also fires after a cancel, so
        // onEnd runs whether the animation finished or was cancelled, and onEnd must not be null.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onEnd.run();
            }
        });
        animator.start();
    }
}
