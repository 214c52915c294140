/*
 * Wraps the Gism SDK in a lazily created singleton that reports app launch, exit, registration and
 * payment. The constructor checks once whether the SDK class exists. init needs a non-empty app id
 * and app name from GameData before it builds a GismConfig and starts the SDK. Each report
 * requires the SDK class, the analytics switch and a completed init. Payments are also passed on
 * to ActionLogImp.
 */
package com.fenterex.lib.ad.stats;

import android.app.Application;
import android.text.TextUtils;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.SdkConfig;
import com.strings.StringDecoder;

class GismAgent {
    private static volatile GismAgent instance;
    private boolean initialized;
    private boolean sdkAvailable;

    private GismAgent() {
        // Probe whether the Gism SDK is on the classpath
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sdkAvailable = true;
        } catch (ClassNotFoundException e) {
            sdkAvailable = false;
        }
    }

    public static GismAgent getInstance() {
        if (instance == null) {
            synchronized (GismAgent.class) {
                if (instance == null) {
                    instance = new GismAgent();
                }
            }
        }
        return instance;
    }

    /**
     * Checks only that the SDK class exists, so it can run before init and while analytics is
     * disabled.
     */
    public void enableDebug() {
        if (sdkAvailable) GismSDK.debug();
    }

    public void init(Application app) {
        if (!sdkAvailable || !SdkConfig.analyticsEnabled) return;

        GameData config = GameData.get(app);
        String appId = config.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String appName = config.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Both values must be non-empty, or init returns with initialized still false.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appName)) return;

        // SDK debug mode is turned on only when the configured debug flag is exactly 1.
        if (config.getDebug() == 1) GismSDK.debug();

        String channel = config.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        GismConfig sdkConfig = GismConfig.newBuilder(app)
                .appID(appId)
                .appName(appName)
                .appChannel(channel)
                .build();
        GismSDK.init(sdkConfig);
        // This is set only after GismSDK.init returns without throwing.
        initialized = true;
    }

    public void trackLaunch() {
        if (sdkAvailable && SdkConfig.analyticsEnabled && initialized) {
            GismSDK.onLaunchApp();
        }
    }

    public void reportExit() {
        if (sdkAvailable && SdkConfig.analyticsEnabled && initialized) {
            GismSDK.onExitApp();
        }
    }

    public void trackRegister(String method) {
        if (sdkAvailable && SdkConfig.analyticsEnabled && initialized) {
            // Registration is always reported as successful, with the caller's method as the type.
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(true)
                    .registerType(method)
                    .build());
        }
    }

    public void trackPayment(int cents) {
        if (sdkAvailable && SdkConfig.analyticsEnabled && initialized) {
            // Float division keeps fractional units; for example, 1999 cents becomes 19.99f.
            GismSDK.onEvent(GismEventBuilder.onPayEvent()
                    .isPaySuccess(true)
                    .payAmount(cents / 100f)
                    .build());
            // The raw cent amount goes on to ActionLogImp with no extras.
            ActionLogImp.reportOrderEvent(cents, null);
        }
    }
}
