/*
 * Exposes JsBridge's constructor and lets a caller replace the inherited handler field after
 * construction.
 */
package com.fenterex;

import android.webkit.WebView;

/**
 * JsBridge under the name the float panel (FloatProgressWebDialog) uses; its page's calls can run on the panel's own handler.
 */
public class WebBridge extends JsBridge {

    public WebBridge(WebView webView, Callback callback) {
        super(webView, callback);
    }

    public void setCommandHandler(JsCommandHandler commandHandler) {
        this.handler = commandHandler;
    }
}
