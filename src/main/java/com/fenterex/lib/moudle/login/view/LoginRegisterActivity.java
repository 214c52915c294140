/*
 * Hosts several login and registration views in a single ScrollView container and swaps them
 * through switchPage, keyed by an int page code. The first page comes from the launch intent extra
 * and defaults to 4. A result with request code 1001 starts a polling loop on a single-thread
 * scheduler: it sends requestData to ServerApi up to four times and, on status 0, validates the
 * response, finishes, and then either checks login or opens the bind-info screen. A back press,
 * and a destroy that did not go through finish, report to the CoreData listener. A swipe anywhere
 * on screen opens a debug info dialog.
 */
package com.fenterex.lib.moudle.login.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.activitys.BaseActivity;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.fenterex.AccountItemPresenter;
import com.fenterex.AccountItemView;
import com.fenterex.AccountPrefs;
import com.fenterex.DebugInfoDialog;
import com.fenterex.DeviceInfoUtils;
import com.fenterex.ServerApi;
import com.fenterex.LoadingDialog;
import com.fenterex.LoginDialogs;
import com.fenterex.LoginManager;
import com.fenterex.LoginPresenter;
import com.fenterex.ResponseValidator;
import com.fenterex.LoginView;
import com.fenterex.PhoneLoginView;
import com.fenterex.PhoneLoginPresenter;
import com.fenterex.QrCodePresenter;
import com.fenterex.QrCodeView;
import com.fenterex.ResourceHelper;
import com.fenterex.ScreenCapture;
import com.fenterex.SdkConfig;
import com.fenterex.SwipeGestureDetector;
import com.decoder.StringDecoder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRegisterActivity extends BaseActivity {

    /**
     * Key of the int intent extra that picks the first page; switchPage reads it again for page 4.
     */
    public static String pageTypeExtra = StringDecoder.decode(new byte[]{15, -86, -77, -28, 109, -43, -31, -26, -52, -28, 117, -115, 73, -80, -89, -64, 87, 86, 116, -115, -29, 125, 38, -104, -47, -122, 118, 103, -51, 83, -10, -97, 25, 34, -22, -11, -28, 31, 72, -103, 84, 23, -35, 26, -38, -19, -58, -112, 99, 61, -64, -46, -10, -3, -96, -14, -55, 75, -50, 89, -42, 12, -103, 0, 38, 125, 79, 41, 2, -98, 109, 3, 47, -64, 36, 17, -3, -52, -120, 79}, new byte[]{20, 102, 66, 100, 62, 66, 35, 38, 44, 35, 17, -21, 33, 9, -65, 54, 75, 120, 54, -10, 64, 47, 16, 35, -17, -86, 20, 41, -89, 54, -109, 75, -25, -85, 3, 61, 41, 103, 113, -105, 40, 107, 87, 14, -79, -30, -102, -59, -76, -8, 17, 47, -35, -112, -63, -92, -75, 67, -117, -6, -31, -29, -77, 66, 100, 53});
    /**
     * Request payload sent on each poll tick; it must be assigned before the 1001 result arrives.
     */
    public String requestData;
    public RegisterSuccessView successView;
    public ViewGroup container;
    private PhoneLoginView phoneLoginView;
    private LoginView loginView;
    private AccountItemView accountView;
    private QrCodeView qrCodeView;
    /**
     * Page code currently shown. Back press reads it, and the QR view receives it as the page to
     * return to.
     */
    private int pageMode;
    /**
     * Counts poll ticks and is reset to 0 each time a new poll starts; the callback gives up once
     * it reaches 4.
     */
    private int retryCount;
    private DebugInfoDialog debugInfoDialog;
    /**
     * A poll is running while this is non-null and not shut down. Ticks and callbacks read it as
     * their stop signal.
     */
    private ScheduledExecutorService executor;
    /**
     * Kept in a field so onDestroy can dismiss the dialog of a poll that is still running.
     */
    private LoadingDialog pollDialog;
    /**
     * Both slide animations are built lazily once and then cached, so their offset uses the width
     * measured on first use.
     */
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    Animation currentAnimation;
    /**
     * Set by finish so onDestroy can tell an explicit finish from any other destroy.
     */
    private boolean finished;
    /**
     * The debug dialog is created once and reused, and it is not shown again while already
     * visible.
     */
    private final SwipeGestureDetector touchHandler = new SwipeGestureDetector(new SwipeGestureDetector.OnSwipeListener() {
        @Override
        public void onSwipe() {
            if (debugInfoDialog == null) {
                debugInfoDialog = new DebugInfoDialog(LoginRegisterActivity.this, true);
            }
            if (!debugInfoDialog.isShowing()) {
                debugInfoDialog.show();
            }
        }
    });

    /**
     * Clears the container and adds the view for the page code: 1 account list, 4 phone login, 5
     * login, 3 registration success, 6 QR code. Only the account view is rebuilt on every call;
     * the others are created once and reused. animType 1 slides in from the right, 2 from the
     * left, and any other value means no animation. An unknown page leaves the container empty but
     * is still recorded in pageMode. If container is null, as before onCreate, nothing changes.
     */
    public void switchPage(int page, int animType) {
        if (container == null) return;
        int containerWidth = container.getWidth();
        // The width is 0 before the first layout, as in the call from onCreate, so the screen
        // width is used instead.
        if (containerWidth == 0) {
            containerWidth = getResources().getDisplayMetrics().widthPixels;
        }
        container.removeAllViews();
        switch (animType) {
            case 1: {
                if (slideInAnimation == null) {
                    // The view moves from x = containerWidth to 0 over 200 ms; with a width of
                    // 1080 it starts 1080 px to the right.
                    slideInAnimation = new TranslateAnimation(
                            containerWidth, 0, 0, 0);
                    slideInAnimation.setDuration(200);
                }
                currentAnimation = slideInAnimation;
            }
            break;
            case 2: {
                if (slideOutAnimation == null) {
                    slideOutAnimation = new TranslateAnimation(
                            -containerWidth, 0, 0, 0);
                    slideOutAnimation.setDuration(200);
                }
                currentAnimation = slideOutAnimation;
            }
            break;
            default: {
                currentAnimation = null;
            }
        }
        switch (page) {
            case 1: {
                // A fresh view and presenter on every visit; onResume may later fill in stored
                // credentials.
                accountView = new AccountItemView(this);
                accountView.setPresenter(new AccountItemPresenter(this, this));
                container.addView(accountView);
                if (currentAnimation != null) {
                    accountView.startAnimation(currentAnimation);
                }
            }
            break;
            case 4: {
                if (phoneLoginView == null) {
                    phoneLoginView = new PhoneLoginView(this);
                    phoneLoginView.setPresenter(new PhoneLoginPresenter(this));
                }
                // The code button depends on the launch extra being 1, not on the page argument,
                // so it is hidden whenever the activity was opened on a page other than 1.
                phoneLoginView.setGetCodeVisible(getIntent().getIntExtra(pageTypeExtra, 4) == 1);
                container.addView(phoneLoginView);
                if (currentAnimation != null) {
                    phoneLoginView.startAnimation(currentAnimation);
                }
            }
            break;
            case 5: {
                if (loginView == null) {
                    loginView = new LoginView(this);
                    loginView.setPresenter(new LoginDialogs(this));
                }
                container.addView(loginView);
                if (currentAnimation != null) {
                    loginView.startAnimation(currentAnimation);
                }
            }
            break;
            case 3: {
                if (successView == null) {
                    successView = new RegisterSuccessView(this, null);
                }
                container.addView(successView);
                // Posting defers the work until the view is attached and laid out, so the
                // screenshot captures drawn content.
                successView.post(new Runnable() {
                    @Override
                    public void run() {
                        // On API 23 and above the runtime permission is checked first; if it is
                        // denied, only a toast is shown and nothing is saved.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkCallingOrSelfPermission(StringDecoder.decode(new byte[]{84, -68, 87, 9, -49, 127, 93, -20, -42, 63, 51, -46, 64, 28, 88, -47, -45, 9, 8, -9, 14, 10, -73, -88, -96, -19, -41, 72, 63, 53}, new byte[]{60, -38, 21, 98, -104, 12, 11, -120, -85, 78, 67, -69, 39, 117, -19, -24, -72, 78, -25, 104, -22, -55, -48, -42, -51, -115, -76, 115, 86, -70})) != PackageManager.PERMISSION_GRANTED) {
                                ToastUtil.toast(LoginRegisterActivity.this, getString(ResourceHelper.getStringId(LoginRegisterActivity.this, StringDecoder.decode(new byte[]{42, 123, -98, -49, 92, -59, -79, 44, 115, 72, 118, -106, -2, -61, 104, -94, 11, 34, 116, 19, -25, 8, 19, 51, 121, 48, -105, -66, -91, -112, 117, 1, 118, 50, 84, 33, -19, 125, 91, 27, 94, -54, 44, 94, 80, -90, -20, 60, 119, 6, -9, -14, -80, -111, 75, 44, 124, 118}, new byte[]{7, -115, 7, 103, -38, 44, -98, -11, -31, -100, 118, -22, 90, 17, 33, -65, -3, 126, 72, 113, -83, 86, -11, 15, -107, -20, 127, 18, 12, -59, 79, -88, -42, 49, -125, -90, -102, 68, 38, -52, 92, 13, 104, 47, -61, 105, -35, -110, 3, 67, -64, -99, -89, 104, 41, 13, 2, -122}))));
                                return;
                            }
                        }
                        // Saves an image of the success view's info layout, then confirms with a
                        // toast.
                        ScreenCapture.saveViewScreenshot(LoginRegisterActivity.this, successView.getInfoLayout());
                        ToastUtil.toast(LoginRegisterActivity.this, getString(ResourceHelper.
                                getStringId(LoginRegisterActivity.this, StringDecoder.decode(new byte[]{19, -52, -63, 64, 39, -32, -29, -110, -120, -89, 106, 48, 60, -70, -103, -89, -7, -45, 106, 9, -55, -55, 94, 81, 58, -73, -11, -112, -81, -80}, new byte[]{18, 77, -84, 33, 69, -42, -104, -44, -49, -25, 6, 95, 59, -47, -9, -40, -2, -70, 27, 109, -66, -96, 31, 50, 91, -38, -110, -3, -52, -62})))
                        );
                    }
                });
                if (currentAnimation != null) {
                    successView.startAnimation(currentAnimation);
                }
            }
            break;
            case 6: {
                if (qrCodeView == null) {
                    qrCodeView = new QrCodeView(this);
                    qrCodeView.setPresenter(new QrCodePresenter(this));
                }
                // Passes the page being left before pageMode is overwritten at the end of this
                // method.
                qrCodeView.setPreviousPage(pageMode);
                qrCodeView.requestQrCode();
                container.addView(qrCodeView);
                if (currentAnimation != null) {
                    qrCodeView.startAnimation(currentAnimation);
                }
            }
            break;
        }
        // Set last, so throughout the switch pageMode still holds the previous page.
        pageMode = page;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the swipe detector reports the event as handled, normal dispatch to the views is
        // skipped.
        return touchHandler.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // Set before super.finish so the later onDestroy sees it.
        finished = true;
        super.finish();
        // Suppresses the window transition animation on close.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {

            // Prevents a second poll while one is running; a shut-down executor lets a new result
            // start again.
            if (executor != null && !executor.isShutdown()) return;

            // The final local is captured by the callbacks, and the field lets onDestroy reach the
            // same dialog.
            final LoadingDialog dialog = pollDialog = new LoadingDialog(this);
            executor = Executors.newSingleThreadScheduledExecutor();
            // Non-cancelable, so the user cannot dismiss the dialog while polling continues.
            dialog.setCancelable(false);
            dialog.show();

            retryCount = 0;
            // polls every 2 seconds; gives up after the 4th attempt
            executor.scheduleWithFixedDelay(new Runnable() {

                @Override
                public void run() {
                    // A tick that starts after shutdown does nothing.
                    if (executor.isShutdown()) return;
                    // Incremented when the request is sent, so by the time a response arrives the
                    // count includes that request.
                    retryCount++;
                    ServerApi.getInstance().requestUrl(LoginRegisterActivity.this, requestData, new Callback() {
                        @Override
                        public void callback(String json) {
                            // A response can arrive after the poll has stopped through success,
                            // error, the retry limit or onDestroy; then it only closes the dialog.
                            if (executor.isShutdown()) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                return;
                            }
                            try {
                                JSONObject obj = new JSONObject(json);
                                // A missing or non-int status reads as -1. Status 0 is success, 1
                                // leaves the poll running, and any other value ends it with a
                                // message.
                                int status = obj.optInt(StringDecoder.decode(new byte[]{103, -19, 45}, new byte[]{75, -119, 69, -57, 7, -20, -11, -75}), -1);
                                if (status == 0) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    // Stops polling before validation, so no further tick fires
                                    // whatever the validation outcome.
                                    executor.shutdownNow();
                                    try {
                                        // Only a true result logs in and finishes. On false the
                                        // activity stays open with polling already stopped.
                                        if (ResponseValidator.validate(LoginRegisterActivity.this, json, null, null, false)) {
                                            AccountPrefs.setLoginFlag(LoginRegisterActivity.this, false);
                                            dialog.dismiss();
                                            LoginRegisterActivity.this.finish();
                                            // checkLogin runs only when all three config flags are
                                            // false; if any is true, the bind-info activity opens
                                            // instead.
                                            if (!SdkConfig.logEnabled && !SdkConfig.bindIdcardNeeded
                                                    && !SdkConfig.bindChoiceOffered) {
                                                LoginManager.getInstance().checkLogin();
                                            } else {
                                                startActivity(LSBindInfoActivity.newIntent(LoginRegisterActivity.this, true));
                                            }
                                        }
                                    } catch (Exception e) {
                                        // a failed login hand-off ends this attempt
                                    }
                                } else if (status != 1) {
                                    // Shows the response's message field, or a built-in default
                                    // text when that field is absent, then stops polling.
                                    ToastUtil.mctoast(LoginRegisterActivity.this, obj.optString(StringDecoder.decode(new byte[]{31, -29, -62, -124, 118}, new byte[]{-96, 59, 70, -53, -79, -35, 45, 83}), StringDecoder.decode(new byte[]{-105, -43, -114, 93, 110, 66, -124, -66, -37, -48, -122, 112, 70, 93, -114, -61, -64, -43, -14, 78, 72, 54, -56, -98}, new byte[]{-8, -95, -25, 50, 28, 55, -23, -43, -94, -93, -27, 19, 54, 18, -35, -23, -86, -95, -100, 26, 61, 76, -94, -5})));
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    executor.shutdownNow();
                                }
                            } catch (JSONException e) {
                                // malformed response; retried on the next tick
                            } finally {
                                // Runs after every response, whether parsed or malformed. If four
                                // ticks have been sent and nothing has stopped the poll, it gives
                                // up. For example, statuses 1, 1, 1, 1 reach retryCount 4 on the
                                // fourth callback, show the toast and shut the executor. After a
                                // status 0 or an error status the executor is already shut, so
                                // this is skipped.
                                if (retryCount >= 4 && !executor.isShutdown()) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    ToastUtil.toast(LoginRegisterActivity.this, StringDecoder.decode(new byte[]{120, -8, 71, 85, -102, -8, -45, -127, -127, 126, 60, 32, -117, -10, -60, -31, -3, 107, 31, -61, 46, -99, -91, 35, -35, -26, -64, 55, -81, -95, -21, 16, -53}, new byte[]{24, 21, 44, 7, -21, -76, -21, -20, -96, 96, 18, 98, -56, -20, -77, -91, -122, 79, 82, -82, 88, -67, -44, 87, -82, -126, -95, 70, -41, -56, -127, 17, -72}));
                                    executor.shutdownNow();
                                }
                            }
                        }
                    });
                }
            }, 1, 2, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on the registration success page. On any other page, code 205 and a
        // message are sent to the listener before the normal back handling.
        if (pageMode == 3) return;
        CoreData.getInstance().getListener().login(205,
                StringDecoder.decode(new byte[]{-91, 96, 66, 73, 23, 10, 50, 62, 13, 3, 121, -52, -58, -32, -15, -87, 109, -28, -123, -62, 62, -48, -67, -70, -54, -98, -29, -57, 102, -77, -33, 63, 5, 37}, new byte[]{-117, -15, -105, 56, 114, 103, 77, 75, 24, 103, 22, -13, -74, -114, -85, -28, 64, -105, 2, -4, 74, -65, -13, -36, -71, -97, -87, -104, 96, -43, -22, 83, 38, 72}));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touching outside the window does not close the activity.
        setFinishOnTouchOutside(false);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // Makes the window fill the screen, while the container itself is sized by the layout
        // params below.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The ScrollView container lets pages taller than the screen scroll.
        container = new ScrollView(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation exists only on API 21 and above.
            container.setElevation(10f);
        }

        // The container wraps its content and is centered within the window.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        setContentView(container, params);

        // Defaults to page 4 when the launching intent carries no page extra.
        pageMode = getIntent().getIntExtra(pageTypeExtra, 4);
        // The first page appears without animation.
        switchPage(pageMode, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (phoneLoginView != null) {
            // Stops the phone view's countdown so it does not keep running after destroy.
            phoneLoginView.cancelCountDown();
        }
        // Stops a poll that is still running and closes its dialog; pollDialog is assigned
        // together with executor, so it is set whenever this branch runs.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            pollDialog.dismiss();
        }
        // Reports code -1 only when the activity is destroyed without finish having been called
        // and the launcher activity uses singleTask launch mode.
        if (!finished) {
            ActivityInfo aInfo = DeviceInfoUtils.getLauncherActivity(this);
            if (aInfo != null && aInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                CoreData.getInstance().getListener().login(-1,
                        StringDecoder.decode(new byte[]{-109, -76, 77, 84, 99, 101, 49, -114, 38, 112, 83, -94, -18, 11, 27, -22, -54, -104, -45, 87, 68, 113, 38, -110, 10, 111, 120, -39, -101, 108, 17, 63, 95, -119, 107, -58, -65, -44}, new byte[]{-5, -62, 5, 58, 20, 13, 90, -1, 72, 29, 34, -54, -115, 111, 74, -90, -30, -8, -74, 58, 17, 29, 85, -15, 101, 30, 23, -18, -23, 44, 118, 79, 48, -81, 25, -95, -85, -75}));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The debug flag works once: it fills stored credentials into an existing account view,
        // then clears itself.
        if (SdkConfig.debugMode) {
            if (accountView != null) {
                String account = AccountPrefs.getAccount(this);
                String password = AccountPrefs.getPassword(this);
                accountView.fillAccount(account, password);
            }
            SdkConfig.debugMode = false;
        }
    }
}
