/*
 * Adds nothing to JsBridge; the web view and callback go straight to JsBridge's constructor.
 */
package com.fenterex;

import android.webkit.WebView;

/**
 * JsBridge under the name ProgressWebView registers for the pages it loads with a bridge (loadPageWithDelay).
 */
public class DialogJsInterface extends JsBridge {

    public DialogJsInterface(WebView webView, Callback callback) {
        super(webView, callback);
    }
}
