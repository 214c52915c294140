/*
 * Every method posts a Runnable to a Handler built on the WebView's main looper, so calls reach
 * the controller in the order the page made them. The bridge keeps no state beyond the controller
 * and that handler.
 */
package com.fenterex;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The page's hold on the view that hosts it: close it, show it, and say whether back may cancel it.
 * Pages call on the WebView's bridge thread; each call runs on the UI thread, on the host's controller.
 * WebBridge and DialogJsInterface are this bridge under the names their hosts use.
 */
public class JsBridge {

    public interface Callback {
        void dismiss();

        void show();

        /** 1: back no longer cancels the host; any other value: it does. */
        void setCancelable(int cancelable);
    }

    public interface ContentViewController extends Callback {
    }

    private final Callback controller;
    Handler handler;

    public JsBridge(WebView webView, Callback controller) {
        this.controller = controller;
        // The Handler takes the main looper from the context, so it does not depend on which
        // thread constructs the bridge.
        this.handler = new Handler(webView.getContext().getMainLooper());
    }

    /** owner: the dialog or activity that holds the page; the controller acts on it. */
    public JsBridge(Object owner, WebView webView, Callback controller) {
        this(webView, controller);
    }

    @JavascriptInterface
    public void dismiss() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.dismiss();
            }
        });
    }

    @JavascriptInterface
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.show();
            }
        });
    }

    @JavascriptInterface
    public void setCancelable(final int cancelable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // cancelable is final so the Runnable can capture it; the value is passed on
                // unchanged.
                controller.setCancelable(cancelable);
            }
        });
    }
}
