/*
 * A full-screen dialog hosting a ProgressWebView inflated from a layout resource, with the window
 * sized to the screen through resizeWindow. Page script reaches it through a JsBridge whose
 * dismiss path runs through DismissGuardCallback. When script closes a dialog locked with
 * lockCancelable and flagged with setNotifyOnDismiss, the notice activity starts. setUrl stores a
 * page to load during onCreate, while loadUrl needs the web view to exist. destroyWeb unregisters
 * the bridge and destroys the web view.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.fenterex.JsBridge;
import com.fenterex.ResourceHelper;
import com.fenterex.ScreenUtil;
import com.strings.StringDecoder;

public class WebViewDialog extends Dialog {
    /**
     * Set only by lockCancelable and never cleared in this class; DismissGuardCallback reads it
     * together with notifyOnDismiss.
     */
    boolean cancelLocked;

    /**
     * Consumed by DismissGuardCallback, which clears it after it starts the notice once.
     */
    boolean notifyOnDismiss;

    private View contentView;

    private ProgressWebView webView;

    private String url;

    static void resizeWindow(WebViewDialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            int screenWidth = ScreenUtil.getScreenWidth(dialog.getContext());
            int screenHeight = ScreenUtil.getScreenHeight(dialog.getContext());
            // setLayout is called only when the stored width or height differs from the screen
            // size; for example, after the screen width changes the window is resized, and
            // matching sizes are left alone.
            if (screenWidth != (window.getAttributes()).width || screenHeight != (window.getAttributes()).height)
                window.setLayout(screenWidth, screenHeight);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        this.contentView = LayoutInflater.from(getContext())
                .inflate(ResourceHelper.getLayout(getContext(), StringDecoder.decode(new byte[0], new byte[0])), null, false);
        this.webView = (ProgressWebView) this.contentView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[0], new byte[0])));
        if (this.webView != null) {
            this.webView.addOnLayoutChangeListener(new ResizeOnLayoutListener(this));
            this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            this.webView.addJavascriptInterface(new JsBridge(this.webView, new DismissGuardCallback(this)),StringDecoder.decode(new byte[0], new byte[0]));
            this.webView.setViewVisibilityCallback(new VisibilityCallback(this));
        }
        // url can be set here only through setUrl, because loadUrl ignores calls made before the
        // web view exists.
        if (!TextUtils.isEmpty(this.url))
            loadUrl(this.url);
        // Posted, so it runs later on the UI thread, after setContentView below has attached the
        // content view.
        this.contentView.post(new ResizeRunnable(this));
        setContentView(this.contentView);
        setCanceledOnTouchOutside(false);
    }

    public WebViewDialog(Context context) {
        super(context, ResourceHelper.getStyle(context, StringDecoder.decode(new byte[0], new byte[0])));
        this.cancelLocked = false;
        this.notifyOnDismiss = false;
    }

    @Override
    public void onBackPressed() {
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    public View getContentView() {
        return this.contentView;
    }

    /**
     * Ignored when the web view is missing or the URL is empty, which includes any call before
     * onCreate. Each accepted call registers a fresh JsBridge whose dismiss goes through a new
     * DismissGuardCallback, so the lock-and-notify rule still applies.
     */
    public void loadUrl(String url) {
        if (this.webView != null && !TextUtils.isEmpty(url)) {
            this.url = url;
            this.webView.setNeedClearHistory(true);

            JsBridge coreJs = new JsBridge(this.webView, new JsBridge.ContentViewController() {
                @Override
                public void dismiss() {
                    new DismissGuardCallback(WebViewDialog.this).dismiss();
                }

                @Override
                public void show() {
                    WebViewDialog.this.show();
                }

                @Override
                public void setCancelable(int cancelable) {
                    // 1 disables cancel; any other value enables it, even after lockCancelable.
                    WebViewDialog.this.setCancelable((cancelable != 1));
                }
            });
            this.webView.addJavascriptInterface(coreJs, StringDecoder.decode(new byte[0], new byte[0]));
            this.webView.loadPageWithDelay(url, 0, false);
        }
    }

    public void destroyWeb() {
        if (this.webView != null) {
            // The bridge is removed before the view is destroyed; afterwards the field still
            // refers to the destroyed view.
            this.webView.removeJavascriptInterface(StringDecoder.decode(new byte[0], new byte[0]));
            this.webView.destroy();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNotifyOnDismiss(boolean notifyOnDismiss) {
        this.notifyOnDismiss = notifyOnDismiss;
    }

    public void lockCancelable() {
        this.cancelLocked = true;
        // Disables cancel by back key and outside touch. Script can still re-enable cancel through
        // the bridge, but cancelLocked stays true.
        setCancelable(false);
    }
}
