/*
 * Relays ProgressWebView's callbacks to FloatMenuActivity. It writes straight into the activity's
 * maskView and maskShowing fields and calls its static setTitleText. It keeps no state of its own
 * besides the activity reference.
 */
package com.fenterex.lib.moudle.login.view.popview;

import android.view.View;

import com.fenterex.lib.views.weidgets.ProgressWebView;

/**
 * The float menu's page events: the page's title goes to the menu's title; the mask shows while the page can go
 * back, and after the page has sent the user out to another app it leads back to the first tab; a close finishes
 * the menu.
 */
class TitleCallback implements ProgressWebView.ViewVisibilityCallback {
    private final FloatMenuActivity activity;

    TitleCallback(FloatMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setGone() {
        activity.maskView.setVisibility(View.GONE);
    }

    @Override
    public void setVisible() {
        activity.maskView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedTitle(String title) {
        FloatMenuActivity.setTitleText(activity, title);
    }

    @Override
    public void closeWeb() {
        activity.finish();
    }

    @Override
    public void backToHome() {
        // Unlike setVisible, this also sets the activity's maskShowing flag, and setGone does not
        // reset that flag.
        activity.maskShowing = true;
        activity.maskView.setVisibility(View.VISIBLE);
    }
}
