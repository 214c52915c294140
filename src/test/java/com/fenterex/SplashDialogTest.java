/*
 * Shows the splash through SdkBootstrap using GameData installed by GameDataFixture and placed in
 * PlatformKind.gameData. Idling the main looper then runs the 0 ms close. Once the splash is gone,
 * the quiet login has no saved account, so it registers one, and that request shows a second
 * dialog. The fixture and the static gameData are cleared after the test so later tests start
 * without them.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.model.init.GameData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashDialogTest {

    @After
    public void tearDown() throws Exception {
        GameDataFixture.clear();
        PlatformKind.gameData = null;
    }

    @Test
    public void splashClosesAfterItsDelayAndTheQuietLoginStarts() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CoreData.getInstance().refreshSDKActivity(activity);
        // The hidden keys all read "0": a splash delay of 0 ms and an unreadable colour (black).
        GameData gameData = GameDataFixture.install("0");
        // 1 turns the splash on; the quiet-login flag picks the login that runs after it.
        gameData.setIsSplashShow(1);
        gameData.setUseQuietLogin(true);
        PlatformKind.gameData = gameData;

        SdkBootstrap.showSplash(SdkBootstrap.getInstance());
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog);
        assertTrue(splash.isShowing());

        // Idling runs the posted main-thread work, including the 0 ms close, so the splash is no
        // longer showing afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isShowing());
        // No saved account: the quiet login registers one, and its request showed its loading dialog.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Exactly two dialogs have been shown: the splash first, then a different one from the
        // login request.
        assertEquals(2, shown.size());
        assertNotSame(splash, shown.get(1));
    }
}
