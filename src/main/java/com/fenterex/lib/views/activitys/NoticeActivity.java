/*
 * Shows a full-screen ProgressWebView that loads a URL taken from the launching intent, with a
 * close button floating at the top end and a round hint button at the bottom end. Results go to
 * the listener held by CoreData: paySuccess(-1) when no URL arrives, and paySuccess(-2) when the
 * hint is tapped or when back leaves from a page other than one fixed URL. payCancel is sent when
 * back leaves from that fixed URL. finish() sets finishedByUser, and onDestroy reads it to tell an
 * explicit finish from any other destruction. The page drives the activity through the
 * ViewVisibilityCallback methods and a JsBridge.
 */
package com.fenterex.lib.views.activitys;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.decoder.StringDecoder;
import com.fenterex.DeviceInfoUtils;
import com.fenterex.JsBridge;
import com.fenterex.SdkConfig;
import com.fenterex.ResourceHelper;
import com.fenterex.WindowUtil;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.ProgressWebView;

public class NoticeActivity extends BaseActivity implements ProgressWebView.ViewVisibilityCallback {

    private ProgressWebView webView;
    private String url;
    private ImageView closeButton;
    /**
     * Set only in finish() and read in onDestroy, so it is true exactly when finish() ran on this
     * instance.
     */
    private boolean finishedByUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtil.hideSystemBars(getWindow());
        String logoutFlag = SdkConfig.enter_logout_page;
        // An absent or empty extra takes the else branch below.
        url = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        webView = new ProgressWebView(this, null);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(url)) {
            webView.setActivity(this);
            if (webView != null) {
                webView.loadPageWithDelay(url, 0, false);
            }
        } else {
            // With no URL, the activity shows a toast, reports code -1 and finishes, and finish()
            // sets finishedByUser so onDestroy adds no second report.
            ToastUtil.toast(this, StringDecoder.decode(new byte[]{}, new byte[]{}));
            CoreData.getInstance().getListener().paySuccess(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
            finish();
        }
        closeButton = new ImageView(this);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Going through the overridden finish() marks finishedByUser, so onDestroy sends
                // nothing for this close.
                finish();
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        layoutParams.setMargins(margin, margin, margin, margin);
        // android.R.id.content is the FrameLayout already holding the web view, so the button is
        // drawn over the page at the top end with 24dp margins.
        FrameLayout frameLayout = findViewById(android.R.id.content);
        frameLayout.addView(closeButton, layoutParams);
        // Lets the web view call closeWeb and setGone below.
        webView.setViewVisibilityCallback(this);
        // Exposes a JsBridge to page script under a name from StringDecoder, giving it this
        // activity, the web view and an ActivityCallback.
        webView.addJavascriptInterface(new JsBridge(this, webView, new ActivityCallback(this)), StringDecoder.decode(new byte[]{}, new byte[]{}));
        hintView = new TextView(this);
        hintView.setText(ResourceHelper.getStringId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        hintView.setTextSize(15);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(ResourceHelper.getColor(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // 255 * 0.8 gives 204 after the cast to int.
        gradientDrawable.setAlpha((int) (255 * 0.8f));
        hintView.setBackground(gradientDrawable);
        hintView.setTextColor(Color.WHITE);
        // INVISIBLE rather than GONE keeps the view in layout, so it is still measured and the
        // posted sizing below has a width to read.
        hintView.setVisibility(View.INVISIBLE);
        hintView.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        hintView.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams hintLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        // padding * 2 gives 8dp margins from the bottom end corner.
        hintLayoutParams.setMargins(padding * 2, padding * 2, padding * 2, padding * 2);
        hintView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A hint tap reports code -2 and then finishes, which also marks finishedByUser.
                CoreData.getInstance().getListener().paySuccess(-2, StringDecoder.decode(new byte[]{}, new byte[]{}));
                finish();
            }
        });
        // Posting runs this after layout, once the measured width is known, and copying width into
        // height turns the oval into a circle, e.g. 60px wide becomes 60px tall.
        hintView.post(new Runnable() {

            @Override
            public void run() {
                hintView.setHeight(hintView.getMeasuredWidth());
            }
        });
        addContentView(hintView, hintLayoutParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero animations here suppress the transition when this activity leaves the foreground.
        overridePendingTransition(0, 0);
    }

    @Override
    public void closeWeb() {
        finish();
    }

    @Override
    public void backToHome() {

    }

    @Override
    public void setGone() {
        if (closeButton != null) {
            // INVISIBLE hides the button but keeps its space in the layout.
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setVisible() {

    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void finish() {
        finishedByUser = true;
        super.finish();
    }

    /**
     * Created in onCreate and read by its own click listener and the posted sizing task.
     */
    TextView hintView;

    @Override
    public void onBackPressed() {
        // Back first walks the web history, unless the current URL equals one fixed string, where
        // history is skipped.
        String currentUrl = webView.getUrl();
        if (webView != null && webView.canGoBack() && !StringDecoder.decode(new byte[]{}, new byte[]{}).equals(currentUrl)) {
            webView.goBack();
            return;
        }
        // The listener is null-checked here, unlike the other report sites in this class.
        if (CoreData.getInstance().getListener() != null) {
            // Leaving from any page other than the fixed URL reports -2, while leaving from the
            // fixed URL reports payCancel.
            if (webView != null && !StringDecoder.decode(new byte[]{}, new byte[]{}).equals(currentUrl)) {
                CoreData.getInstance().getListener().paySuccess(-2, StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                CoreData.getInstance().getListener().payCancel();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        String logoutFlag = SdkConfig.enter_logout_page;
        // Reached only when the activity is destroyed without finish() having run, and a -2 report
        // follows only if the app's launcher activity uses singleTask launch mode.
        if (!finishedByUser) {
            ActivityInfo info = DeviceInfoUtils.getLauncherActivity(this);
            if (info != null && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                CoreData.getInstance().getListener().paySuccess(-2, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

}
