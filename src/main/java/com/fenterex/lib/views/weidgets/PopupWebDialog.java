/*
 * A centered dialog that shows a web page in a ProgressWebView, with a title line above it and a
 * close button below it, all built in code rather than from a layout. showPage stores the title
 * and URL. If the views already exist it updates them at once; otherwise onCreate applies the
 * stored values when the first show builds the views. The Back key steps through web history
 * before closing. show resizes the window to a 9:16 or 16:9 box chosen by screen orientation.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.decoder.StringDecoder;
import com.fenterex.ResourceHelper;

/**
 * 中间弹出的web dialog
 *
 */
public class PopupWebDialog extends Dialog {

    /**
     * Kept so that onCreate can apply values passed to showPage before the views exist; url also
     * lets showPage skip reloading the page already shown.
     */
    private String title;
    private String url;

    /**
     * Created in onCreate, which is why showPage checks it for null before using it.
     */
    private ProgressWebView webView;
    private TextView titleView;

    /**
     * Instantiates a new Popup web dialog.
     *
     * @param context the context
     */
    public PopupWebDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous page while the web view has history, and only closes the
        // dialog once there is none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // A transparent window background lets the rounded corners of the white content drawable
         // show through.
         getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //点击对话框外部不关闭
        setCanceledOnTouchOutside(false);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = ProgressView.dpToPx(getContext(), 12);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(ProgressView.dpToPx(getContext(), 6));
        background.setColor(Color.WHITE);

        content.setBackground(background);
        // Sizing to MATCH_PARENT here is overridden by the explicit window size that show sets.
        setContentView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        titleView = new TextView(getContext());
        titleView.setTextSize(16);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setIncludeFontPadding(false);
        // An empty title leaves the text view blank until the page reports its own title.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        content.addView(titleView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        webView = new ProgressWebView(getContext(), null);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setUseWideViewPort(false);
        // Only closeWeb and onReceivedTitle act; a title received from the page replaces the one
        // passed to showPage.
        webView.setViewVisibilityCallback(new ProgressWebView.ViewVisibilityCallback() {
            @Override
            public void setVisible() {

            }

            @Override
            public void setGone() {

            }

            @Override
            public void backToHome() {

            }

            @Override
            public void closeWeb() {
                dismiss();
            }

            @Override
            public void onReceivedTitle(String title) {
                titleView.setText(title);
            }
        });
        // The web view sits in a frame padded by the stroke width, so the 1dp gray border stays
        // visible around its edges.
        GradientDrawable border = new GradientDrawable();
        int borderWidth = ProgressView.dpToPx(getContext(), 1);
        border.setStroke(borderWidth, Color.LTGRAY);
        border.setCornerRadius(8);
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setBackground(border);
        frameLayout.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        // A height of 0 with weight 1 makes the web area take all the vertical space left between
        // the title and the button.
        LinearLayout.LayoutParams webParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        webParam.setMargins(0, padding, 0, padding);
        content.addView(frameLayout, webParam);
        frameLayout.addView(webView);
        if (!TextUtils.isEmpty(url)) {
            // Loads the URL stored by an earlier showPage call, with a delay of 0.
            webView.loadPageWithDelay(url, 0, true);
        }

        TextView closeButton = new TextView(getContext());
        closeButton.setBackground(PrivacyPolicyDialog.createPressedDrawable(ProgressView.dpToPx(getContext(),6), ResourceHelper.getColor(getContext(),StringDecoder.decode(new byte[] {}, new byte[] {}))));
        closeButton.setTextColor(Color.WHITE);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextSize(15);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        int hPadding = ProgressView.dpToPx(getContext(), 36);
        int vPadding = ProgressView.dpToPx(getContext(), 6);
        closeButton.setPadding(hPadding, vPadding, hPadding, vPadding);
        closeButton.setText(ResourceHelper.getString(getContext(),StringDecoder.decode(new byte[] {}, new byte[] {})));
        content.addView(closeButton, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show() {
        super.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        // Example: in portrait with heightPixels 2000, height is 1400 and width is 1400*9/16 = 787
        // after integer division; in landscape with widthPixels 2000, width is 1400 and height is
        // 787.
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.height = (int) (metrics.heightPixels * 0.7f);
            layoutParams.width = layoutParams.height * 9 / 16;
        } else {
            layoutParams.width = (int) (metrics.widthPixels * 0.7f);
            layoutParams.height = layoutParams.width * 9 / 16;
        }
        // This runs after super.show(), so the size is applied to the window as it is now shown.
        getWindow().setAttributes(layoutParams);
    }

    /**
     * 展示网页
     * @param title title
     * @param url url
     */
    public void showPage(String title, String url) {
        // An empty title keeps the previous one.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
            if (titleView != null) {
                titleView.setText(title);
            }
        }
        // An empty URL, or the one already stored, keeps the current page; a new URL is loaded at
        // once if the web view exists, with history clearing requested first.
        if (!TextUtils.isEmpty(url) && !url.equals(this.url)) {
            this.url = url;
            if (webView != null) {
                webView.setNeedClearHistory(true);
                webView.loadPageWithDelay(this.url, 0, true);

            }
        }
        // The first call to show makes Dialog run onCreate, which then picks up the stored title
        // and url.
        show();
    }
}
