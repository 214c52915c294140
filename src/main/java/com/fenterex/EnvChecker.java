/*
 * Reports an emulator when any one of several fixed substrings or prefixes appears in the Build
 * fingerprint, hardware, model or product fields.
 */
package com.fenterex;

import android.content.Context;
import android.os.Build;

/**
 * Tells whether the SDK runs on an emulator, from the build's own description of the device.
 */
public class EnvChecker {
    public static boolean isEmulator(Context context) {
        // The tests are ORed, so a single match is enough; a fingerprint starting with generic
        // decides it on its own.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.contains("sdk");
    }
}
