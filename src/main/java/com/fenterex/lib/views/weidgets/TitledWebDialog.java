/*
 * A fixed-width dialog with a title, a close button and a ProgressWebView, all inflated from a
 * layout resource. Page script controls the dialog through a JsBridge backed by
 * DialogControlCallback, and TitleSyncCallback keeps the title text in step with the page. A URL
 * given before onCreate is held in url and loaded with a delay of 50 once the dialog is created.
 * Later loadUrl calls load at once and clear the history.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.fenterex.JsBridge;
import com.fenterex.ResourceHelper;
import com.strings.StringDecoder;

public class TitledWebDialog extends Dialog implements View.OnClickListener {
    private View contentView;

    private Button closeButton;

    /**
     * Package-private so TitleSyncCallback can read the page title and write titleView.
     */
    ProgressWebView webView;

    TextView titleView;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.contentView = LayoutInflater.from(getContext())
                .inflate(ResourceHelper.getLayout(getContext(),StringDecoder.decode(new byte[0], new byte[0])), null, false);
        this.webView = this.contentView.findViewById(ResourceHelper.getId(getContext(),
                StringDecoder.decode(new byte[0], new byte[0])));
        this.closeButton = this.contentView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[0], new byte[0])));
        this.closeButton.setOnClickListener(this);
        this.titleView = this.contentView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[0], new byte[0])));
        // findViewById returns null when the layout lacks the id, so the bridge and callbacks are
        // wired only when the view exists.
        if (this.webView != null) {
            this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            this.webView.getSettings().setUseWideViewPort(false);

            JsBridge coreJs = new JsBridge(this.webView, new DialogControlCallback(this));
            this.webView.addJavascriptInterface(coreJs, StringDecoder.decode(new byte[0], new byte[0]));
            this.webView.setViewVisibilityCallback(new TitleSyncCallback(this));
        }
        if (!TextUtils.isEmpty(this.url))
            this.webView.loadPageWithDelay(this.url, 50, false);
        setContentView(this.contentView);
        setCanceledOnTouchOutside(false);
        // The width is 350 dp, converted with ProgressView.dpToPx; the height wraps the content.
        if (getWindow() != null)
            getWindow().setLayout(ProgressView.dpToPx(getContext(), 350.0F), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public TitledWebDialog(Context context) {
        super(context,
                ResourceHelper.getStyle(context, StringDecoder.decode(new byte[0], new byte[0])));
    }

    @Override
    public void onBackPressed() {
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == this.closeButton)
            dismiss();
    }

    /**
     * Before onCreate the URL is only stored. Afterwards an empty URL or the one already loaded is
     * ignored, and a new one loads with the history cleared, so back does not return to the
     * previous page.
     */
    public void loadUrl(String url) {
        if (this.webView == null) {
            this.url = url;
        } else if (!TextUtils.isEmpty(url) && !url.equals(this.url)) {
            this.webView.setNeedClearHistory(true);
            this.webView.loadPageWithDelay(url, 0, false);
            this.url = url;
        }
    }

}
