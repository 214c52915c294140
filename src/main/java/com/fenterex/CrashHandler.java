/*
 * Catches uncaught exceptions, hands each distinct crash to CrashReporter once, then passes
 * control on to the handler it replaced. If it replaced none, it kills the process. Crash records
 * that CrashReporter's worker thread has saved as Properties files in the app's files directory
 * are read back by sendCachedCrashes and uploaded through ServerApi. A file is removed only once
 * it has nothing to send or its upload succeeds. CrashReporter.init installs the instances, and
 * handledExceptions is shared by all of them.
 */
package com.fenterex;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.strings.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Properties;

/**
 * Crash Handler
 */
public class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler {

    /**
     * The handler that was installed before this one; each crash is forwarded to it after
     * reporting, so existing crash behaviour is kept.
     */
    @Nullable
    private final Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Tags of crashes already reported, shared across every CrashHandler instance, so that a chain
     * of several of these handlers reports a crash once.
     */
    public static HashSet<String> handledExceptions;

    /**
     * Holds the application context weakly; it is null when the constructor got a null context,
     * and then crashes are not reported.
     */
    private WeakReference<Context> contextRef;

    static {
        // loads StringDecoder before use
        int marker = StringDecoder.initMarker;
        handledExceptions = new HashSet<>();
    }

    @WorkerThread
    public static void sendCachedCrashes(@NonNull Context context) {
        // CrashFileFilter picks which files count as cached crashes; listFiles returns null if the
        // directory can't be read, so nothing is sent.
        File[] files = context.getFilesDir().listFiles(new CrashFileFilter());
        if (files != null) {
            for (File file : files) {
                // Each file is handled on its own, so one unreadable or failing file only prints
                // its error and the loop moves on to the next.
                try {
                    FileInputStream inputStream = new FileInputStream(file.getAbsolutePath());
                    try {
                        Properties properties = new Properties();
                        properties.load(inputStream);
                        uploadCrashFile(context, file, properties);
                    } catch (Throwable e) {
                        // The stream is closed before the error is rethrown, so a failed load or
                        // upload does not leak the file handle.
                        try {
                            inputStream.close();
                        } catch (Throwable closeError) {
                            // ignore
                        }
                        throw e;
                    }
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public CrashHandler(Context context, @Nullable Thread.UncaughtExceptionHandler handler) {
        defaultHandler = handler;
        if (context != null) {
            // Only the application context is kept, so a crash handler never pins an Activity.
            contextRef = new WeakReference<>(context.getApplicationContext());
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        getStackTrace(e);
        // The tag joins the thread, the exception class and the exception's identity hash. The
        // main thread's handler can forward to its ThreadGroup, which then calls the default
        // handler, which is also a CrashHandler. The same Throwable on the same thread then gives
        // the same tag, so it is reported once.
        String errorTag = t.toString() + e.getClass().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + Integer.toHexString(e.hashCode());
        if (handledExceptions.add(errorTag)) {
            Context context = contextRef != null ? contextRef.get() : null;
            if (context != null) {
                // The stack trace goes in as the action argument, and crashInfo is passed as null.
                CrashReporter.getInstance().reportCrash(contextRef != null ? contextRef.get() : null, StringDecoder.decode(new byte[]{}, new byte[]{}), null, getStackTrace(e));

                // wait a bit for crash report
                SystemClock.sleep(300);
            }
            // For a crash on the main thread, ActionTracker also records action 3.
            if (Looper.getMainLooper().getThread() == t) {
                ActionTracker.getInstance().trackAction(3);
            }
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            e.printStackTrace();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    @NonNull
    public static String getStackTrace(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        e.printStackTrace(writer);
        writer.flush();
        return stringWriter.toString();
    }

    @WorkerThread
    private static void uploadCrashFile(Context context, File file, Properties properties) {
        String androidId = properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String crashInfo = properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String reportAction = properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A record with no crash info is deleted without being sent. Otherwise the file is deleted
        // only when uploadCrash returns true, and a failed upload leaves it for the next
        // sendCachedCrashes call.
        if (TextUtils.isEmpty(crashInfo)) {
            file.delete();
        } else if (ServerApi.getInstance().uploadCrash(context, androidId, crashInfo, reportAction)) {
            file.delete();
        }
    }
}
