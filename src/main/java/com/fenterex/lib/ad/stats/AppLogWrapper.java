/*
 * Wraps the AppLog analytics SDK in a lazily created singleton that reports registration, role
 * creation, level, purchase and checkout events and session pause and resume. The constructor
 * checks once whether the SDK class exists. init reads an app id and channel from GameData and
 * starts AppLog. Every report method does nothing until init has completed, the SDK class is
 * present and SdkConfig.analyticsEnabled is true. Exceptions thrown while reporting are caught and
 * printed, so they never reach the calling game code.
 */
package com.fenterex.lib.ad.stats;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.utils.Logger;
import com.fenterex.SdkConfig;
import com.fenterex.AppConfig;
import com.strings.StringDecoder;

import java.util.HashMap;

class AppLogWrapper {
    /**
     * volatile makes the fully constructed instance visible to threads that read it outside the
     * lock in getInstance.
     */
    private static volatile AppLogWrapper instance;
    private boolean sdkAvailable;
    private boolean initialized = false;

    private AppLogWrapper() {
        // Probe whether the AppLog SDK is on the classpath
        try {
            // A missing SDK class leaves sdkAvailable false, so init returns early and no AppLog
            // call is ever reached.
            Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sdkAvailable = true;
        } catch (ClassNotFoundException e) {
            sdkAvailable = false;
        }
    }

    public static AppLogWrapper getInstance() {
        if (instance == null) {
            synchronized (AppLogWrapper.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building an instance.
                if (instance == null) instance = new AppLogWrapper();
            }
        }
        return instance;
    }

    public void init(Context ctx) {
        if (!sdkAvailable || !SdkConfig.analyticsEnabled) return;

        GameData cfg = GameData.get(ctx);
        String id = cfg.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A missing or empty id stops init before AppLog is touched, so initialized stays false
        // and every report is skipped.
        if (TextUtils.isEmpty(id)) return;

        // Encryption and compression stay on unless the debug flag is exactly 1; for example,
        // debug 0 passes true.
        AppLog.setEncryptAndCompress(cfg.getDebug() != 1);
        String channel = cfg.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), GameCore.getRefer(ctx));
        // IMEI collection is enabled only below Android Q (API 29), and SDK logging only when the
        // debug flag is 1.
        InitConfig initConfig = new InitConfig(id, channel)
                .setUriConfig(0)
                .setLogger(new ILogger() {
                    @Override
                    public void log(String message, Throwable throwable) {
                        // Debug builds send the SDK message and throwable to logcat; other builds
                        // log only a fixed string through Logger.i and drop the message.
                        if (AppConfig.DEBUG)
                            Log.d(StringDecoder.decode(new byte[]{}, new byte[]{}), message, throwable);
                        else Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                })
                .setEnablePlay(true)
                .setAutoStart(true)
                .setImeiEnable(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                .setLogEnable(cfg.getDebug() == 1);
        initConfig.setAutoTrackEnabled(true);
        AppLog.init(ctx, initConfig);
        int level = Logger.level;
        // This is set only after AppLog.init returns, so an exception from AppLog.init leaves
        // every report a no-op.
        initialized = true;
    }

    public void trackRegister(String method, boolean success) {
        if (isReady()) {
            try {
                GameReportHelper.onEventRegister(method, success);
                int level = Logger.level;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void createRole(String name) {
        if (isReady()) {
            try {
                GameReportHelper.onEventCreateGameRole(name);
                int level = Logger.level;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updateLevel(String lvl) {
        if (isReady()) {
            try {
                // A non-numeric level such as "" makes parseInt throw; the catch below prints it
                // and no event is sent.
                GameReportHelper.onEventUpdateLevel(Integer.parseInt(lvl));
                int level = Logger.level;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void trackPurchase(String orderId, String goodsName, String goodsType, int value,
                              String currency, String paymentMethod, boolean isSuccess, int amountCents) {
        if (isReady()) {
            try {
                // Integer division drops the remainder, so 1999 cents is reported as 19.
                GameReportHelper.onEventPurchase(null, null, null,
                        value, currency, paymentMethod, isSuccess, amountCents / 100);
                // The SDK's ssid, did and iid travel as extras with the raw cent amount to
                // ActionLogImp, so that second report keeps the unrounded value.
                HashMap<String, Object> extras = new HashMap<>();
                extras.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppLog.getSsid());
                extras.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppLog.getDid());
                extras.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppLog.getIid());
                ActionLogImp.reportOrderEvent(amountCents, extras);
                int level = Logger.level;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void trackCheckout(int amountCents) {
        if (isReady()) {
            try {
                // Checkout is sent with fixed placeholder fields, quantity 1 and success true; the
                // amount is truncated to whole units as in trackPurchase.
                GameReportHelper.onEventCheckOut("", "", "", 1, true, "",
                        StringDecoder.decode(new byte[]{}, new byte[]{}), true, amountCents / 100);
                int level = Logger.level;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pauseSession(Context ctx) {
        if (isReady()) AppLog.onPause(ctx);
    }

    public void resumeSession(Context ctx) {
        if (isReady()) AppLog.onResume(ctx);
    }

    private boolean isReady() {
        // All three conditions are rechecked on each call, so switching SdkConfig.analyticsEnabled
        // off after init stops reports at once.
        return sdkAvailable && initialized && SdkConfig.analyticsEnabled;
    }
}
