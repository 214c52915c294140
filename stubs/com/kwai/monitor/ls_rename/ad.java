package com.kwai.monitor.ls_rename;

import android.util.Log;

/**
 * Stand-in for the Kwai monitor SDK's internal class that the ad wrapper calls at start (vendor library): the call
 * is logged under the tag "TurboAgent".
 */
public class ad {

    public static void a(String first, String second, boolean flag1, boolean flag2) {
        Log.i("TurboAgent", "a " + flag1 + " " + flag2);
    }
}
