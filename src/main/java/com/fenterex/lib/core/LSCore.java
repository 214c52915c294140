/*
 * Lazily creates one shared LSCore, guarded by the class lock. getPlatform gives GameCore a new
 * CorePlatform each time it is called, built from the context, game data and listener passed in.
 */
package com.fenterex.lib.core;

import android.content.Context;

import com.fenterex.lib.ILSApi;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.platform.CorePlatform;

/**
 * The SDK facade the game calls; its platform is CorePlatform.
 */
public class LSCore extends GameCore {
    private static LSCore instance;

    public static synchronized LSCore getInstance() {
        if (instance == null) {
            instance = new LSCore();
        }
        return instance;
    }

    @Override
    public ILSApi getPlatform(Context context, GameData gameData, LSListener listener) {
        return new CorePlatform(context, gameData, listener);
    }
}
