/*
 * Handles ProgressWebView visibility callbacks for a FloatProgressWebDialog: only closeWeb acts,
 * by dismissing the dialog, while the visibility, title and back-to-home events are ignored.
 */
package com.fenterex;

import com.fenterex.lib.views.weidgets.ProgressWebView;

class WebDialogCallback implements ProgressWebView.ViewVisibilityCallback {
    final FloatProgressWebDialog dialog;
    WebDialogCallback(FloatProgressWebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void setGone() {

    }

    @Override
    public void setVisible() {

    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void closeWeb() {
        dialog.dismiss();
    }

    @Override
    public void backToHome() {

    }
}
