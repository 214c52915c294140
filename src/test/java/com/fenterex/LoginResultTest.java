/*
 * Robolectric tests of login handling. setUp registers a fresh activity and an LSListener that
 * records only login calls, as "login code msg". tearDown clears the user, listener and activity
 * from the shared CoreData so tests stay independent. The tests drive ResponseValidator.validate
 * and login, LoginManager.checkLogin and authorize, and AccountListAdapter. They then check the
 * current user, what AccountPrefs and AccountStore kept, toasts, dialogs and the recorded calls.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.decoder.StringDecoder;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The login reply handler (ResponseValidator), the result handed to the game, and the remembered accounts. */
@RunWith(RobolectricTestRunner.class)
public class LoginResultTest {
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreData.getInstance().refreshSDKActivity(activity);
        ActivityStack.getInstance().onActivityCreated(activity, null);
        CoreData.getInstance().setListener(new LSListener() {
            @Override
            public void init(int code, String msg) {
            }

            @Override
            public void login(int code, String msg) {
                // Only login calls are recorded, so any other listener callback leaves calls
                // unchanged.
                calls.add("login " + code + " " + msg);
            }

            @Override
            public void paySuccess(int code, String msg) {
            }

            @Override
            public void logout() {
            }

            @Override
            public void payCancel() {
            }

            @Override
            public void exit() {
            }
        });
    }

    @After
    public void tearDown() {
        ActivityStack.getInstance().onActivityDestroyed(activity);
        CoreData.getInstance().setUser(null);
        CoreData.getInstance().setListener(null);
        CoreData.getInstance().refreshSDKActivity(null);
    }

    /**
     * Builds an Account with a fixed uid and a token; the token appears in the recorded login
     * text.
     */
    private static Account account(String name, String password) {
        Account user = new Account();
        user.setAccount(name);
        user.setPassword(password);
        user.setUid("42");
        user.setToken("token-42");
        return user;
    }

    @Test
    public void aLoginMakesTheUserCurrentAndRememberedAndTheGameGetsItsToken() throws Exception {
        // The reply's status and its user are read under hidden keys, one and the same (""), so a successful
        // reply cannot carry the user: the handler stops there. The rest starts behind that, from the user.
        assertThrows(JSONException.class, () -> ResponseValidator.validate(activity, "{\"\":0}", "player", "123456", false));
        // The throwing validate must leave no current user behind.
        assertNull(CoreData.getInstance().getUser());

        Account user = account("player", "123456");
        // login alone makes the user current and stores its name and password in AccountPrefs.
        ResponseValidator.login(activity, user);
        assertSame(user, CoreData.getInstance().getUser());
        assertEquals("player", AccountPrefs.getAccount(activity));
        assertEquals("123456", AccountPrefs.getPassword(activity));
        // the account list's folder and file names are hidden: its path is the storage folder itself, so the list
        // keeps nothing (and quiet login, the login page and the account popup never find a stored account)
        assertTrue(AccountStore.loadAccounts(activity).isEmpty());

        // checkLogin reports the current user to the listener with code 0 and the user's token as
        // the message.
        LoginManager.getInstance().checkLogin();
        assertEquals(Collections.singletonList("login 0 token-42"), calls);
    }

    @Test
    public void aRefusedOrFailedLoginLeavesNoUser() throws Exception {
        // A status of -1 makes validate return false and show a toast.
        assertFalse(ResponseValidator.validate(activity, "{\"\":-1}", "player", "123456", false));
        // The toast appears only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // the message is read under the same hidden key as the status
        assertEquals("-1", ShadowToast.getTextOfLatestToast());

        // no login endpoint (UrlRewriter.init stops at the hidden config asset): the request fails
        LoginManager.getInstance().authorize(activity, "player", "123456", null);
        // The loading dialog may appear and be dismissed after authorize returns, so the latest
        // dialog is read again on each turn for up to 5 s.
        long end = System.currentTimeMillis() + 5000;
        Dialog loading = null;
        while ((loading == null || !shadowOf(loading).hasBeenDismissed()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            loading = ShadowDialog.getLatestDialog();
        }
        assertTrue(shadowOf(loading).hasBeenDismissed());

        assertNull(CoreData.getInstance().getUser());
        // With nothing stored, AccountPrefs reads back "".
        assertEquals("", AccountPrefs.getAccount(activity));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void deletingTheCurrentAccountInTheListStopsAtTheRowLayout() {
        ResponseValidator.login(activity, account("player", "123456"));
        List<Account> shown = new ArrayList<>(Collections.singletonList(account("player", "123456")));
        // The adapter lists one account equal to the current user, with null for the arguments
        // this test does not use.
        AccountListAdapter adapter = new AccountListAdapter(activity, null, LayoutInflater.from(activity), shown,
                StringDecoder.decode(new byte[]{}, new byte[]{}), null);
        // the row's layout name is hidden, so no row (and no delete button) is made; the current account stays
        assertThrows(Resources.NotFoundException.class, () -> adapter.getView(0, null, new FrameLayout(activity)));
        // Because getView failed, the stored current account is unchanged.
        assertEquals("player", AccountPrefs.getAccount(activity));
    }
}
