/*
 * Holds a dialog and, when run, sets its window to fill its parent in both directions; a dialog
 * with no window is left unchanged.
 */
package com.fenterex;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

/**
 * Before Android 5 the float menu's web dialog is shown at size 0 first; once its content is laid out, this sizes
 * the window to the screen.
 */
class ShowDialogTask implements Runnable {
    final Dialog dialog;

    ShowDialogTask(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}
