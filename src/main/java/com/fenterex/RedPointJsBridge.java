/*
 * WebView JavaScript bridge: page script shows the shared floating progress window by passing 1 or
 * hides it by passing 0, and other values are ignored.
 */
package com.fenterex;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenterex.lib.utils.Logger;

class RedPointJsBridge extends WebBridge {

    @JavascriptInterface
    public void redPointImageIsIcon(int result) {
        int logFlag = Logger.flag;
        if (result == 1) {
            FloatProgressWindow.Holder.INSTANCE.setVisible();
        } else if (result == 0) {
            FloatProgressWindow.Holder.INSTANCE.hide();
        }
    }

    /**
     * The parent dialog is not kept; only the WebView and callback go to WebBridge.
     */
    RedPointJsBridge(FloatProgressWebDialog parent, WebView webView, Callback callback) {
        super(webView, callback);
    }
}
