/*
 * Reads one entry, chosen by its id, from the installed APK file's signing block and returns it as
 * text; nothing is cached here.
 */
package com.fenterex;

import android.content.Context;

/**
 * The channel (refer) written into the installed APK's signing block by the channel packager, or null.
 */
public class ConfigFileReader {
    /** Id of the channel entry in the APK signing block. */
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    public static String readConfigString(Context context) {
        return MapFileReader.readEntry(DeviceInfoUtils.getApkFile(context), CHANNEL_BLOCK_ID);
    }
}
