/*
 * Holds a flags constant fixed at 0 and a log method that only calls toString and discards the
 * result.
 */
package com.fenterex;

import android.support.annotation.NonNull;

import com.decoder.StringDecoder;

public final class DebugUtils {

    public static final int flags;

    static {
        flags = 0;
        int decoderFlag = StringDecoder.flag;
    }


    public static void log(@NonNull Object obj) {
        obj.toString();
    }
}
