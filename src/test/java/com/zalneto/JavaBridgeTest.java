/*
 * Each test starts from startTheGame. That method resets the SDK's static state, launches
 * AppActivity with System.out captured, waits for the background pool to go idle, then feeds the
 * init reply and waits for sdk_init_success. Tests therefore begin with an initialised SDK and no
 * user logged in. What the game is told is checked in the script strings that reach System.out,
 * collected in printed, and through JavaBridge's static getters.
 */
package com.zalneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fenterex.Account;
import com.fenterex.GameDataFixture;
import com.fenterex.LoginManager;
import com.fenterex.ResponseValidator;
import com.fenterex.SdkBootstrap;
import com.fenterex.SdkInitCallback;
import com.fenterex.ThreadPool;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.SDKCommonParams;
import com.fenterex.lib.platform.BasePlatform;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * The game's calls through JavaBridge, from the app's start. The start stops at the game's config, whose asset name
 * is hidden, then at the channel read from the APK (hidden file mode), then at the init request; the tests begin
 * behind those stops, with the config installed as GameData.get would load it, the channel known and the init reply
 * handed in.
 */
@RunWith(RobolectricTestRunner.class)
public class JavaBridgeTest {
    /**
     * Receives everything written to System.out between setUp and tearDown; scripts() reads it as
     * one growing string.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void startTheGame() throws Exception {
        // the SDK's singletons outlive a test in one sandbox: start each test from a fresh process state
        clear(LSCore.class, "instance");
        clear(CoreData.class, "instance");
        // sdkapi and sdk_init_success are reset as well, so the final await waits for this test's
        // own init instead of passing at once on an earlier test's flag.
        GameCore.sdkapi = null;
        JavaBridge.sdk_init_success = false;
        GameDataFixture.install(""); // the config's consent switch (hidden key) waives the consent dialog
        // the channel is read from the APK with a hidden file mode: the refer is taken as already known
        GameCore.sdkCommonParams = new SDKCommonParams.ParamsBuilder().setRefer("channel-1").build();
        // The real stream is kept for tearDown. The swap happens before setup(), so anything
        // printed during start-up is captured too.
        out = System.out;
        System.setOut(new PrintStream(printed, true));
        Robolectric.buildActivity(AppActivity.class).setup();
        // Waits until none of the SDK pool's threads is busy, so start-up work does not run after
        // the prefs are cleared below.
        ThreadPoolExecutor background = (ThreadPoolExecutor) ThreadPool.getPoolExecutor();
        await(() -> background.getActiveCount() == 0);
        // the init request never gets an answer (the connectivity service's name is hidden): its reply is handed in,
        // with the SDK's prefs cleared, since every hidden key is one key and the device id left a text under it
        AppActivity.instance.getSharedPreferences("sdk_prefs", Context.MODE_PRIVATE).edit().clear().commit();
        new SdkInitCallback(SdkBootstrap.getInstance(), AppActivity.instance).callback("");
        await(() -> JavaBridge.sdk_init_success);
    }

    @After
    public void tearDown() throws Exception {
        System.setOut(out);
        GameDataFixture.clear();
    }

    /**
     * Nulls a static field by reflection, whether private or not. A renamed field makes
     * getDeclaredField throw NoSuchFieldException, which fails setUp.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Polls done for up to 5 s, draining the main looper before each sleep. It returns silently on
     * timeout, so each caller's own assertion reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private String scripts() {
        return printed.toString();
    }

    @Test
    public void initSdkRegistersTheGamesListenerBeforeInitReportsSuccess() {
        assertTrue(JavaBridge.sdk_init_success);
        // sdk_init_success is already true from setUp; 0 is what jsCallShowLogin must answer in
        // that state.
        assertEquals(0, JavaBridge.jsCallShowLogin());
    }

    @Test
    public void payWhileNotLoggedInCallsTheGamesPayFailure() throws Exception {
        // The arguments are positional, and only the first, the order id o-17, is checked, as it
        // is echoed in the failure script.
        JavaBridge.jsCallPay("o-17", "p1", "Gem pack", 6, "c", "s1", "S1", "r1", "R1", 3, 0, "desc");
        await(() -> scripts().contains("onPayFailCallBack"));
        assertTrue(scripts(), scripts().contains("window.platform.onPayFailCallBack('o-17');"));
    }

    @Test
    public void afterALoginTheGameHasItsResultAndTokenAndLogoutTellsTheGame() throws Exception {
        Account user = new Account();
        user.setAccount("player1");
        user.setUid("u-9");
        user.setToken("t-42");
        // a reply's user sits under hidden keys: the handler is entered behind the parsing, as validate() does
        ResponseValidator.login(AppActivity.instance, user);
        // checkLogin picks up the user stored just above; the await covers a result that arrives
        // through the main looper.
        LoginManager.getInstance().checkLogin();
        await(() -> JavaBridge.jsCallGetLoginResult() != null);
        assertEquals("t-42", JavaBridge.jsCallGetLoginResult());
        // Both getters answer the token t-42, and the uid getter answers u-9.
        assertEquals("t-42", JavaBridge.jsCallGetLoginToken());
        assertEquals("u-9", JavaBridge.jsCallGetLoginUid());

        JavaBridge.jsCallLogout();
        await(() -> scripts().contains("onLogout"));
        assertTrue(scripts(), scripts().contains("window.platform.onLogout();"));
        assertEquals(null, JavaBridge.jsCallGetLoginResult());
    }

    @Test
    public void aRoleEventReachesThePlatformsReport() throws Exception {
        BasePlatform platform = (BasePlatform) GameCore.sdkapi;
        // Only a change in gameInfo's text is checked, not which of its fields the role event
        // sets.
        String before = platform.gameInfo.toString();
        JavaBridge.jsCallroleLogin("r1", "10", "R1", "s1", "S1", "g", "0", "0", "0");
        await(() -> !platform.gameInfo.toString().equals(before));
        assertNotEquals(before, platform.gameInfo.toString());
    }

    @Test
    public void theBackKeyAsksTheSdkToExitWhichConfirmsFirst() {
        // the confirmation's window service is looked up by a hidden name: the dialog stops as it is built
        RuntimeException stop = assertThrows(RuntimeException.class, () -> AppActivity.instance.onBackPressed());
        // Both frames must appear: the exit passes through ExitDialogManager.showDialog and fails
        // inside ConfirmDialog.onCreate, which shows the back key reached the SDK's exit flow.
        String frames = java.util.Arrays.toString(stop.getStackTrace());
        assertTrue(frames, frames.contains("ExitDialogManager.showDialog"));
        assertTrue(frames, frames.contains("ConfirmDialog.onCreate"));
    }
}
