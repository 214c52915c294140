/*
 * Lets the pay page's JS bridge finish the hosting NoticeActivity through dismiss. show and
 * setCancelable are accepted and ignored.
 */
package com.fenterex.lib.views.activitys;

import com.fenterex.JsBridge;

/**
 * What the web pay page may do with its activity: close it.
 */
class ActivityCallback implements JsBridge.ContentViewController {
    final NoticeActivity activity;

    ActivityCallback(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        activity.finish();
    }

    @Override
    public void show() {
    }

    @Override
    public void setCancelable(int cancelable) {
    }
}
