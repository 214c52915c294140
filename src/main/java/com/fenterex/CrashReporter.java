/*
 * Installs CrashHandler as the process-wide default handler and as the main thread's own handler,
 * and runs crash persistence and upload on one background HandlerThread. reportCrash packs the
 * crash fields into a message, and the worker saves them through PropertiesStore and then flushes
 * every cached crash file. init also queues a flush, so crashes saved by earlier runs are sent at
 * startup. The worker handles messages one at a time, so saves and uploads never overlap. Use it
 * through getInstance().
 */
package com.fenterex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.strings.StringDecoder;

import java.util.Properties;

public class CrashReporter {

    static {
        // loads StringDecoder before use
        int marker = StringDecoder.initMarker;
    }

    /**
     * Handlers are compared by class name, so calling init again does not wrap a CrashHandler in
     * another one. Each new handler wraps whatever was there, and that handler still runs after
     * reporting.
     */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler == null || !CrashHandler.class.getName().equals(handler.getClass().getName())) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context, handler));
        }

        // If the main thread has no handler of its own, this returns its ThreadGroup, which gets
        // wrapped. That is why a main-thread crash can reach a CrashHandler twice and needs
        // handledExceptions to dedupe it.
        handler = Looper.getMainLooper().getThread().getUncaughtExceptionHandler();
        if (handler == null || !CrashHandler.class.getName().equals(handler.getClass().getName())) {
            Looper.getMainLooper().getThread().setUncaughtExceptionHandler(new CrashHandler(context, handler));
        }

        // Queued on the worker, so reading and uploading old crash files never blocks the caller.
        this.handler.obtainMessage(MSG_CMD_POST_CACHED_CRASH, context).sendToTarget();
    }

    private static CrashReporter instance;

    private final Handler handler;

    private CrashReporter() {
        // The worker thread is started here and never quit, so it lives as long as the process.
        HandlerThread handlerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, new byte[]{}));
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Unknown message codes fall through the switch and are ignored.
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_CMD_SAVE_CRASH:
                        Context context = (Context) msg.obj;
                        Properties properties = new Properties();
                        // Bundle.getString returns the given default when the key is missing or
                        // mapped to null, so a null crashInfo or action arrives here as the
                        // fallback value.
                        String androidId = msg.getData().getString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String crashInfo = msg.getData().getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                        String reportExtra = msg.getData().getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                        properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), androidId);
                        properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), crashInfo);
                        properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), reportExtra);
                        // After saving, all cached files are flushed, including the one just
                        // written.
                        PropertiesStore.saveIfValid(context, properties);
                        CrashHandler.sendCachedCrashes(context);
                        break;

                    case MSG_CMD_POST_CACHED_CRASH:
                        context = (Context) msg.obj;
                        CrashHandler.sendCachedCrashes(context);
                        break;
                }
            }
        };
    }

    /**
     * The instance is created lazily, and the null check is repeated under the class lock so that
     * two threads racing here build only one worker.
     */
    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    private static final int MSG_CMD_SAVE_CRASH = 1;
    private static final int MSG_CMD_POST_CACHED_CRASH = 2;

    /**
     * Returns as soon as the message is queued; the save and upload happen later on the worker.
     * CrashHandler sleeps briefly after calling this so the worker gets a chance to run before the
     * process dies.
     */
    public void reportCrash(@NonNull Context context, @NonNull String androidId, @Nullable String crashInfo, @Nullable String action) {
        Message message = handler.obtainMessage(MSG_CMD_SAVE_CRASH, context);
        Bundle bundle = message.getData();

        bundle.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), androidId);
        bundle.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), crashInfo);
        bundle.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), action);

        message.sendToTarget();
    }

}
