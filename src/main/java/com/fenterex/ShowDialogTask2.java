package com.fenterex;

import android.view.Window;
import android.view.WindowManager;

/**
 * Before Android 5 the float panel (WebDialog2) is shown at size 0 first; once its window is laid out, this sizes
 * it to the screen.
 */
class ShowDialogTask2 implements Runnable {
    final WebDialog2 dialog;

    ShowDialogTask2(WebDialog2 dialog) {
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
