/*
 * Shows one ProgressWebView that fills the window, registers itself as that view's callback, and
 * loads the link from the intent with a delay of 0. Back steps through the page's history before
 * leaving the activity. A close request from the page finishes the activity, and the page's title
 * becomes the activity's title. The mask and home callbacks are ignored.
 */
package com.fenterex.lib.views.activitys;

import android.os.Bundle;
import android.view.ViewGroup;

import com.decoder.StringDecoder;
import com.fenterex.WindowUtil;
import com.fenterex.lib.views.weidgets.ProgressWebView;

/**
 * A page of the SDK's site in an activity of its own (the delete-account page). Navigator.startWebViewActivity
 * puts the link and the full-screen flag in its extras.
 */
public class WebViewActivity extends BaseActivity implements ProgressWebView.ViewVisibilityCallback {

    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system bars are hidden before any content is set, and only when the boolean extra is
        // true; a missing extra leaves them shown.
        if (getIntent().getBooleanExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), false)) {
            WindowUtil.hideSystemBars(getWindow());
        }
        webView = new ProgressWebView(this, null);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setActivity(this);
        webView.setViewVisibilityCallback(this);
        webView.loadPageWithDelay(getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{})), 0, false);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only when the page has no history left to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void closeWeb() {
        finish();
    }

    @Override
    public void onReceivedTitle(String title) {
        setTitle(title);
    }

    @Override
    public void setGone() {
    }

    @Override
    public void setVisible() {
    }

    @Override
    public void backToHome() {
    }
}
