/*
 * Visibility callback for TitledWebDialog: on setGone it copies the web view's page title into the
 * dialog's title view, and on closeWeb it dismisses the dialog; the other events are ignored.
 */
package com.fenterex.lib.views.weidgets;

class TitleSyncCallback implements ProgressWebView.ViewVisibilityCallback {
    TitleSyncCallback(TitledWebDialog dialog) {
        this.dialog = dialog;
    }

    final TitledWebDialog dialog;

    @Override
    public void setVisible() {}

    @Override
    public void setGone() {
        this.dialog.titleView.setText(this.dialog.webView.getTitle());
    }

    @Override
    public void backToHome() {}

    @Override
    public void onReceivedTitle(String title) {}

    @Override
    public void closeWeb() {
        this.dialog.dismiss();
    }
}
