/*
 * Holds process-wide SDK settings as public static fields and resolves the refer string for a
 * context. sessionId is fixed once, when the class is loaded, as the current time in whole
 * seconds.
 */
package com.fenterex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.SDKCommonParams;
import com.fenterex.lib.model.init.GameData;
import com.decoder.StringDecoder;

import org.json.JSONObject;

public class SdkConfig {
    public static final String sessionId;

    static {
        // reading the field forces StringDecoder to be initialised
        int seed = StringDecoder.seed;
        // Integer division by 1000 truncates milliseconds, e.g. 12345678 ms gives "12345".
        sessionId = "" + System.currentTimeMillis() / 1000L;
    }

    public static boolean bindIdcardNeeded;
    public static boolean bindPhoneMandatory;
    public static boolean initialized = true;
    public static boolean loginHeldForUpdate;
    public static boolean bindIdcardMandatory;
    public static boolean debugMode;
    public static int versionCode;
    public static boolean extraFeatureEnabled;
    public static int retryCount;
    public static boolean logEnabled;
    public static boolean bindChoiceOffered;
    public static String enter_logout_page;
    public static boolean analyticsEnabled = true;
    @Nullable
    public static JSONObject extraConfig;

    /**
     * Takes the first usable source in order: the refer in GameCore's common params if non-empty,
     * else the config-file string if non-empty and it matches the pattern, else the refer stored
     * in GameData for this context.
     */
    public static String getRefer(@NonNull Context context) {
        String refer = null;
        SDKCommonParams commonParams = GameCore.sdkCommonParams;
        if (commonParams != null && !TextUtils.isEmpty(commonParams.refer)) {
            refer = GameCore.sdkCommonParams.refer;
        } else {
            String configRefer = ConfigFileReader.readConfigString(context);
            if (!TextUtils.isEmpty(configRefer) && configRefer.matches(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                refer = configRefer;
            } else {
                refer = GameData.get(context).getRefer();
            }
        }
        return refer;
    }
}
