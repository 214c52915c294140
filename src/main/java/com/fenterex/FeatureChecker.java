/*
 * Static wrappers over PrefsWriter for per-key preference values; getFlag and setFlag are
 * overloaded on boolean and long, so the argument's type picks the store call.
 */
package com.fenterex;

import android.content.Context;

/**
 * Switches and stamps (first launch, sampling, markers, last login times) kept by key in the SDK's preferences.
 */
public class FeatureChecker {

    public static boolean getFlag(Context context, String key, boolean defValue) {
        return PrefsWriter.getBoolean(context, key, defValue);
    }

    public static void setFlag(Context context, String key, boolean value) {
        PrefsWriter.setBoolean(context, key, value);
    }

    /**
     * An int default such as 0 widens to long and lands here.
     */
    public static long getFlag(Context context, String key, long defValue) {
        return PrefsWriter.getLong(context, key, defValue);
    }

    public static void setFlag(Context context, String key, long value) {
        PrefsWriter.setLong(context, key, value);
    }
}
