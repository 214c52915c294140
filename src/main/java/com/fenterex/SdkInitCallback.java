/*
 * The callback that SdkBootstrap hands to the init request; it holds the bootstrap and the context
 * that are needed once the reply arrives.
 */
package com.fenterex;

import android.content.Context;

import com.decoder.StringDecoder;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply of the init call (SdkBootstrap.init → ServerApi.loadRemoteLists), failed or not: the reply's update
 * data goes to the update check (ApkInstaller.checkUpdate, with the context the call was made with), then the platform
 * is created and reports init to the game, then the splash or the quiet login follows.
 */
public class SdkInitCallback implements Callback {
    private final SdkBootstrap bootstrap;
    private final Context context;

    public SdkInitCallback(SdkBootstrap bootstrap, Context context) {
        this.bootstrap = bootstrap;
        this.context = context;
    }

    @Override
    public void callback(String result) {
        try {
            // optJSONObject yields null when the field is missing, and that null is passed on to
            // checkUpdate as it is.
            ApkInstaller.checkUpdate(context, new JSONObject(result).optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } catch (JSONException e) {
            // A reply that is not JSON is only logged; init still reports to the game and shows
            // the splash, so a failed init call never stalls startup.
            Logger.e(e);
        }
        bootstrap.listener.onPlatformInit();
        SdkBootstrap.showSplash(bootstrap);
    }
}
