/*
 * Wraps the GDT action SDK in a singleton that queues start, stop, resume and amount events as
 * messages for a GdtLogHandler running on its own background thread. The caller's thread never
 * does the reporting. init must succeed first: it needs a user id and action key from GameData,
 * starts the HandlerThread and then calls GDTAction.init. Message codes 0 to 3 mark the event
 * kinds, and clearPending drops anything still queued.
 */
package com.fenterex.lib.ad.stats;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.utils.Logger;
import com.fenterex.SdkConfig;
import com.strings.StringDecoder;
import com.qq.gdt.action.GDTAction;

class GdtActionWrapper {
    private static volatile GdtActionWrapper instance;
    /**
     * These flags are static, so they are shared class-wide; getInstance ensures the constructor
     * that writes sdkAvailable runs once.
     */
    private static boolean sdkAvailable;
    private static boolean initialized;
    /**
     * Starts true and is replaced with the configured value only when GDTAction.init succeeds.
     */
    boolean debugMode = true;
    /**
     * Stays null until init reaches thread creation; every send method checks it before posting.
     */
    private Handler handler; // 异步上报处理

    private GdtActionWrapper() {
        // Probe whether the GDT action SDK is on the classpath
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sdkAvailable = true;
        } catch (ClassNotFoundException e) {
            sdkAvailable = false;
        }
    }

    public static GdtActionWrapper getInstance() {
        if (instance == null) {
            synchronized (GdtActionWrapper.class) {
                if (instance == null) instance = new GdtActionWrapper();
            }
        }
        return instance;
    }

    public void init(Application app) {
        if (!sdkAvailable || !SdkConfig.analyticsEnabled) return;

        GameData config = GameData.get(app);
        String userId = config.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String actionKey = config.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(actionKey)) return;

        // Calling equals on the decoded constant means a missing debug property yields false
        // instead of throwing.
        boolean isDebug = StringDecoder.decode(new byte[]{}, new byte[]{}).equals(
                config.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})));

        HandlerThread thread = new HandlerThread(StringDecoder.decode(new byte[]{}, new byte[]{}));
        thread.start();
        // getLooper blocks until the started thread has prepared its looper, so the handler is
        // bound to a live queue.
        handler = new GdtLogHandler(this, thread.getLooper());

        try {
            GDTAction.init(app, userId, actionKey);
            initialized = true;
            debugMode = isDebug;
        } catch (Exception e) {
            int level = Logger.level;
            // On failure the background thread quits; handler stays non-null but initialized is
            // false, so sends are skipped.
            thread.quit();
        }
    }

    public void sendStartEvent() {
        if (sdkAvailable && initialized && SdkConfig.analyticsEnabled && handler != null) {
            // Message codes: 0 start, 1 stop, 2 resume, 3 amount.
            handler.sendEmptyMessage(0);
        }
    }

    public void sendStopEvent() {
        if (sdkAvailable && initialized && SdkConfig.analyticsEnabled && handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    public void sendResumeEvent() {
        if (sdkAvailable && initialized && SdkConfig.analyticsEnabled && handler != null) {
            handler.sendEmptyMessage(2);
        }
    }

    public void sendAmount(int cents) {
        if (sdkAvailable && initialized && SdkConfig.analyticsEnabled && handler != null) {
            // The amount goes in both arg1 and arg2; for example, 500 cents gives arg1 = arg2 =
            // 500.
            handler.obtainMessage(3, cents, cents).sendToTarget();
        }
    }

    public void clearPending() {
        if (handler != null) {
            // A null token removes every pending message and callback, and this works regardless
            // of whether init ran.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
