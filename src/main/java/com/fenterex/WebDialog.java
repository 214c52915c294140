/*
 * Shows a full-screen dialog that loads a url into a ProgressWebView and exposes a JsBridge object
 * to its pages. newInstance stores url and cancelable before the dialog is created, because
 * onCreate reads them to decide whether to set up the web view and whether the dialog can be
 * cancelled. The back key steps back through the web history before closing, and dismissing also
 * dismisses the FloatWindow singleton.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.decoder.StringDecoder;

public class WebDialog extends Dialog {
    private String url;
    private boolean cancelable = true;

    private ProgressWebView webView;
    private View contentView;

    @Nullable
    public static WebDialog newInstance(Context context, boolean cancelable, String url) {
        // Returns null for a null context, so callers must check the result.
        if (context == null) {
            return null;
        }
        WebDialog dialog = new WebDialog(context);
        // Set before create or show, because onCreate reads these fields.
        dialog.cancelable = cancelable;
        dialog.url = url;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 版本大于等于5.0，直接设置
            dialog.create();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            } else {
                return dialog;
            }
        } else {
            final Window window = dialog.getWindow();
            if (window != null) {
                // 先设置0，最后再计算位置
                window.setLayout(0, 0);
            }
            // On older versions the dialog is returned already shown; show runs onCreate, which
            // sets contentView before it is used by the post below.
            dialog.show();
            // ShowDialogTask is queued on the content view and runs later on the UI thread.
            dialog.contentView.post(new ShowDialogTask(dialog));
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            } else {
                return dialog;
            }
        }
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // contentView is inflated whether or not a url is set, so setContentView always gets a
        // view.
        contentView = LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayout(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), null, false);
        setCanceledOnTouchOutside(false);
        // A null or empty url leaves webView null, which onBackPressed allows for.
        if (!TextUtils.isEmpty(url)) {
            // 打开webView
            webView = contentView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.setViewVisibilityCallback(new DialogCallbackAdapter(this));
            if (webView != null) {
                JsBridge jsBridge = new JsBridge(this, webView, new WebDialogController(this));
                // The bridge is added before the page loads, so the page's scripts can reach it
                // from the start.
                webView.addJavascriptInterface(jsBridge, StringDecoder.decode(new byte[]{}, new byte[]{}));
                webView.loadPageWithDelay(url, 50, false);
            }
        }
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        // cancelable comes from newInstance; the default true applies when the public constructor
        // is used directly.
        setCancelable(cancelable);
    }

    public WebDialog(Context context) {
        super(context, ResourceHelper.getStyle(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismiss of this dialog also dismisses the FloatWindow singleton.
        FloatWindow.getInstance().dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history and closes the dialog only when there is no earlier
        // page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    public void destroyWebView() {
        // Removes the bridge before the view is destroyed.
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
        webView.destroy();
    }
}
