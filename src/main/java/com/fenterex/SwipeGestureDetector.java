/*
 * Keeps the press position between ACTION_DOWN and ACTION_UP and checks the stroke only on
 * release. The caller feeds every touch event in and treats a true result as consumed.
 */
package com.fenterex;

import android.view.MotionEvent;

/**
 * Recognises a long horizontal swipe over a screen (a stroke from press to release that travels at least
 * MIN_DISTANCE pixels sideways and mostly sideways). onTouchEvent returns true only for the release that ends such a
 * swipe, so the screen's other touches go on as usual.
 */
public class SwipeGestureDetector {
    private static final float MIN_DISTANCE = 400f;
    private final OnSwipeListener listener;
    private float downX;
    private float downY;

    public SwipeGestureDetector(OnSwipeListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // These are raw screen coordinates, so the distance holds even if the view moves
                // under the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                return false;
            case MotionEvent.ACTION_UP:
                float dx = Math.abs(event.getRawX() - downX);
                float dy = Math.abs(event.getRawY() - downY);
                // Either direction counts. With dx 450 and dy 200 the swipe passes (450 >= 400 and
                // 450 > 400); with dy 250 it fails, because 450 > 500 is false.
                if (dx >= MIN_DISTANCE && dx > 2 * dy) {
                    listener.onSwipe();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    public interface OnSwipeListener {
        void onSwipe();
    }
}
