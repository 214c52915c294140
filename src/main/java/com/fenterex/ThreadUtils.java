/*
 * Throws IllegalStateException on any thread whose Looper is not the main Looper, including
 * threads without one.
 */
package com.fenterex;

import android.os.Looper;

import com.decoder.StringDecoder;

public class ThreadUtils {
    public static void assertMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }
}
