/*
 * Callback that answers platform initialization by storing a platform in the static
 * GameCore.sdkapi, calling initPlatform on it with the core's context, and then calling quit() on
 * the core's worker. onPlatformInit uses whatever core.getPlatform returns, while
 * onCorePlatformInit always constructs a CorePlatform.
 */
package com.fenterex.lib.core;

import com.fenterex.PlatformKind;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.platform.BasePlatform;
import com.fenterex.lib.platform.CorePlatform;
import com.fenterex.lib.utils.Logger;
import com.obfuscation.StringDecoder;

class ExtendedPlatformInitializer implements PlatformKind.PlatformCallback {
    final GameCore core;

    ExtendedPlatformInitializer(GameCore core) {
        this.core = core;
    }

    @Override public void onPlatformInit() {
        Logger.i(StringDecoder.decode(
                new byte[]{},
                new byte[]{}));
        // The cast below needs getPlatform to return a BasePlatform; anything else throws
        // ClassCastException before quit() is reached.
        GameCore.sdkapi = core.getPlatform(GameCore.getContext(core), PlatformKind.CORE, CoreData.getInstance().getListener());
        ((BasePlatform) GameCore.sdkapi).initPlatform(GameCore.getContext(core));
        // quit() runs only after sdkapi is set and initialized, so work the worker releases
        // afterwards finds the platform ready.
        core.worker.quit();
    }

    @Override public void onCorePlatformInit() {
        Logger.i(StringDecoder.decode(
                new byte[]{},
                new byte[]{}));
        GameCore.sdkapi = new CorePlatform(GameCore.getContext(core), PlatformKind.CORE, CoreData.getInstance().getListener());
        ((BasePlatform) GameCore.sdkapi).initPlatform(GameCore.getContext(core));
        core.worker.quit();
    }
}
