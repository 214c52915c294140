/*
 * Checks three web-page paths. A JsBridge dismiss() called off the main thread must finish its
 * NoticeActivity only once the main looper runs. Navigator must open NoticeActivity and
 * WebViewActivity as activities the manifest resolves, and an empty pay link must open nothing.
 * TitledWebDialog.loadUrl must keep its address in a field for the dialog's later creation.
 */
package com.fenterex.lib.views.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.fenterex.JsBridge;
import com.fenterex.Navigator;
import com.fenterex.lib.views.weidgets.TitledWebDialog;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void pageCloseCalledOnTheBridgeThreadFinishesThePayPageOnTheUiThread() throws Exception {
        // The activity is built but never created, so isFinishing reflects only finish() calls.
        NoticeActivity payPage = Robolectric.buildActivity(NoticeActivity.class).get();
        final JsBridge bridge = new JsBridge(payPage, new WebView(payPage), new ActivityCallback(payPage));

        Thread jsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                bridge.dismiss();
            }
        });
        jsThread.start();
        // join() makes sure dismiss() has returned before the first check. A finish done directly
        // on the bridge thread would already show there; it must not, because the finish has to be
        // posted to the main looper.
        jsThread.join();
        assertFalse(payPage.isFinishing());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(payPage.isFinishing());
    }

    @Test
    public void payAndAccountPagesOpenAsDeclaredActivitiesAndAnEmptyPayLinkOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();

        Navigator.startNoticeActivity(app, "");
        assertNull(shadowOf(app).getNextStartedActivity());

        Navigator.startNoticeActivity(app, "https://pay.example/order/1");
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), pay.getComponent().getClassName());
        // The start comes from the application context, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK must be set. A non-null resolveActivity shows that the target is
        // declared in the manifest.
        assertTrue((pay.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNotNull(app.getPackageManager().resolveActivity(pay, 0));

        // The trailing 3 and 0 are passed as they stand; only the target class and its declaration
        // are checked.
        Navigator.startWebViewActivity(app, "https://account.example/delete", 3, 0);
        Intent account = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), account.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveActivity(account, 0));
    }

    @Test
    public void anAddressGivenBeforeTheTitledDialogIsShownIsKeptForItsCreate() throws Exception {
        // Its onCreate stops at the layout's hidden name, so the kept address is read where onCreate reads it.
        TitledWebDialog dialog = new TitledWebDialog(RuntimeEnvironment.getApplication());
        dialog.loadUrl("https://help.example/faq");
        // The private field url is read by reflection, so renaming it breaks this test. loadUrl
        // must keep the address while the dialog has not been shown yet.
        Field url = TitledWebDialog.class.getDeclaredField("url");
        url.setAccessible(true);
        assertEquals("https://help.example/faq", url.get(dialog));
    }
}
