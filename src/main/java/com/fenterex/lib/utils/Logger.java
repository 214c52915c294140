/*
 * Static wrappers over android.util.Log that all write under one tag, decoded once in the static
 * initializer. Info messages always reach the log; debug, warning and error messages, including
 * throwable traces, are written only while AppConfig.DEBUG is true.
 */
package com.fenterex.lib.utils;

import android.util.Log;

import com.fenterex.AppConfig;
import com.decoder.StringDecoder;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
    /**
     * Decoded once when the class initializes, then shared by every logging call here.
     */
    private static final String TAG;

    public static final int DEFAULT_LEVEL;

    static {
        byte tag_bytes[] = {};
        byte iv_bytes[] = {};
        TAG = StringDecoder.decode(tag_bytes, iv_bytes);

        DEFAULT_LEVEL = 0;
    }

    // The level under the other names that callers read it by.
    public static final int level = DEFAULT_LEVEL;
    public static final int logLevel = DEFAULT_LEVEL;
    public static final int LEVEL = DEFAULT_LEVEL;
    public static final int flag = DEFAULT_LEVEL;

    public static void i(String content){

        privateI(content);
    }

    // Info messages are always logged, regardless of the debug flag
    private static void privateI(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String content) {
        privateD(content);
    }

    private static void privateD(String msg) {
        if (AppConfig.DEBUG){
            // Debug messages are written at info priority, so a log filter set to info shows them,
            // but only while AppConfig.DEBUG is true.
            Log.i(TAG, msg);
        }
    }

    public static void e(String content) {
        privateE(content);
    }

    private static void privateE(String msg) {
        if (AppConfig.DEBUG){
            Log.e(TAG, msg);
        }
    }

    public static  void w(String msg) {
        privateW(msg);
    }

    private static void privateW(String msg) {
        if (AppConfig.DEBUG){
            Log.w(TAG, msg);
        }
    }

    public static void e(Throwable e){
        privateE(e);
    }

    private static void privateE(Throwable e) {
        if (AppConfig.DEBUG){
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // Each throwable in the cause chain is printed into one buffer in turn, so an
            // exception wrapping one cause yields two traces in a single log entry.
            do {
                e.printStackTrace(pw);
                e = e.getCause();
            } while (e != null);
            pw.close();
            String result = sw.toString();
            Log.e(TAG, result);

        }
    }



}
