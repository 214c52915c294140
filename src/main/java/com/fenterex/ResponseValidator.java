/*
 * Parses a login or register reply and, only when its result code is zero, builds an Account from
 * the reply's data object. It then copies the reply's flags into SdkConfig's static fields and
 * keeps an optional link and heartbeat setting. Last it calls login, which makes the user current
 * and saves it. The flags and the pending entry are written before login runs, so anything
 * reacting to the new current user already sees them. login is public and can also be called on
 * its own with a ready Account.
 */
package com.fenterex;

import android.content.Context;
import android.text.TextUtils;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ToastUtil;
import com.decoder.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login reply handler: the replies of every login and register call (LoginManager) and of the QR and other-app
 * login polls come here. On success the reply's user becomes the current user and is remembered, the binding flags
 * that the callers read next are set, and a post-login link and the heartbeat setting are kept when the reply carries
 * them. On failure the reply's message is shown and nothing changes.
 */
public class ResponseValidator {

    /**
     * @param account  the account logged in with, or null when the reply names it (quick register, token, QR)
     * @param password the password sent, or null when the reply holds it
     * @return true once the user is logged in
     * @throws JSONException when the reply is no JSON or a successful one carries no user
     */
    public static boolean validate(Context context, String response, String account, String password, boolean isRegister) throws JSONException {
        JSONObject reply = new JSONObject(response);
        // A missing or non-numeric code reads as -1, so only an explicit 0 counts as success; any
        // other value shows the reply's message and leaves the current user and the stored data
        // untouched.
        if (reply.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1) != 0) {
            ToastUtil.toast(context, reply.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
            return false;
        }
        JSONObject data = reply.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Account user = new Account();
        user.setUid(data.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        user.setToken(data.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        user.setNick(data.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // A non-null argument wins over the reply's field, so a manual login keeps exactly what
        // was typed; with null, as on this line and the next, the reply's value is used.
        user.setAccount(account != null ? account : data.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        user.setPassword(password != null ? password : data.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        user.setPhone(data.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        user.setIdcard(data.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));

        // phone binding asked / required, real-name check asked / required, the user chooses which comes first
        SdkConfig.logEnabled = data.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})) == 1;
        // Each flag set here is true only when its field is exactly 1; a missing field reads as 0
        // and so clears a flag left over from an earlier login.
        SdkConfig.bindPhoneMandatory = data.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})) == 1;
        SdkConfig.bindIdcardNeeded = data.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})) == 1;
        SdkConfig.bindIdcardMandatory = data.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})) == 1;
        SdkConfig.bindChoiceOffered = data.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})) == 1;

        String link = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // An empty or absent link leaves any earlier pending entry as it was rather than clearing
        // it.
        if (!TextUtils.isEmpty(link)) {
            LoginManager.getInstance().setPendingEntry(WebPopupManager.NavTarget.ICON, link);
        }
        String heartbeat = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(heartbeat)) {
            AccountPrefs.setHeartbeatSetting(context, heartbeat);
        }
        login(context, user);
        return true;
    }

    /** Makes the user current and remembers it: the account list, the last account and its login time. */
    public static void login(Context context, Account user) {
        CoreData.getInstance().setUser(user);
        AccountStore.saveAccount(context, user.getNick(), user.getAccount(), user.getUid(), user.getPassword());
        AccountPrefs.setAccount(context, user.getAccount());
        AccountPrefs.setPassword(context, user.getPassword());
        // The flag key joins a fixed prefix with the account, so each account keeps its own
        // last-login time in milliseconds.
        FeatureChecker.setFlag(context, StringDecoder.decode(new byte[]{}, new byte[]{}) + user.getAccount(), System.currentTimeMillis());
    }
}
