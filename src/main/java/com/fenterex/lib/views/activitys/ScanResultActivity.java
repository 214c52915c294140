/*
 * Starts a scan in ScanActivity through ScanRequest once its web view is set up, then loads the
 * scanned text in a full-screen ProgressWebView if it begins with either of two fixed prefixes.
 * Otherwise it shows a toast and finishes. In landscape it hides the system bars and, on Android P
 * and later, lets the window extend into short-edge display cutouts.
 */
package com.fenterex.lib.views.activitys;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.decoder.StringDecoder;
import com.fenterex.DebugInfo;
import com.fenterex.DecoderHolder;
import com.fenterex.ScanRequest;
import com.fenterex.WindowUtil;
import com.fenterex.lib.views.weidgets.ProgressWebView;

public class ScanResultActivity extends BaseActivity {

    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//隐藏状态栏
            WindowUtil.hideSystemBars(getWindow());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // SHORT_EDGES lets content draw into a cutout on the screen's short edges, which
                // lie at the sides in landscape.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
        webView = new ProgressWebView(this, null);
        // Of the callback methods, only closeWeb acts; the others are empty.
        webView.setViewVisibilityCallback(new ProgressWebView.ViewVisibilityCallback() {
            @Override
            public void closeWeb() {
                // The isFinishing check keeps finish() from being called again while the activity
                // is already closing.
                if (!isFinishing()) {
                    finish();
                }
            }

            @Override
            public void backToHome() {

            }

            @Override
            public void setGone() {

            }

            @Override
            public void setVisible() {

            }

            @Override
            public void onReceivedTitle(String title) {

            }
        });
        setContentView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Posting to the web view runs the scan launch after the content view is set up, not
        // inside onCreate.
        webView.post(new Runnable() {

            @Override
            public void run() {
                // Called before building the request; its return value is not used.
                DecoderHolder.getInstance();
                new ScanRequest(ScanResultActivity.this)
                        .putBoolean(false)
                        .setTargetClass(ScanActivity.class)
                        .putFlag(false)
                        .setExtraValues(ScanRequest.defaultExtras)
                        .putLong(60000L).start();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null from parseResult skips all handling, leaving the activity open.
        DebugInfo result = ScanRequest.parseResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getName() == null) {
                // The toast text depends on a boolean extra in the returned intent, which picks
                // one of two byte arrays; a missing intent counts as false.
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, intent != null && intent.getBooleanExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), false) ? new byte[]{89, -96} : new byte[]{44, 105}), Toast.LENGTH_LONG).show();
                finish();
            } else {
                // Only text starting with one of two fixed prefixes is loaded into the web view;
                // anything else gets a toast and the activity finishes.
                if (result.getName().startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) || result.getName().startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    webView.setWebViewLoadUrl(result.getName());
                } else {
                    Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{60, -64}), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        String url = webView.getUrl();
        // Back walks web history unless the current URL equals a fixed string, and then falls
        // through to the default back handling.
        if (webView != null && webView.canGoBack() && !StringDecoder.decode(new byte[]{}, new byte[]{}).equals(url)) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Destroying the web view releases its resources along with the activity.
            webView.destroy();
        }
    }

}
