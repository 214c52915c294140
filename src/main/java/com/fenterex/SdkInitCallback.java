package com.fenterex;

import android.content.Context;

import com.fenterex.lib.http.Callback;

/**
 * The reply of the init call (SdkBootstrap.init → DeviceReporter.loadRemoteLists), failed or not: the platform is
 * created and reports init to the game, then the splash or the quiet login follows. The steps use the SDK's current
 * context, not the one the call was made with.
 */
public class SdkInitCallback implements Callback {
    private final SdkBootstrap bootstrap;

    public SdkInitCallback(SdkBootstrap bootstrap, Context context) {
        this.bootstrap = bootstrap;
    }

    @Override
    public void callback(String result) {
        bootstrap.listener.onPlatformInit();
        SdkBootstrap.showSplash(bootstrap);
    }
}
