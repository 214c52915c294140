/*
 * Builds a short horizontal shake out of three timed x-translations with no vertical movement.
 */
package com.fenterex;

import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class ShakeAnimation extends AnimationSet {
    public ShakeAnimation() {
        // false gives each child its own interpolator instead of a shared one.
        super(false);
        buildShake();
    }

    /**
     * The start offsets place the phases back to back: -10 px over 0–30 ms, +20 px over 30–90 ms
     * and -20 px over 90–150 ms.
     */
    private void buildShake() {
        TranslateAnimation left = new TranslateAnimation(0, -10, 0, 0);
        left.setDuration(30); 

        TranslateAnimation right = new TranslateAnimation(0, 20, 0, 0);
        right.setStartOffset(30); 
        right.setDuration(60);

        TranslateAnimation back = new TranslateAnimation(0, -20, 0, 0);
        back.setStartOffset(90); 
        back.setDuration(60);

        addAnimation(left);
        addAnimation(right);
        addAnimation(back);
    }
}
