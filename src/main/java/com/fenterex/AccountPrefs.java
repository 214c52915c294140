/*
 * Each getter and setter pair reads and writes one preference key through PrefsWriter, so a value
 * saved by a setter comes back from the matching getter under the same constant key.
 */
package com.fenterex;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last login account and password, the login flag, the heartbeat setting and the cached device identifiers,
 * in the SDK's preferences. String getters return "" when nothing is saved.
 */
public class AccountPrefs {
    /**
     * Preference keys; renaming one leaves values saved under the old key unread.
     */
    private static final String ACCOUNT = "account";
    private static final String PASSWORD = "password";
    private static final String LOGIN_FLAG = "login_flag";
    private static final String HEARTBEAT = "heartbeat";
    private static final String ACCOUNT_NAME = "account_name";
    private static final String IMEI = "imei";
    private static final String SLOT_IMEI = "slot_imei";
    private static final String SETTINGS_ID = "settings_id";
    private static final String MACS = "macs";

    public static String getAccount(Context context) {
        return PrefsWriter.getString(context, ACCOUNT, "");
    }

    public static void setAccount(Context context, String account) {
        PrefsWriter.putString(context, ACCOUNT, account);
    }

    public static String getPassword(Context context) {
        return PrefsWriter.getString(context, PASSWORD, "");
    }

    public static void setPassword(Context context, String password) {
        PrefsWriter.putString(context, PASSWORD, password);
    }

    /**
     * The flag has no dedicated getter; it is read back through hasFlag.
     */
    public static void setLoginFlag(Context context, boolean value) {
        PrefsWriter.setBoolean(context, LOGIN_FLAG, value);
    }

    /**
     * Reads any boolean key, false when absent; the login flag is read by passing the key text
     * "login_flag".
     */
    public static boolean hasFlag(Context context, String key) {
        return PrefsWriter.getBoolean(context, key, false);
    }

    public static String getHeartbeatSetting(Context context) {
        return PrefsWriter.getString(context, HEARTBEAT, "");
    }

    public static void setHeartbeatSetting(Context context, String value) {
        PrefsWriter.putString(context, HEARTBEAT, value);
    }

    public static String getAccountName(Context context) {
        return PrefsWriter.getString(context, ACCOUNT_NAME, "");
    }

    public static void setAccountName(Context context, String name) {
        PrefsWriter.putString(context, ACCOUNT_NAME, name);
    }

    public static String getCachedImei(Context context) {
        return PrefsWriter.getString(context, IMEI, "");
    }

    public static void saveImei(Context context, String imei) {
        PrefsWriter.putString(context, IMEI, imei);
    }

    public static String getCachedSlotImei(Context context) {
        return PrefsWriter.getString(context, SLOT_IMEI, "");
    }

    public static void saveSlotImei(Context context, String imei) {
        PrefsWriter.putString(context, SLOT_IMEI, imei);
    }

    public static String getCachedSettingsId(Context context) {
        return PrefsWriter.getString(context, SETTINGS_ID, "");
    }

    public static void saveSettingsId(Context context, String id) {
        PrefsWriter.putString(context, SETTINGS_ID, id);
    }

    /**
     * The map is kept as JSON text: nothing saved gives "{}" and so an empty object, and
     * unparsable text also yields an empty object rather than an exception.
     */
    public static JSONObject getCachedMacs(Context context) {
        try {
            return new JSONObject(PrefsWriter.getString(context, MACS, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Stores macs.toString(), the same form getCachedMacs parses back.
     */
    public static void saveMacs(Context context, JSONObject macs) {
        PrefsWriter.putString(context, MACS, macs.toString());
    }
}
