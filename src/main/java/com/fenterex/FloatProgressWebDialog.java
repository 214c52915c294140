/*
 * Builds a borderless full-screen dialog over an activity whose content is a ProgressWebView:
 * showDialog stores the url and forces creation, onCreate sets up the window and loads the page
 * with a JavaScript bridge, back presses walk the web history first, and dismiss also resets the
 * FloatProgressWindow holder.
 */
package com.fenterex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.decoder.StringDecoder;

public class FloatProgressWebDialog extends Dialog {
  private String url;
  ProgressWebView webView;
  final Activity activity;

  public FloatProgressWebDialog(@NonNull Activity context) {
    super(context, ResourceHelper.getStyle(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
    this.activity = context;
  }
  //显示
  public static FloatProgressWebDialog showDialog(Activity activity, Boolean cancelable, String url) {
    if (activity == null) return null;
    FloatProgressWebDialog dialog = new FloatProgressWebDialog(activity);
    dialog.setCancelable(cancelable);
    // Set before create() or show(), because onCreate reads url to decide whether to load
    // anything.
    dialog.url = url;
    Window window;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // create() runs onCreate without showing the dialog, so on this path the caller decides when
      // it appears.
      dialog.create();
      window = dialog.getWindow();
      if (window == null) {
        return dialog;
      }
    } else {
      window = dialog.getWindow();
      if (window != null) {
        // Below Lollipop the window is shown at zero size and the remaining work is posted to
        // ShowDialogTask on the decor view.
        window.setLayout(0, 0);
      }
      dialog.show();
      dialog.getWindow().getDecorView().post(new ShowDialogTask(dialog));
      if (window == null) {
        return dialog;
      }
    }
    // Whichever path ran, an existing window ends up filling the screen.
    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    return dialog;
  }

  @Override
  public void dismiss() {
    super.dismiss();
    FloatProgressWindow.Holder.INSTANCE.reset();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // No dimming, and on P and later the activity's cutout mode is copied so both windows treat
    // the cutout alike.
    this.getWindow().setDimAmount(0);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
      WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
      if (attributes.layoutInDisplayCutoutMode != activity.getWindow().getAttributes().layoutInDisplayCutoutMode) {
        attributes.layoutInDisplayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
        this.getWindow().setAttributes(attributes);
      }
    }
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    webView = new ProgressWebView(getContext(), null);
    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    webView.setViewVisibilityCallback(new WebDialogCallback(this));
    setContentView(webView);
    // With an empty url no bridge is added and nothing loads.
    if (!TextUtils.isEmpty(url)) {
      // 注册js接口
      if (webView != null) {
        final WebBridge bridge = new RedPointJsBridge(this, webView, new DialogAdapter(this));
        bridge.setCommandHandler(new JsCommandHandler(this));
        webView.addJavascriptInterface(bridge, StringDecoder.decode(new byte[]{}, new byte[]{}));
        webView.loadPageWithDelay(url, 0, false);
      }
    }
  }

  @Override
  public void onBackPressed() {
    if (webView != null) {
      // Back first steps through the page history; only when there is none does it close the
      // dialog.
      if (webView.canGoBack()) {
        webView.goBack();
        return;
      }
    }
    super.onBackPressed();
  }

  public void release() {
    // Requires onCreate to have run, since webView is only assigned there.
    webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
    webView.destroy();
  }
}
