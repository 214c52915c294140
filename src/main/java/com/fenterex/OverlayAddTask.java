/*
 * Runs later as a Runnable and reads window.windowManager only at that moment.
 */
package com.fenterex;

import android.view.WindowManager;

/**
 * Adds the floating ball to the activity's window, unless it is already there.
 */
class OverlayAddTask implements Runnable {
    private final FloatWindow window;
    private final FloatView view;
    private final WindowManager.LayoutParams layoutParams;

    OverlayAddTask(FloatWindow window, FloatView view, WindowManager.LayoutParams layoutParams) {
        this.window = window;
        this.view = view;
        this.layoutParams = layoutParams;
    }

    @Override
    public void run() {
        // Adding a view that is already attached would throw, so that case returns early, as does
        // a missing window manager.
        if (window.windowManager == null || FloatWindow.isViewAttached(view)) {
            return;
        }
        try {
            window.windowManager.addView(view, layoutParams);
        } catch (Exception e) {
            // Failures of addView, such as a window that no longer exists, are printed and
            // dropped.
            e.printStackTrace();
        }
    }
}
