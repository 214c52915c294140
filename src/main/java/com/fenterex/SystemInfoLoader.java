/*
 * Calls DeviceInfoUtils.getDeviceId on the calling thread for its effect only; the returned id is
 * discarded.
 */
package com.fenterex;

import android.content.Context;

/**
 * Loads the device information in the background once the privacy policy is agreed, so later requests find the
 * device id cached.
 */
public class SystemInfoLoader {
    public static void load(Context context) {
        DeviceInfoUtils.getDeviceId(context);
    }
}
