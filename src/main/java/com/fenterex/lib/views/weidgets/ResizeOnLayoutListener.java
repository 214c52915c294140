/*
 * Calls WebViewDialog's static resizeWindow on every layout change of the view it is attached to,
 * and ignores the old and new bounds.
 */
package com.fenterex.lib.views.weidgets;

import android.view.View;

/**
 * Keeps the notice dialog the size of the screen whenever its page is laid out again (e.g. after a rotation).
 */
class ResizeOnLayoutListener implements View.OnLayoutChangeListener {
    final WebViewDialog dialog;

    ResizeOnLayoutListener(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        WebViewDialog.resizeWindow(dialog);
    }
}
