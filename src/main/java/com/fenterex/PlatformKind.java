/*
 * Abstract start-up step for a platform: a subclass implements init and reports through listener's
 * two callbacks, while gameData and CORE are static, so every subclass and instance shares one
 * copy.
 */
package com.fenterex;

import android.content.Context;

import com.fenterex.lib.model.init.GameData;

/**
 * Start-up of a platform: init loads the game data (gameData, also CORE, the data the platform is built with) and
 * tells listener when the platform can be created.
 */
public abstract class PlatformKind {
    public static GameData CORE;
    protected static GameData gameData;

    public PlatformCallback listener;

    public abstract void init(Context context);

    public interface PlatformCallback {
        void onPlatformInit();

        void onCorePlatformInit();
    }
}
