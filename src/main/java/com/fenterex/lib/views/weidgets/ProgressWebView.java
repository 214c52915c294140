/*
 * A WebView subclass that draws a thin progress bar over its pages, exposes native methods to page
 * JavaScript, and sends native events back into the page by evaluating script. A page load starts
 * in loadPageWithDelay, which stores the url and posts message 0 to a main-looper handler. The
 * handler then loads the page or adds an error overlay, and later messages close the page, finish
 * the host Activity or report a pay result. Broadcasts and LSCore callbacks registered in the
 * constructor reach the page through dispatchEvent and callJsFunction, which both stop once
 * destroy sets the destroyed flag. The host supplies a ViewVisibilityCallback, an Activity and a
 * Dialog, which the handler and the clients use to toggle a bar, close the page and finish.
 */
package com.fenterex.lib.views.weidgets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.ad.stats.ActionLogImp;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.utils.Logger;
import com.fenterex.DialogJsInterface;
import com.fenterex.Navigator;
import com.fenterex.AccountStore;
import com.fenterex.SdkConfig;
import com.fenterex.DeviceInfoUtils;
import com.fenterex.ResourceHelper;
import com.fenterex.CrashReporter;
import com.fenterex.AlertDialogView;
import com.fenterex.AccountPrefs;
import com.fenterex.UrlConstants;
import com.fenterex.NetworkStatus;
import com.decoder.StringDecoder;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class ProgressWebView extends WebView {
    /**
     * showErrorPage loads this url under the overlay when no custom button is given, and
     * onPageStarted keeps the overlay while this url is starting.
     */
    public static final String ERROR_PAGE_URL = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_PAY_SUCCESS = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_SUBMIT_USER = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_LOGIN_SUCCESS = StringDecoder.decode(new byte[]{}, new byte[]{});
    // The same actions under their senders' names, in the receiver's order: bind ID card (code, account), report (reason), bind phone (phone).
    public static final String ACTION_BIND_ID_CARD = ACTION_PAY_SUCCESS;
    public static final String reportAction = ACTION_SUBMIT_USER;
    public static final String ACTION_BIND_PHONE = ACTION_LOGIN_SUCCESS;
    public static final String tag = ProgressWebView.class.getSimpleName();
    /**
     * Turns each received broadcast into a dispatchEvent call, passing the intent extras as string
     * arguments. The first branch passes two string extras and the second passes one int extra.
     * The third passes one string extra, and any other action gets an empty array. dispatchEvent
     * acts only on the three ACTION constants.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The guard is needed because every branch below calls equals on the action.
            if (action == null) {
                return;
            }

            if (action.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                ProgressWebView.dispatchEvent(ProgressWebView.this, action, new String[]{intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        , intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}))});
            } else if (action.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                // getIntExtra returns its default 0 when the extra is missing, so the page then
                // receives the string "0".
                ProgressWebView.dispatchEvent(ProgressWebView.this, action, new String[]{String.valueOf(intent.getIntExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 0))});
            } else if (action.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                ProgressWebView.dispatchEvent(ProgressWebView.this, action, new String[]{intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}))});
            } else {
                ProgressWebView.dispatchEvent(ProgressWebView.this, action, new String[0]);
            }
        }
    };

    /**
     * A child view placed in content coordinates at 0,0. onScrollChanged moves it along with the
     * scroll so it stays at the visible top.
     */
    private final ProgressBar progressBar;

    private ViewVisibilityCallback visibilityCallback;
    private Activity activity;
    public String url;
    private final Context context;
    private Dialog dialog;
    private FileChooserCallback fileChooserCallback;
    private AlertDialogView errorLayout;
    private View.OnClickListener errorViewClickListener;
    /**
     * Read once by doUpdateVisitedHistory, which resets it to false after clearing the history.
     */
    private boolean needClearHistory = false;
    /**
     * Set once a scheme link was handed off, so later load errors no longer show the error page.
     */
    private boolean schemeLoaded = false;

    /**
     * Builds an intent with a fixed action and the parsed uri, and starts it from the view's own
     * context. The two callers in ProgressWebViewClient catch whatever this throws and show a
     * toast instead.
     */
    static void openExternalUri(ProgressWebView pProgressWebView, String pUri) {
        Intent lIntent = new Intent();
        lIntent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        lIntent.setData(Uri.parse(pUri));
        pProgressWebView.context.startActivity(lIntent);
    }

    /**
     * Maps one of the three ACTION constants to a page function name and calls that function with
     * the given strings. Any other action does nothing. Returning early once destroyed keeps
     * script from running on a torn-down view.
     */
    static void dispatchEvent(ProgressWebView pProgressWebView, String pAction, String[] pStrings) {
        if (pProgressWebView.destroyed) {
            return;
        }
        if (pAction.equals(ACTION_PAY_SUCCESS)) {
            pProgressWebView.callJsFunction(StringDecoder.decode(new byte[]{}, new byte[]{86, 35}), pStrings);
        } else if (pAction.equals(ACTION_SUBMIT_USER)) {
            pProgressWebView.callJsFunction(StringDecoder.decode(new byte[]{}, new byte[]{64, 53}), pStrings);
        } else if (pAction.equals(ACTION_LOGIN_SUCCESS)) {
            pProgressWebView.callJsFunction(StringDecoder.decode(new byte[]{}, new byte[]{17, -91}), pStrings);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    public ProgressWebView(Context context, AttributeSet attrs) {
        // Construction order matters: the bar, both clients, the settings and the bridges are all
        // set up before any url is loaded, because loading waits for loadPageWithDelay.
        super(context, attrs);
        this.context = context;
        // The progress drawable is looked up by resource name through ResourceHelper, not by a
        // generated R id.
        Drawable progressDrawable = ResourceHelper.getDrawable(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        progressBar = new ProgressBar(context,
                null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(progressDrawable);
        // The bar is full width and 3 dp tall at x=0, y=0. AbsoluteLayout params are used because
        // WebView extends AbsoluteLayout, and onScrollChanged casts the bar's params back to that
        // type to move it.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ProgressView.dpToPx(context, 3),
                0,
                0));
        addView(progressBar);
        setWebViewClient(new ProgressWebViewClient());
        setWebChromeClient(new ProgressChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again, so a later load that
                // starts from 0 brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    if (progressBar.getVisibility() == GONE)
                        progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (visibilityCallback != null){
                    visibilityCallback.onReceivedTitle(title);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the app is handling the chooser, so the
                // callback must deliver a result through filePathCallback. The callback's own
                // boolean result is ignored here.
                if (fileChooserCallback != null) {
                    fileChooserCallback.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                    return true;
                } else
                    return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
        setBackgroundColor(Color.TRANSPARENT);
        WebSettings setting = getSettings();
        setting.setSupportZoom(false);
        setting.setAllowContentAccess(true);
        // This setting decides the branch in message 0. The header-map overload of loadUrl is used
        // only for LOAD_DEFAULT or LOAD_NORMAL, so with LOAD_NO_CACHE the plain loadUrl runs
        // unless the mode is changed later.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setAllowFileAccess(true);
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setBuiltInZoomControls(false);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setDownloadListener(new FileDownloadListener());
        // setAllowFileAccessFromFileURLs exists only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setting.setAllowFileAccessFromFileURLs(true);
        }
        // Mixed-content modes exist only from API 21. NEVER_ALLOW blocks http resources on https
        // pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        setFadingEdgeLength(0);
        // Page script can call JsBridge's @JavascriptInterface methods through the object name
        // given here. Those methods run on a WebView binding thread, not the UI thread.
        addJavascriptInterface(new JsBridge(getContext()), StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            // Optional bridge object created by reflection; added only if the class is present
            Class<?> bridgeClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method method = bridgeClass.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), WebView.class, String.class);
            // The null receiver means the looked-up method must be static. It receives this view
            // and a null string. A missing class or method, or any other failure, lands in the
            // catch, and the second interface is then not added.
            Object bridge = method.invoke(null, this, null);

            if (bridge != null) {
                addJavascriptInterface(bridge, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

        } catch (Exception e) {
            int logLevel = Logger.level;
        }
        // The receiver listens for three fixed actions. On API 33 and up it is registered
        // not-exported, so broadcasts from other apps are not delivered. destroy unregisters it.
        IntentFilter lFilter = new IntentFilter();
        lFilter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        lFilter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        lFilter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(actionReceiver, lFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(actionReceiver, lFilter);
        }
        // Registered for login, pay and logout events. destroy removes it, so the singleton does
        // not keep calling into a dead view.
        LSCore.getInstance().addCallback(lsListener);

    }

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public void setViewVisibilityCallback(ViewVisibilityCallback callback) {
        this.visibilityCallback = callback;
    }

    public void setFileChooserCallback(FileChooserCallback fileChooserCallback) {
        this.fileChooserCallback = fileChooserCallback;
    }

    // -1: load error, 0: load url, 2: loading dialog, 3/4: close, 5: pay result
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // Clearing the touch listener removes any handler set earlier before the page
                    // or the error overlay appears.
                    setOnTouchListener(null);
                    // With an empty url, the code shows a toast, asks the host to close, and then
                    // breaks, so the dialog and Activity are finished too.
                    if (TextUtils.isEmpty(url)) {
                        Toast.makeText(context, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    if (visibilityCallback!=null){
                        visibilityCallback.closeWeb();
                    }
                    } else {
                        if (NetworkStatus.isNetworkAvailable(context)) {
                            int cacheMode = getSettings().getCacheMode();
                            if (cacheMode == WebSettings.LOAD_DEFAULT ||
                                    cacheMode == WebSettings.LOAD_NORMAL) {
                                loadUrl(url, Collections.singletonMap(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
                            } else {
                                loadUrl(url);
                            }
                        } else {
                            // When no network is available, the error overlay is shown with the
                            // connect error code instead of trying to load.
                            reportError(ProgressWebView.this, WebViewClient.ERROR_CONNECT, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                        // This return skips dismissAndFinish, so the page stays open after a load
                        // or an error overlay.
                        return;
                    }
                    break;
                }
                case 2: {
                    // Message 2 carries the dialog text in obj, as posted by
                    // JsBridge.showWebDialog. The return keeps the page open.
                    Navigator.showWebDialog(context, (String) msg.obj);
                    return;
                }
                case 5: {
                    // The bundle keys must match the ones paycallback writes. -2 and the decoded
                    // default apply only when a key is absent.
                    int code = msg.getData().getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -2);
                    String msgStr = msg.getData().getString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    CoreData.getInstance().getListener().paySuccess(code, msgStr);
                }
                // falls through: a pay result also closes the page
                case 3:
                case 4: {
                    // Messages 3, 4 and a pay result all close the page the same way and then
                    // reach dismissAndFinish.
                    if (visibilityCallback != null)
                        visibilityCallback.closeWeb();
                    break;
                }
                case -1: {
                    // arg1 holds the error code and obj the description, as posted by the two
                    // onReceivedError overrides.
                    setOnTouchListener(null);
                    // Once a scheme link has been handed off, load errors that follow are dropped
                    // instead of covering the page.
                    if (!schemeLoaded) {
                        reportError(ProgressWebView.this, msg.arg1, (String) msg.obj);
                    }
                    return;
                }
                default:
                    return;
            }
            // Reached only through break, from an empty url in case 0 or from cases 5, 3 and 4.
            dismissAndFinish(dialog);
        }
    };
    /**
     * Set by shouldOverrideUrlLoading when it intercepts a link. paycallback passes it to the
     * purchase log when the pay code is 0.
     */
    private String lastJsAction = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Uses the default button path: a reload button, no cancel listener, and the error page loaded
     * underneath.
     */
    static void reportError(ProgressWebView progressWebView, final int errorCode, final String description) {
        progressWebView.showErrorPage(errorCode, description, null, null);
    }

    /**
     * The overlay is built and added only while it has no parent, so repeated errors do not stack
     * copies. A call made while it is attached changes nothing. The title joins a formatted string
     * resource with the error code and the description.
     */
    private void showErrorPage(final int errorCode, String description, @Nullable String buttonText, @Nullable View.OnClickListener listener) {
        final AlertDialogView errorLayout = getErrorLayout();
        if (errorLayout.getParent() == null) {
            errorLayout.setTitle(getContext().getString(
                            ResourceHelper.getStringId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})),
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + description
                    )
            );
            // Without custom button text, the confirm button gets the shared listener, which
            // removes the overlay and posts message 0 to reload the stored url.
            if (buttonText == null) {
                errorLayout.setConfirmButton(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})),
                                getErrorViewClickListener()
                        )
                        .setCancelListener(null);
                loadUrl(ERROR_PAGE_URL);
            } else {
                errorLayout.setConfirmButton(buttonText,
                                listener
                        )
                        .setCancelListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With a custom button, dismissing the overlay posts message 3,
                                // which closes the page and finishes the Activity.
                                messageHandler.sendEmptyMessage(3);
                            }
                        });
            }

            addView(errorLayout);
        }
    }

    /**
     * Each parameter is escaped, and a null becomes an empty string. Its JSON-quoted form loses
     * the outer double quotes and gets its single quotes backslash-escaped, then sits between
     * fixed pieces plus a separator. For it's "x", quote gives "it's \"x\"", the substring is it's
     * \"x\", and the replace gives it\'s \"x\". The final deleteCharAt drops one trailing
     * character, and with no parameters nothing is removed.
     */
    private void callJsFunction(String functionName, String... params) {
        if (destroyed) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (String param : params) {
            if (param == null) {
                param = "";
            }
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String quoted = JSONObject.quote(param);
            builder.append(quoted.substring(1, quoted.length() - 1).replace("'", "\\'"));
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        // The script joins a fixed prefix, the wrapped name, the bare name, the argument list and
        // a fixed suffix. The null callback discards whatever it returns.
        String js = StringDecoder.decode(new byte[]{}, new byte[]{}) + wrapJsCall(functionName) + functionName + StringDecoder.decode(new byte[]{}, new byte[]{}) + builder + StringDecoder.decode(new byte[]{}, new byte[]{});
        evaluateJavascript(js, null);
    }

    /**
     * Places the function name between two fixed strings. callJsFunction and
     * onWindowVisibilityChanged both use it.
     */
    private static String wrapJsCall(String functionName) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + functionName + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Read by dispatchEvent, callJsFunction and onWindowVisibilityChanged, so nothing evaluates
     * script after destroy begins.
     */
    private boolean destroyed = false;

    @Override
    public void destroy() {
        // The flag is set first so that events arriving during teardown are dropped.
        destroyed = true;
        super.destroy();
        getSettings().setJavaScriptEnabled(false);
        removeAllViews();
        if (messageHandler != null) {
            // Removing all pending messages keeps a delayed message 0 or a queued close from
            // running against the destroyed view.
            messageHandler.removeCallbacksAndMessages(null);
        }
        // unregisterReceiver throws when the receiver is not registered, for example on a second
        // destroy. The try keeps teardown going.
        try {
            getContext().unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LSCore.getInstance().removeCallback(lsListener);
    }

    /**
     * Creates the overlay once and reuses it, which lets the getParent check in showErrorPage tell
     * whether it is already on screen.
     */
    public AlertDialogView getErrorLayout() {
        if (errorLayout == null) {
            errorLayout = new AlertDialogView(getContext());
        }
        return errorLayout;
    }

    /**
     * Cached, so every default error overlay shares one listener instance.
     */
    public View.OnClickListener getErrorViewClickListener() {
        if (errorViewClickListener == null) {
            errorViewClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FrameLayout lErrorLayout = getErrorLayout();
                    // isShown is true only while the overlay is attached and visible, so
                    // removeView runs only when it has a parent.
                    if (lErrorLayout.isShown()) {
                        ((ViewGroup) lErrorLayout.getParent()).removeView(lErrorLayout);
                    }
                    messageHandler.sendEmptyMessage(0);
                }
            };
        }
        return errorViewClickListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // For a scroll to y=500 the bar is placed at y=500 in content coordinates, which is the
        // top edge of what the user sees.
        LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (!destroyed) {
            try {
                // Passes the window visibility integer to a page function through a formatted
                // script. The try keeps a formatting or evaluation failure from escaping this
                // framework callback.
                String lJavascript = String.format(Locale.CHINA, StringDecoder.decode(new byte[]{}, new byte[]{}), wrapJsCall(StringDecoder.decode(new byte[]{}, new byte[]{})), visibility);
                evaluateJavascript(lJavascript, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used as the base of the constructor's anonymous client. Only ERROR-level console messages
     * are reported: the message, source and line go into a map whose toString is the report text.
     * Reporting is skipped while CoreData has no context.
     */
    public static class ProgressChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                if (CoreData.getInstance().getContext() != null) {
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            consoleMessage.message());
                    extra.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            consoleMessage.sourceId());
                    extra.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            consoleMessage.lineNumber() + "");
                    CrashReporter
                            .getInstance()
                            .reportCrash(CoreData.getInstance().getContext(),
                                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    null,
                                    extra.toString()
                            );
                }

            }
            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * An inner class, so its methods can post to messageHandler and read lastJsAction. Methods
     * that affect views or the Activity post messages instead of acting directly, because they are
     * called on the binding thread.
     */
    public class JsBridge {

        private final Context context;
        private String cachedGameName;
        private String cachedVersion;
        private String cachedDeviceId;


        public JsBridge(Context context) {
            this.context = context;
        }


        @JavascriptInterface
        public String getrefer() {
            int logLevel = Logger.level;
            // getrefer and gettoken are queried on every call. The three getters below cache a
            // value, but an empty result is fetched again next time.
            return SdkConfig.getRefer(context);
        }


        @JavascriptInterface
        public String gettoken() {
            int logLevel = Logger.level;
            return GameCore.getToken(context);
        }

        @JavascriptInterface
        public String getdev() {
            int logLevel = Logger.level;
            if (TextUtils.isEmpty(cachedDeviceId)) {
                cachedDeviceId = DeviceInfoUtils.getDeviceId(context);
            }
            return cachedDeviceId;
        }

        @JavascriptInterface
        public String getversion() {
            int logLevel = Logger.level;
            if (TextUtils.isEmpty(cachedVersion)) {
                cachedVersion = DeviceInfoUtils.getVersionName(context);
            }
            return cachedVersion;
        }

        @JavascriptInterface
        public String getgamename() {
            int logLevel = Logger.level;
            if (TextUtils.isEmpty(cachedGameName)) {
                cachedGameName = DeviceInfoUtils.getAppName(context);
            }
            return cachedGameName;
        }

        @JavascriptInterface
        public void closecurrnetwindow(String param) {
            int logLevel = Logger.level;
            try {
                // Malformed JSON or a missing key throws into the catch, and then no close message
                // is sent. Both 4 and 3 close the page and finish the Activity in the handler.
                JSONObject paramJson = new JSONObject(param);
                String idid = paramJson.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (idid.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    messageHandler.sendEmptyMessage(4);
                } else {
                    messageHandler.sendEmptyMessage(3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showWebDialog(String param) {
            int logLevel = Logger.level;
            try {
                JSONObject paramJson = new JSONObject(param);
                String text = paramJson.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The text reaches Navigator.showWebDialog on the UI thread through case 2.
                messageHandler.obtainMessage(2, text).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void paycallback(String param) {
            int logLevel = Logger.level;

            try {
                JSONObject paramJson = new JSONObject(param);
                // A missing code counts as -1, a failure. Only code 0 logs a purchase, with the
                // action last stored by shouldOverrideUrlLoading.
                int code = paramJson.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                String msg = paramJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");

                if (code == 0) {
                    ActionLogImp.logPurchase(getContext(), lastJsAction);
                }
                // case 5 reads code and msg back under the same keys, tells the CoreData listener,
                // and then closes the page.
                Message message = messageHandler.obtainMessage(5);
                message.getData().putInt(StringDecoder.decode(new byte[]{}, new byte[]{}),code);
                message.getData().putString(StringDecoder.decode(new byte[]{}, new byte[]{}),msg);
                message.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void updateInfo(String jsonString) {
            int logLevel = Logger.level;
            try {
                String userName="";
                String cp_id = "";
                String nickname = "";
                String action = "";

                String account = AccountPrefs.getAccountName(context);

                JSONObject paramJson = new JSONObject(jsonString);
                // Each field is read only when present and not JSON null, otherwise it stays an
                // empty string.
                if(!paramJson.isNull(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                    action = paramJson.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                if(!paramJson.isNull(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                    cp_id = paramJson.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                if(!paramJson.isNull(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                    nickname = paramJson.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // A non-empty nickname is saved as both the first and second account values
                    // and becomes the account used later.
                    if(!nickname.equals("")){
                        userName="";

                        if(!paramJson.isNull(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                            userName = paramJson.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));


                        }
                        AccountStore.saveAccount(context, nickname, nickname, cp_id, userName);
                        account=nickname;
                    }

                }
                if(!paramJson.isNull(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                    account = paramJson.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // getString throws when this second key is missing, which skips the save,
                    // setAccountName and the action checks below.
                    userName = paramJson.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if(!account.equals("")){
                        AccountStore.saveAccount(context, nickname, account, cp_id, userName);
                    }
                }


                // This runs whenever parsing gets this far, so a missing cp_id stores an empty
                // string.
                AccountPrefs.setAccountName(context,cp_id);
                // A match returns early. Only the second action value stores the account and sets
                // SdkConfig.debugMode.
                if (action.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    return;
                }
                if (action.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    AccountPrefs.setAccount(context,account);
                    SdkConfig.debugMode=true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private class ProgressWebViewClient extends WebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Clearing from this callback leaves the page just recorded as the only history entry,
            // so back navigation cannot return to earlier pages.
            if (needClearHistory) {
                needClearHistory = false;
                clearHistory();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            int logLevel = Logger.level;
            if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                // Marking the hand-off makes later load errors skip the overlay, until
                // loadPageWithDelay resets the flag.
                schemeLoaded = true;
                if (visibilityCallback != null)
                    visibilityCallback.backToHome();
                try {
                    openExternalUri(ProgressWebView.this, url);
                } catch (Exception e) {
                    Toast.makeText(view.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                }
            } else {
                super.onLoadResource(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            int logLevel = Logger.level;
            // With no back history the bar is hidden. Otherwise it is shown, unless the url
            // matches one of the UrlConstants pages.
            if (!canGoBack()) {
                if (visibilityCallback != null) {
                    visibilityCallback.setGone();
                }
            } else {
                try {
                    if (visibilityCallback != null){
                        if (!url.contains(UrlConstants.BAR_HIDDEN_PATH) &&
                                !url.contains(UrlConstants.BAR_HIDDEN_PAGE) &&
                                !url.contains(UrlConstants.BAR_HIDDEN_SECTION) &&
                                !url.equals(UrlConstants.BAR_HIDDEN_URL)){
                            visibilityCallback.setVisible();
                        }else {
                            visibilityCallback.setGone();
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            super.onPageFinished(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            int logLevel = Logger.level;
            super.onPageStarted(view, url, favicon);
            // Any page start other than the error page removes the overlay. The check keeps the
            // overlay that showErrorPage adds while it loads ERROR_PAGE_URL.
            if (errorLayout != null && errorLayout.isShown() && !ERROR_PAGE_URL.equals(url)) {
                ((ViewGroup) errorLayout.getParent()).removeView(errorLayout);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // From API 23 the framework delivers errors through the request-based overload, whose
            // super call can reach this method for main-frame errors. The version check keeps one
            // -1 message per error.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                int logLevel = Logger.level;
                messageHandler.obtainMessage(-1, errorCode, 0, description).sendToTarget();
            }

        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            int logLevel = Logger.level;
            // Only main-frame failures post an error. Failed subresources such as images leave the
            // page as it is.
            if (request.isForMainFrame()) {
                messageHandler.obtainMessage(-1, error.getErrorCode(), 0, error.getDescription().toString()).sendToTarget();
            }
        }

        //https签名，拒绝的处理
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The overlay's button removes it and cancels the request, so the page is never loaded
            // over the failed certificate. Dismissing the overlay posts message 3 and closes the
            // page.
            ProgressWebView.this.showErrorPage(error.getPrimaryError(),
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FrameLayout errorLayout = getErrorLayout();
                            if (errorLayout.isShown()) {
                                ((ViewGroup) errorLayout.getParent()).removeView(errorLayout);
                            }
                            handler.cancel();
                        }
                    }
            );
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            int logLevel = Logger.level;
            // URLs with either fixed prefix are handed to another app and never loaded here. Each
            // branch sets lastJsAction and the toast text shown if no app can open the link.
            if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    || url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    ) {
                String desc;
                if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    lastJsAction = StringDecoder.decode(new byte[]{}, new byte[]{});
                    desc=StringDecoder.decode(new byte[]{}, new byte[]{-44, -48});
                } else if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    lastJsAction = StringDecoder.decode(new byte[]{}, new byte[]{});
                    desc=StringDecoder.decode(new byte[]{}, new byte[]{-67, -59});
                }else {
                    desc=StringDecoder.decode(new byte[]{}, new byte[]{7, 121});
                }

                try {
                    openExternalUri(ProgressWebView.this, url);
                } catch (Exception e) {
                    Toast.makeText(view.getContext(), desc, Toast.LENGTH_SHORT).show();
                }
                // Returning true stops the WebView from loading the intercepted url. Other urls go
                // to super, and the WebView loads them itself.
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

    }

    /**
     * 下载监听
     */
    private class FileDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The WebView downloads nothing itself. The url goes to an activity through an intent
            // with a fixed action.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), uri);
            getContext().startActivity(intent);
        }
    }

    public void setActivity(Activity activity) {
        // dismissAndFinish finishes this Activity unless it is already finishing.
        this.activity = activity;
    }

    public interface FileChooserCallback {
        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * The host's hooks. setGone and setVisible come from onPageFinished, backToHome from
     * onLoadResource, closeWeb from the handler and DialogJsInterface, and onReceivedTitle from
     * the chrome client.
     */
    public interface ViewVisibilityCallback {
        void setGone();

        void setVisible();

        void backToHome();

        void closeWeb();

        void onReceivedTitle(String title);
    }

    public void setNeedClearHistory(boolean needClearHistory) {
        // Takes effect on the next history update, which then clears everything before the page
        // just loaded.
        this.needClearHistory = needClearHistory;
    }


    public void setWebViewLoadUrl(String url) {
        // Loads after 200 ms and also registers the DialogJsInterface bridge.
        loadPageWithDelay(url, 200, true);
    }

    public void dismissAndFinish(Dialog dialog) {
        // The dialog given to setDialog is passed in by the handler, so with none set only the
        // Activity is finished.
        String sessionId = SdkConfig.sessionId;
        if (dialog!=null){
            dialog.dismiss();
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void loadPageWithDelay(String innerUrl, int delayedMills, boolean withJsBridge) {
        url = innerUrl;
        // Resetting the flag lets load errors for this new url show the overlay again.
        schemeLoaded = false;
        if (withJsBridge) {
            // An added interface is visible to page script only from the next page load, so it is
            // registered before message 0 is posted. Its dismiss asks the host to close, and show
            // and setCancelable do nothing.
            addJavascriptInterface(new DialogJsInterface(this,
                    new DialogJsInterface.Callback() {
                        @Override
                        public void dismiss() {
                            if (visibilityCallback!=null){
                                visibilityCallback.closeWeb();
                            }
                        }

                        @Override
                        public void show() {

                        }

                        @Override
                        public void setCancelable(int cancelable) {

                        }
                    }), StringDecoder.decode(new byte[]{}, new byte[]{})
            );
        }

        // The delay passes through the handler, and destroy removes the message if it has not run
        // yet.
        messageHandler.sendEmptyMessageDelayed(0, delayedMills);
    }


    /**
     * Login and pay success, with code 0, and every logout call a page function with no arguments.
     * init, payCancel and exit are ignored. callJsFunction drops these calls after destroy.
     */
    private final LSListener lsListener = new LSListener() {
        @Override
        public void init(int i, String s) {
        }

        @Override
        public void login(int code, String msg) {
            if (code == 0) {
                // 登录成功
                callJsFunction(StringDecoder.decode(new byte[]{}, new byte[]{}), new String[0]);
            }
        }

        @Override
        public void payCancel() {

        }

        @Override
        public void exit() {

        }

        @Override
        public void paySuccess(int code, String msg) {
            if (code == 0) {
                // 支付成功
                callJsFunction(StringDecoder.decode(new byte[]{}, new byte[]{}), new String[0]);
            }
        }

        @Override
        public void logout() {
            callJsFunction(StringDecoder.decode(new byte[]{}, new byte[]{}), new String[0]);
        }
    };
}
