/*
 * Fills the window with a ProgressWebView built in code and loads SdkConstants.fullScreenUrl once
 * the dialog is created. Page script reaches the dialog through a JsBridge whose controller shows
 * it, dismisses it or sets its cancelability. The web view's closeWeb callback also dismisses it.
 * The back key walks the page history before closing the dialog.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.fenterex.JsBridge;
import com.fenterex.SdkConstants;
import com.strings.StringDecoder;

public class FullScreenWebDialog extends Dialog {
    private ProgressWebView webView;

    public FullScreenWebDialog(Activity activity) {
        super(activity, android.R.style.Animation_Dialog);
    }

    @Override
    public void onBackPressed() {
        // webView is null until onCreate runs, so a back press before then falls through to the
        // normal dialog handling.
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.webView = new ProgressWebView(getContext(), null);
        setContentView(this.webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Sizing the window as well as the view lets the page cover the whole screen; the check
        // covers a dialog that has no window.
        if (getWindow() != null)
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.webView.addJavascriptInterface(new JsBridge(this.webView, new JsBridge.ContentViewController() {
            @Override
            public void dismiss() {
                FullScreenWebDialog.this.dismiss();
            }

            @Override
            public void show() {
                FullScreenWebDialog.this.show();
            }

            @Override
            public void setCancelable(int cancelable) {
                // 1 means not cancelable; any other value makes the dialog cancelable.
                FullScreenWebDialog.this.setCancelable((cancelable != 1));
            }
        }),
                StringDecoder.decode(new byte[0], new byte[0]));
        this.webView.setViewVisibilityCallback(new ProgressWebView.ViewVisibilityCallback() {
            // Only closeWeb acts; the other visibility and title events are ignored for this
            // dialog.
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
                FullScreenWebDialog.this.dismiss();
            }
        });
        this.webView.loadPageWithDelay(SdkConstants.fullScreenUrl, 0, false);
    }


}
