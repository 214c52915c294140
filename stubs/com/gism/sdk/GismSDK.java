package com.gism.sdk;

import android.util.Log;

/**
 * Stand-in for the Gism attribution SDK, a vendor library that cannot be had here: each call is logged under the
 * tag "GismSDK".
 */
public class GismSDK {
    private static final String TAG = "GismSDK";

    public static void debug() {
        Log.i(TAG, "debug");
    }

    public static void init(GismConfig config) {
        Log.i(TAG, "init " + config.appId + " " + config.appChannel);
    }

    public static void onLaunchApp() {
        Log.i(TAG, "onLaunchApp");
    }

    public static void onExitApp() {
        Log.i(TAG, "onExitApp");
    }

    public static void onEvent(GismEventBuilder event) {
        Log.i(TAG, "onEvent " + event);
    }
}
