/*
 * A full-screen dialog that inflates a layout holding a ProgressWebView and loads the URL given
 * through setUrl. setUrl must be called before the dialog is first shown, because onCreate reads
 * the URL only then. Downloads started by the page are passed to an external activity through an
 * Intent built from the download URL. After the window first gains focus, a background thread asks
 * the content view to redraw every 100 ms until onStop interrupts it; onStop also destroys the web
 * view.
 */
package com.fenterex.lib.views.weidgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;

import com.decoder.StringDecoder;
import com.fenterex.SdkConfig;
import com.fenterex.ResourceHelper;
import com.fenterex.lib.utils.Logger;

public class WebDialog extends Dialog {

    /**
     * Context from the constructor, used for resource lookups instead of getContext().
     */
    private final Context context;

    private String url;

    /**
     * Assigned in onCreate and read by Refresher from its background thread.
     */
    View contentView;
    private ProgressWebView webView;
    private Thread refresher;

    /**
     * Dismisses the dialog for any message it receives, running on the looper of the thread that
     * built the dialog.
     */
    Handler dismissHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            String sessionId = SdkConfig.sessionId;
            dismiss();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed cancels the dialog, and the queued message calls dismiss again 100
        // ms later.
        dismissHandler.sendEmptyMessageDelayed(0, 100);
    }

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is made full size before super.onCreate and setContentView run.
        final Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        final WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attr);

        super.onCreate(savedInstanceState);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(StringDecoder.decode(new byte[] {}, new byte[] {}));
        contentView = inflater.inflate(ResourceHelper.getLayout(context, StringDecoder.decode(new byte[] {}, new byte[] {})), null);
        // Without a URL the web view is never looked up, so webView stays null and onStop skips
        // destroy.
        if (!TextUtils.isEmpty(url)) {
            webView = contentView.findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[] {}, new byte[] {})));
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    // Parse or launch failures, such as no activity able to handle the intent, are
                    // printed and otherwise ignored.
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(StringDecoder.decode(new byte[] {}, new byte[] {}), uri);
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

            webView.setDialog(WebDialog.this);
            // Of these callbacks, only closeWeb acts: it dismisses the dialog.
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

                }
            });
            if (webView != null) {
                webView.setWebViewLoadUrl(url);
            }
            String sessionId = SdkConfig.sessionId;
        }

        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    
    @SuppressWarnings("deprecation")
	public WebDialog(Context context) {
        super(context, ResourceHelper.getStyle(context, StringDecoder.decode(new byte[] {}, new byte[] {})));
        this.context=context;
        int level = Logger.level;
    }


    /**
     * The empty override discards any title set on the dialog.
     */
    @Override
    public void setTitle(CharSequence title) {
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The null check keeps later focus changes from starting a second thread while one is
        // running.
        if (hasFocus && refresher == null) {
            refresher = new Thread(new Refresher());
            refresher.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The interrupt ends the loop, and clearing the field lets a later focus gain start a
        // fresh thread.
        if (refresher != null) {
            refresher.interrupt();
            refresher = null;
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Runs off the main thread, so it requests redraws with postInvalidate rather than invalidate.
     */
    class Refresher implements Runnable {

        @Override
        public void run() {
            String sessionId = SdkConfig.sessionId;
            while (!Thread.currentThread().isInterrupted()) {

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag ends the while loop after one last
                    // postInvalidate.
                    Thread.currentThread().interrupt();
                }
                contentView.postInvalidate();
            }
        }
    }

}
