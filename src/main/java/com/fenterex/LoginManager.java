/*
 * Drives the SDK's account flows and the anti-addiction checks that run once a user is logged in.
 * Register, account login, token login, code verification and external authorization each send a
 * request and, on a validated reply, either open the bind-info screen (when any of three SdkConfig
 * flags is set) or call checkLogin. checkLogin reports the result to the CoreData listener and
 * then reads the stored pending entry, whose URI may carry Base64-packed links that trigger
 * anti-addiction dialogs. A main-looper handler runs the delayed time-up dialog. Register and
 * external authorization share a 2000 ms throttle through lastRequestTime.
 */
package com.fenterex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.ContextThemeWrapper;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.ad.stats.ActionLogImp;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.fenterex.lib.views.weidgets.AntiAddictionDialog;
import com.decoder.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    /**
     * Runs on the main looper so its dialogs and activity calls happen on the UI thread. Message 2
     * is queued only by handleAntiAddiction, as a delayed time-up signal, and is dropped if the
     * current activity is gone or finishing.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (CoreData.getInstance().getActivity() == null || CoreData.getInstance().getActivity().isFinishing())
                        return;
                    AntiAddictionDialog
                            .create(CoreData.getInstance().getActivity())
                            .setType(AntiAddictionDialog.DialogType.TIME_UP)
                            .setListener(new AntiAddictionDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(AntiAddictionDialog dialog) {
                                    dialog.dismiss();
                                    // A game-data property picks the exit path: the listener's
                                    // exit, finishing every tracked activity and then the process,
                                    // or a logout. The hash check narrows the string comparison,
                                    // and any other value, including the empty default, falls
                                    // through to logout.
                                    String property = CoreData.getInstance().getGameData().getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                                    int hashCode = property.hashCode();
                                    if (hashCode == 49 && property.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                        CoreData.getInstance().getListener().exit();
                                    } else if (hashCode == 50 && property.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                        // Every activity in ActivityStack is finished first, then
                                        // the CoreData activity if it is still alive, and only
                                        // then is the process killed, so no screen is left behind.
                                        for (Activity activity : ActivityStack.getInstance().getActivities()) {
                                            activity.finish();
                                        }
                                        if (CoreData.getInstance().getActivity() != null && !CoreData.getInstance().getActivity().isFinishing()) {
                                            CoreData.getInstance().getActivity().finish();
                                        }
                                        System.exit(0);
                                    } else {
                                        CoreData.getInstance().getListener().logout();
                                    }
                                }
                            })
                            .show();
                    break;
            }
        }
    };
    /**
     * Lazily created singleton; see getInstance.
     */
    private static LoginManager instance;
    /**
     * Held weakly so the manager does not keep a dialog or its Context alive after the screen is
     * gone; showDialog rebuilds the dialog when it has been collected.
     */
    private WeakReference<BindDialog> dialogRef;
    /**
     * Navigation target plus a URI string, saved for after login. It is consumed by checkLogin and
     * by the confirm button of the time-left dialog, and its URI may carry encoded links read by
     * consumePendingLinks.
     */
    private Map.Entry<WebPopupManager.NavTarget, String> pendingEntry;
    /**
     * Timestamp of the last throttled request, shared by register and launchExternalAuth, so a
     * call to one also blocks the other for 2000 ms.
     */
    private long lastRequestTime = 0;

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two threads from both creating one.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * A positive value shows the time-left dialog and arms the time-up message. Zero or a negative
     * value goes straight to the no-time dialog, whose confirm button takes the same exit, kill or
     * logout paths as the handler's time-up case.
     */
    private void handleAntiAddiction(int minutes) {
        if (minutes > 0) {
            // The value is divided by 60 for the dialog and multiplied by 1000 for the delay. For
            // example, 90 shows Math.round(1.5) = 2 and queues message 2 after 90000 ms.
            AntiAddictionDialog
                    .create(CoreData.getInstance().getContext())
                    .setType(AntiAddictionDialog.DialogType.TIME_LEFT, Math.round((float) minutes / 60))
                    .setListener(new AntiAddictionDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(AntiAddictionDialog dialog) {
                            // Confirming the time-left dialog opens any web popup that checkLogin
                            // held back, then clears it so it is shown only once.
                            if (pendingEntry != null) {
                                WebPopupManager.getInstance().createDialog(CoreData.getInstance().getContext(), pendingEntry.getKey(), 0, pendingEntry.getValue());
                                getInstance().clearPendingEntry();
                            }
                            dialog.dismiss();
                        }
                    })
                    .show();
            // Cast to long before multiplying so a large value does not overflow int arithmetic.
            handler.sendEmptyMessageDelayed(2, (long) minutes * 1000);
            return;
        }

        AntiAddictionDialog
                .create(CoreData.getInstance().getContext())
                .setType(AntiAddictionDialog.DialogType.NO_TIME)
                .setListener(new AntiAddictionDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(AntiAddictionDialog dialog) {
                        dialog.dismiss();
                        String property = CoreData.getInstance().getGameData().getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                        int hashCode = property.hashCode();
                        if (hashCode == 49 && property.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            CoreData.getInstance().getListener().exit();
                        } else if (hashCode == 50 && property.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            for (Activity activity : ActivityStack.getInstance().getActivities()) {
                                activity.finish();
                            }
                            if (CoreData.getInstance().getActivity() != null && !CoreData.getInstance().getActivity().isFinishing()) {
                                CoreData.getInstance().getActivity().finish();
                            }
                            System.exit(0);
                        } else {
                            CoreData.getInstance().getListener().logout();
                        }
                    }
                })
                .show();
    }

    /**
     * With a stored user, it reports success with the user's token. It then opens the pending web
     * popup unless consumePendingLinks handled a link, since in that case the time-left dialog's
     * confirm button opens the popup itself. Without a user, it sends a crash report naming the
     * current activity and whether it is finishing, then reports code 2001 to the listener.
     */
    public void checkLogin() {
        Account user = CoreData.getInstance().getUser();
        if (user != null) {
            CoreData.getInstance().getListener().login(0, user.getToken());
            // consumePendingLinks may rewrite or clear pendingEntry, so it is checked for null
            // again before use.
            if (pendingEntry == null || consumePendingLinks() || pendingEntry == null) {
                return;
            }
            WebPopupManager.getInstance().createDialog(CoreData.getInstance().getContext(), pendingEntry.getKey(), 0, pendingEntry.getValue());
            // Cleared after the popup is created so a later checkLogin does not open it a second
            // time.
            getInstance().pendingEntry = null;
        } else {
            Activity activity = CoreData.getInstance().getActivity();
            CrashReporter.getInstance().reportCrash(
                    CoreData.getInstance().getContext(),
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    null,
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + activity + StringDecoder.decode(new byte[]{}, new byte[]{}) + ((activity != null) ? activity.isFinishing() : ""));

            CoreData.getInstance().getListener().login(
                    2001,
                    StringDecoder.decode(new byte[]{}, new byte[]{})
            );
        }
    }

    // Handles the first matching link packed in the pending entry and stores the remaining ones back.
    private boolean consumePendingLinks() {
        // Set to 1 only when an anti-addiction dialog was shown, which tells checkLogin to hold
        // back the web popup.
        int ret = 0;
        Uri uri = Uri.parse(pendingEntry.getValue());
        String encoded = uri.getQueryParameter(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (encoded == null) {
            // No encoded parameter means there are no links to process, so this returns false and
            // pendingEntry stays unchanged.
            return ret == 1;
        }
        // The query parameter is Base64 text; once decoded it is split into separate link strings.
        // Copying into an ArrayList allows iterator.remove, which the fixed-size list from
        // Arrays.asList would reject.
        ArrayList<String> links = new ArrayList<>(Arrays.asList(new String(Base64.decode(encoded.getBytes(), Base64.DEFAULT)).split(StringDecoder.decode(new byte[]{}, new byte[]{}))));
        Iterator<String> iterator = links.iterator();
        // Only the first link whose path contains the marker is handled; the break below ends the
        // loop after it.
        while (iterator.hasNext()) {
            Uri link = Uri.parse(iterator.next());
            if (link.getPath() != null && link.getPath().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                String minutesParam = link.getQueryParameter(StringDecoder.decode(new byte[]{}, new byte[]{}));
                int minutes = 0;
                // The value is parsed only if it matches the decoded pattern; otherwise it stays
                // 0, which gives the no-time dialog.
                if (minutesParam != null && minutesParam.matches(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    minutes = Integer.parseInt(minutesParam);
                }
                String type = link.getQueryParameter(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type)) {
                    // For this type the dialog appears only for minors. Users without an
                    // 18-character ID number count as adults, and the link is removed either way.
                    String idcard = CoreData.getInstance().getUser().getIdcard();
                    int adult = 1;
                    if (idcard != null && 18 == idcard.length()) {
                        // In an 18-character ID, characters 6 to 13 hold the birth date as
                        // yyyyMMdd. For example, "19900315" gives year 1990, month 03 and day 15.
                        String birthday = idcard.substring(6, idcard.length() - 4);

                        Calendar cal = Calendar.getInstance();
                        // Sets the 18th birthday at midnight: 1990+18 = 2008, month index 3-1 = 2
                        // (March, as Calendar months start at 0), day 15.
                        cal.set(Integer.parseInt(birthday.substring(0, 4)) + 18, Integer.parseInt(birthday.substring(4, 6)) - 1, Integer.parseInt(birthday.substring(6)), 0, 0, 0);

                        // adult == 0 while the user has not turned 18 yet
                        long sinceAdulthood = System.currentTimeMillis() - cal.getTimeInMillis();
                        adult = sinceAdulthood < 0 ? 0 : 1;
                    }
                    if (adult == 0) {
                        handleAntiAddiction(minutes);
                        ret = 1;
                    }
                    iterator.remove();
                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type)) {
                    // For the second type the dialog is shown whatever the user's age.
                    handleAntiAddiction(minutes);
                    ret = 1;
                    iterator.remove();
                }
                // Rebuilds the packed list from the links still left, including when the matched
                // link had neither type and so was not removed.
                if (links.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (String s : links) {
                        sb.append(s).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    // The final character dropped is the separator added after the last link. The
                    // text is re-encoded with NO_WRAP so no line breaks enter the URI, and it
                    // replaces the old encoded text in the stored URI.
                    String url = pendingEntry.getValue().replace(encoded, Base64.encodeToString(sb.deleteCharAt(sb.length() - 1).toString().getBytes(), Base64.NO_WRAP));
                    getInstance().setPendingEntry(pendingEntry.getKey(), url);
                } else {
                    // Once every link has been used, the whole pending entry is dropped.
                    getInstance().pendingEntry = null;
                }
                break;
            }
        }
        return ret == 1;
    }

    public void cancelPendingMessages() {
        // A null token removes every queued message and runnable, both the time-up message and
        // anything sent through postDelayed.
        handler.removeCallbacksAndMessages(null);
    }

    public void clearPendingEntry() {
        pendingEntry = null;
    }

    /**
     * Throttled under a class lock, so calls that come within 2000 ms of the last accepted one do
     * nothing.
     */
    public void register(@NonNull final Context context, final String phone, @Nullable final LoginRegisterActivity loginActivity) {
        synchronized (LoginRegisterActivity.class) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastRequestTime > 2000) {
                lastRequestTime = currentTimeMillis;
                ServerApi.getInstance().register(context, phone, new Callback() {
                    @Override
                    public void callback(String result) {
                        try {
                            if (ResponseValidator.validate(context, result, null, phone, true)) {
                                if (loginActivity != null) {
                                    // Inside the login screen, it switches to a page of that
                                    // screen; otherwise it opens bind-info or finishes the login.
                                    loginActivity.switchPage(3, 0);
                                } else if (SdkConfig.logEnabled || SdkConfig.bindIdcardNeeded || SdkConfig.bindChoiceOffered) {
                                    CoreData.getInstance().getContext().startActivity(LSBindInfoActivity.newIntent(CoreData.getInstance().getContext(), true));
                                } else {
                                    LoginManager.getInstance().checkLogin();
                                }
                                ActionLogImp.logRegister(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
                                // Reset after success so the next request is not held back by the
                                // throttle.
                                lastRequestTime = 0;
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Reuses the cached dialog only if it was built for this same context, either directly or
     * through a ContextThemeWrapper base context; otherwise a new one is created.
     */
    public void showDialog(Context context, String clientId, String platformId) {
        if (dialogRef == null || dialogRef.get() == null || ((dialogRef.get().getContext() != context) && (!(dialogRef.get().getContext() instanceof ContextThemeWrapper) || ((ContextThemeWrapper) dialogRef.get().getContext()).getBaseContext() != context))) {
            dialogRef = new WeakReference<>(new BindDialog(context));
        }
        try {
            // Any failure here, including the weakly held dialog having been collected since the
            // check, falls back to opening the login/register screen.
            dialogRef.get().setPhone(clientId).setCode(platformId).show();
        } catch (Exception e) {
            Navigator.startLoginRegisterActivity(context, 1);
        }
    }

    /**
     * Not throttled. On a validated reply it closes the login screen, if one was passed, before
     * going on to bind-info or checkLogin.
     */
    public void authorize(@NonNull final Context context, final String account, final String secret, @Nullable final LoginRegisterActivity loginActivity) {
        ServerApi.getInstance().login(context, account, secret, true, new Callback() {
            @Override
            public void callback(String result) {
                try {
                    if (ResponseValidator.validate(context, result, account, secret, false)) {
                        if (loginActivity != null) {
                            loginActivity.finish();
                        }
                        if (SdkConfig.logEnabled || SdkConfig.bindIdcardNeeded || SdkConfig.bindChoiceOffered) {
                            context.startActivity(LSBindInfoActivity.newIntent(context, true));
                        } else {
                            LoginManager.this.checkLogin();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * A reply with an integer field equal to 0 leads to a second step. If its data flag is not 1,
     * a new account is created with a random six-digit password; if it is 1, it logs in with the
     * password the server returned.
     */
    public void submitVerification(@NonNull final LoginRegisterActivity loginActivity, final String phone, final String code, final Callback callback) {
        Callback verifyCallback = new Callback() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject reply = new JSONObject(result);
                    if (reply.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1) == 0) {
                        JSONObject data = reply.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (data == null || data.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})) != 1) {
                            LoginManager.this.loginWithAccount(loginActivity, phone, DeviceInfoUtils.randomDigits(6));
                        } else {
                            String password = data.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            LoginManager.this.authorize(loginActivity, phone, password, loginActivity);
                        }
                    }
                } catch (JSONException e) {
                }
                // The caller's callback always gets the raw reply, even when parsing failed or the
                // code was not 0.
                if (callback != null) {
                    callback.callback(result);
                }
            }
        };
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "" + code);
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), phone);
            SdkHttpClient.getInstance().postJson(loginActivity, ApiUrls.VERIFY_CODE, new JSONObject(map), verifyCallback, false, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sign is sent only when it is non-empty. A rejected reply reports -1 with a message field
     * from the reply, and any exception reports -2 with its message. Both the listener and the
     * caller's callback are told.
     */
    public void submitLogin(final Context context, String token, @Nullable String sign, final Callback callback) {
        Callback loginCallback = new Callback() {
            @Override
            public void callback(String response) {
                try {
                    if (ResponseValidator.validate(context, response, null, null, false)) {
                        if (SdkConfig.logEnabled || SdkConfig.bindIdcardNeeded || SdkConfig.bindChoiceOffered) {
                            context.startActivity(LSBindInfoActivity.newIntent(context, true));
                        } else {
                            LoginManager.this.checkLogin();
                        }
                    } else {
                        CoreData.getInstance().getListener().login(-1, new JSONObject(response).getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    }
                } catch (Exception e) {
                    CoreData.getInstance().getListener().login(-2, e.getMessage());
                }
                if (callback != null) {
                    callback.callback(response);
                }
            }
        };
        HashMap<String, String> map = new HashMap<>();
        if (sign != null && sign.length() > 0) {
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sign);
        }
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), token);
        SdkHttpClient.getInstance().postJson(context, ApiUrls.TOKEN_LOGIN, new JSONObject(map), loginCallback, true, 1);
    }

    /**
     * Posts the account and password to the register endpoint and, on a validated reply, logs the
     * registration, closes the login screen and continues to bind-info or checkLogin.
     */
    public void loginWithAccount(@NonNull final LoginRegisterActivity loginActivity, final String account, final String password) {
        Callback registerCallback = new Callback() {
            @Override
            public void callback(String result) {
                try {
                    if (ResponseValidator.validate(loginActivity, result, account, password, true)) {
                        ActionLogImp.logRegister(loginActivity, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        loginActivity.finish();
                        if (SdkConfig.logEnabled || SdkConfig.bindIdcardNeeded || SdkConfig.bindChoiceOffered) {
                            loginActivity.startActivity(LSBindInfoActivity.newIntent(loginActivity, true));
                        } else {
                            LoginManager.this.checkLogin();
                        }
                    }
                } catch (Exception exception) {
                }
            }
        };
        HashMap<String, String> map = new HashMap<>();
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), account);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), password);
        String typeKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        byte[] data;
        byte[] key;
        // The value sent for the type field depends on whether EnvChecker reports an emulator;
        // each case decodes its own byte pair.
        if (EnvChecker.isEmulator(loginActivity)) {
            data = new byte[]{-114};
            key = new byte[]{-43, 65};
        } else {
            data = new byte[]{97};
            key = new byte[]{-48, -81};
        }
        map.put(typeKey, StringDecoder.decode(data, key));
        SdkHttpClient.getInstance().postMap(loginActivity, ApiUrls.REGISTER, map, registerCallback, true, false);
    }

    /**
     * Shares the 2000 ms throttle with register. On a reply code of 0 it starts an activity for
     * request code 1001, built from an action and a URI in the reply data, and stores another data
     * field on the login screen for its result handling.
     */
    public void launchExternalAuth(LoginRegisterActivity loginActivity, String di) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastRequestTime > 2000) {
            lastRequestTime = currentTimeMillis;
            ServerApi.getInstance().startExternalAuth(loginActivity, di, new Callback() {
                @Override
                public void callback(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                        if (code == 0) {
                            JSONObject data = jsonObject.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            try {
                                loginActivity.startActivityForResult(new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.parse(data.optString(StringDecoder.decode(new byte[]{}, new byte[]{})))), 1001);
                                loginActivity.requestData = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            } catch (Exception e) {
                                // If the activity cannot be started, it shows a toast and does not
                                // report an error code.
                                ToastUtil.toast(loginActivity, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            }
                            return;
                        }
                        // A non-zero code is added to the toast text; a reply that cannot be
                        // parsed adds the exception message instead.
                        ToastUtil.toast(loginActivity, StringDecoder.decode(new byte[]{}, new byte[]{}) + code);
                    } catch (JSONException e) {
                        ToastUtil.toast(loginActivity, StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier entry; consumePendingLinks also calls this to store the rewritten URI.
     */
    public void setPendingEntry(WebPopupManager.NavTarget entry, String uriString) {
        pendingEntry = new AbstractMap.SimpleEntry<>(entry, uriString);
    }

    /**
     * Runs on the main looper, and cancelPendingMessages also removes runnables posted here.
     */
    public void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }
}
