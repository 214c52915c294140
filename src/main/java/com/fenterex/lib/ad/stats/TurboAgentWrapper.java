/*
 * Wraps the Kwai TurboAgent SDK behind a singleton held in a nested holder class. It reports page
 * resume and pause, role creation and upgrade, order submission and payment. init needs an app id
 * and name from GameData, and the report methods run only after init completes while the SDK class
 * is present and analytics is enabled. reportAdInit is the exception: it needs only the SDK class.
 */
package com.fenterex.lib.ad.stats;

import android.app.Activity;
import android.content.Context;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.kwai.monitor.ls_rename.ad;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.SdkConfig;
import com.strings.StringDecoder;

class TurboAgentWrapper {
    private boolean sdkAvailable;
    private boolean initialized;

    private TurboAgentWrapper() {
        // Probe whether the Kwai SDK is on the classpath
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sdkAvailable = true;
        } catch (ClassNotFoundException e) {
            sdkAvailable = false;
        }
    }

    void init(Context ctx) {
        if (!sdkAvailable || !SdkConfig.analyticsEnabled) return;

        GameData data = GameData.get(ctx);
        String appId = data.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String appName = data.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Only null stops init; an empty id or name still goes on to TurboAgent.init.
        if (appId == null || appName == null) return;

        String channel = data.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        TurboConfig config = TurboConfig.TurboConfigBuilder.create(ctx)
                .setAppId(appId)
                .setAppName(appName)
                .setAppChannel(channel)
                .setEnableDebug(data.getDebug() == 1)
                .build();
        TurboAgent.init(config);
        initialized = true;
    }

    void resumePage(Context ctx) {
        // ctx is cast to Activity, so passing any other Context throws ClassCastException.
        if (isReady()) TurboAgent.onPageResume((Activity) ctx);
    }

    void pausePage(Context ctx) {
        if (isReady()) TurboAgent.onPagePause((Activity) ctx);
    }

    void createRole(String uid) {
        if (isReady()) TurboAgent.onGameCreateRole(uid);
    }

    void reportAdInit() {
        // Needs only the SDK class, so this runs even before init or with analytics disabled; any
        // exception is printed.
        if (!sdkAvailable) return;
        try {
            ad.a(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void upgradeRole(String lvl) {
        if (isReady()) {
            try {
                TurboAgent.onGameUpgradeRole(Integer.parseInt(lvl));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    void submitOrder(int cents) {
        // Double division keeps cents; for example, 1999 becomes 19.99.
        if (isReady()) TurboAgent.onOrderSubmit(cents / 100.0);
    }

    void trackPayment(int cents) {
        if (isReady()) {
            TurboAgent.onPay(cents / 100.0);
            // The unrounded cent amount goes on to ActionLogImp with null extras.
            ActionLogImp.reportOrderEvent(cents, null);
        }
    }

    private boolean isReady() {
        return sdkAvailable && initialized && SdkConfig.analyticsEnabled;
    }

    /**
     * The JVM initializes InstanceHolder on first access, creating exactly one instance without
     * explicit locking.
     */
    static class InstanceHolder {
        static final TurboAgentWrapper instance = new TurboAgentWrapper();
    }
}
