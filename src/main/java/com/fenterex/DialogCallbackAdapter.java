/*
 * Lets a WebDialog react to ProgressWebView callbacks; only closeWeb acts, dismissing the dialog,
 * and the other callbacks do nothing.
 */
package com.fenterex;

import com.fenterex.lib.views.weidgets.ProgressWebView;

class DialogCallbackAdapter implements ProgressWebView.ViewVisibilityCallback {

    final WebDialog dialog;

    DialogCallbackAdapter(WebDialog dialog) {
        this.dialog = dialog;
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

    @Override
    public void setVisible() {

    }

    @Override
    public void setGone() {

    }
}
