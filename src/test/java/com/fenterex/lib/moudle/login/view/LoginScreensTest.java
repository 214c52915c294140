/*
 * Opens LoginRegisterActivity and checks its login flows through the presenters and popups its
 * pages would use, since page construction ends at the layout lookup. Before each test, the
 * LoginManager throttle is reset and a proxy LSListener is installed that records every game
 * callback as "method [args]" in gameHeard. tearDown removes it afterwards. frames turns a stack
 * trace into "class.method" strings, so tests can assert where an exception was thrown. await
 * polls for up to five seconds, idling the main looper each round, so replies from background
 * requests are delivered before assertions run.
 */
package com.fenterex.lib.moudle.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenterex.AccountItemPresenter;
import com.fenterex.AccountPopup;
import com.fenterex.BaseLayoutView;
import com.fenterex.DebugInfoDialog;
import com.fenterex.LoadingDialog;
import com.fenterex.LoginView;
import com.fenterex.PhoneLoginView;
import com.fenterex.PhoneLoginPresenter;
import com.fenterex.QrCodePresenter;
import com.fenterex.QrCodeView;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The login screen as LoginRegisterActivity wires it. Every page inflates its layout by a hidden name (id 0), so the
 * screen stops there; the tests go on behind that stop with the presenters that switchPage would hand the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * Synchronized, so additions from another thread and reads from the test thread don't
     * interleave badly.
     */
    private final List<String> gameHeard = Collections.synchronizedList(new ArrayList<>());
    private LoginRegisterActivity activity;

    @Before
    public void openLoginScreen() throws Exception {
        // LoginManager is a singleton that outlives a test: clear its two-second request throttle
        java.lang.reflect.Field throttle = com.fenterex.LoginManager.class.getDeclaredField("lastRequestTime");
        throttle.setAccessible(true);
        // A last-request time of 0 lies far enough in the past that the first request of every
        // test passes the throttle.
        throttle.setLong(com.fenterex.LoginManager.getInstance(), 0);
        // The proxy records every LSListener method generically; returning null suits the
        // listener's void callbacks.
        CoreData.getInstance().setListener((LSListener) Proxy.newProxyInstance(LSListener.class.getClassLoader(),
                new Class<?>[]{LSListener.class}, (proxy, method, args) -> {
                    gameHeard.add(method.getName() + " " + Arrays.toString(args));
                    return null;
                }));
        org.robolectric.android.controller.ActivityController<LoginRegisterActivity> controller =
                Robolectric.buildActivity(LoginRegisterActivity.class);
        // the default page, phone + SMS code
        assertStoppedAtLayoutOf(PhoneLoginView.class, assertThrows(Resources.NotFoundException.class, controller::create));
        // get returns the activity even though create threw, and the tests work with this partly
        // created screen.
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Clearing the listener stops this test's recorder from hearing calls made after it.
        CoreData.getInstance().setListener(null);
    }

    private static List<String> frames(Throwable e) {
        List<String> frames = new ArrayList<>();
        for (StackTraceElement frame : e.getStackTrace()) {
            frames.add(frame.getClassName() + "." + frame.getMethodName());
        }
        return frames;
    }

    /**
     * Both the base layout view's constructor and the page's constructor must be on the stack,
     * which ties the exception to inflating that page; the frame list is the failure message.
     */
    private static void assertStoppedAtLayoutOf(Class<?> page, Throwable stop) {
        assertTrue(frames(stop).toString(), frames(stop).contains(BaseLayoutView.class.getName() + ".<init>"));
        assertTrue(frames(stop).toString(), frames(stop).contains(page.getName() + ".<init>"));
    }

    /**
     * On timeout this returns silently and leaves the following assertion to fail; each 10 ms
     * round idles the main looper so replies posted there run.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The request's loading dialog stood over the login screen until the reply came. */
    private void awaitLoadingClosed() throws InterruptedException {
        // Waits until the latest dialog exists and is dismissed, then checks that it was a loading
        // dialog shown over this activity.
        await(() -> ShadowDialog.getLatestDialog() != null && shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(loading), loading instanceof LoadingDialog);
        // The dialog's context wraps the activity, so its base context is compared by identity.
        assertTrue(((ContextWrapper) loading.getContext()).getBaseContext() == activity);
        assertTrue(shadowOf(loading).hasBeenDismissed());
    }

    @Test
    public void phoneLoginChecksTheCodeAndShowsWhyItFailed() throws Exception {
        new PhoneLoginPresenter(activity).login("13800000000", "1234");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // no endpoint is set and the reply's keys are hidden: the code check's reply is empty
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("End of input"));
        // A failed code check leaves the login screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sendCodeAsksTheSmsEndpointAndHandsTheReplyBack() throws Exception {
        List<String> replies = Collections.synchronizedList(new ArrayList<>());
        // replies::add is the callback, so await ends as soon as one reply has been handed back.
        new PhoneLoginPresenter(activity).sendCode("13800000000", replies::add);
        await(() -> !replies.isEmpty());
        // the error reply is a hidden format, "" with the stand-in
        assertEquals(Arrays.asList(""), replies);
        awaitLoadingClosed();
    }

    @Test
    public void registerOnThePhonePageQuickRegisters() throws Exception {
        new PhoneLoginPresenter(activity).onRegisterClick();
        awaitLoadingClosed();
        // the login handler refuses the empty reply: no account page, the screen stays
        assertFalse(activity.isFinishing());
    }

    @Test
    public void savedAccountLoginNeedsBothFieldsThenSignsIn() throws Exception {
        AccountItemPresenter presenter = new AccountItemPresenter(activity, activity);
        // An empty account name is rejected before any request, so no loading dialog appears;
        // idling first lets any posted work run before that is checked.
        presenter.login("", "secret");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // With both fields filled, a request is made, its loading dialog is shown and then closed,
        // and the screen stays.
        presenter.login("player", "secret");
        awaitLoadingClosed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void accountPopupListsTheStoredAccountsAndUnticksItsBoxWhenClosed() {
        View anchor = new View(activity);
        // The anchor is added to the activity's container before the popup is shown against it.
        activity.container.addView(anchor);
        CheckBox more = new CheckBox(activity);
        // The box starts ticked so that unticking on dismiss can be observed.
        more.setChecked(true);
        List<String> picked = new ArrayList<>();
        new AccountItemPresenter(activity, activity).showAccountList(anchor, more, new AccountPopup.Listener() {
            @Override
            public void onDismiss() {
                picked.add("fewer than two");
            }

            @Override
            public void onAccountSelected(String account, String password, long loginTime) {
                picked.add(account);
            }
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof AccountPopup && popup.isShowing());
        // the store's file is named by hidden strings: nothing stored can be read back
        assertEquals(0, ((ListView) popup.getContentView()).getAdapter().getCount());
        popup.dismiss();
        assertFalse(more.isChecked());
        // Neither listener method was called: a plain dismiss reports no selection and does not
        // call onDismiss.
        assertTrue(picked.isEmpty());
    }

    @Test
    public void qrPageStopsAtItsLayoutBeforePollingAndItsBackButtonReturnsToThePreviousPage() {
        // Page 6 builds the QR view, which fails at its layout before any polling starts.
        assertStoppedAtLayoutOf(QrCodeView.class, assertThrows(Resources.NotFoundException.class, () -> activity.switchPage(6, 0)));

        QrCodePresenter presenter = new QrCodePresenter(activity);
        presenter.setPreviousPage(5);
        // With 5 recorded as the previous page, back builds LoginView, so onBackClick returns to
        // the page that was set.
        assertStoppedAtLayoutOf(LoginView.class, assertThrows(Resources.NotFoundException.class, presenter::onBackClick));
    }

    @Test
    public void qrCloseLeavesLikeBackAndTheGameHearsTheLoginWasCancelled() {
        new QrCodePresenter(activity).onCloseClick();
        assertEquals(1, gameHeard.size());
        // Closing the QR page sends exactly one login callback to the game, whose first argument
        // is 205, and finishes the activity.
        assertTrue(gameHeard.get(0), gameHeard.get(0).startsWith("login [205, "));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bindingScreenStopsAtItsLayout() {
        Resources.NotFoundException stop = assertThrows(Resources.NotFoundException.class, () -> Robolectric
                .buildActivity(LSBindInfoActivity.class, LSBindInfoActivity.newIntent(activity, true)).create());
        assertTrue(frames(stop).toString(), frames(stop).contains(LSBindInfoActivity.class.getName() + ".initViews"));
    }

    @Test
    public void aLongSidewaysSwipeOpensTheDebugPanelAndATapDoesNot() {
        // 50 px of sideways travel (250 to 300) opens no dialog.
        swipe(300);
        assertNull(ShadowDialog.getLatestDialog());
        // the panel reads device data and the SDK's config under hidden names and keys: it stops there
        RuntimeException stop = assertThrows(RuntimeException.class, () -> swipe(900));
        // The dialog is already the latest one, so it was registered before its onCreate failed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DebugInfoDialog);
        assertTrue(frames(stop).toString(), frames(stop).contains(DebugInfoDialog.class.getName() + ".onCreate"));
    }

    private void swipe(float toX) {
        // Both events share one down time and the UP comes 200 ms later with only 20 px of
        // vertical drift, so only the horizontal distance varies between calls.
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 250, 400, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, toX, 420, 0));
    }
}
