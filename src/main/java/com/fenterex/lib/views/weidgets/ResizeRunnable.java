/*
 * Calls WebViewDialog.resizeWindow each time it runs, for the dialog given when it was created.
 */
package com.fenterex.lib.views.weidgets;

/**
 * Sizes the notice dialog to the screen once its content is first laid out.
 */
class ResizeRunnable implements Runnable {
    final WebViewDialog dialog;

    ResizeRunnable(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        WebViewDialog.resizeWindow(dialog);
    }
}
