/*
 * Switches a window to a full-screen layout with sticky immersive mode by setting flags on its
 * decor view.
 */
package com.fenterex;

import android.view.View;
import android.view.Window;

public class WindowUtil {

    /** Full screen: status and navigation bars hidden until the user swipes them in. */
    public static void hideSystemBars(Window window) {
        // The LAYOUT flags lay content out as if the bars were hidden, so it does not shift when
        // they appear. STICKY makes bars that are swiped in show briefly and then hide again.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
