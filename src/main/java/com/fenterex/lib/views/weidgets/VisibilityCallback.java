/*
 * Lets a page inside WebViewDialog close that dialog. Title, mask and home events are accepted and
 * ignored.
 */
package com.fenterex.lib.views.weidgets;

class VisibilityCallback implements ProgressWebView.ViewVisibilityCallback {
    VisibilityCallback(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    final WebViewDialog dialog;

    @Override
    public void setVisible() {}

    @Override
    public void setGone() {}

    @Override
    public void backToHome() {}

    @Override
    public void onReceivedTitle(String title) {}

    @Override
    public void closeWeb() {
        this.dialog.dismiss();
    }
}
