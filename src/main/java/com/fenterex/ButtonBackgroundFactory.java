/*
 * Builds a two-state StateListDrawable; the pressed state is added first because the drawable uses
 * the first entry whose states match, and the empty state set matches every state.
 */
package com.fenterex;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds of the SDK dialogs' text buttons: clear, and shaded while pressed. Each call makes a new drawable,
 * since one drawable cannot serve two views.
 */
public class ButtonBackgroundFactory {

    public static Drawable createBackground() {
        StateListDrawable background = new StateListDrawable();
        // Black at alpha 0x22, a light translucent shade.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x22000000));
        background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return background;
    }
}
