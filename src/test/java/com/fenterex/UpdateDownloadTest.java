package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;

import com.fenterex.lib.utils.fileprovider.LSUpdateProvider;
import com.fenterex.lib.views.weidgets.progress_button.AnimButtonLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

    @After
    public void tearDown() {
        ApkInstaller.expectedMd5 = null;
        SdkConfig.offlineMode = false;
    }

    @Test
    public void initReplyWithUpdateDataEntersTheUpdateCheckWhichHoldsLoginAndStopsAtTheFilesHiddenName() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SdkInitCallback callback = new SdkInitCallback(SdkBootstrap.getInstance(), activity);

        // every hidden key is "": the reply's update data is {"": "2"}, so the target version reads "2"
        assertThrows(NullPointerException.class, () -> callback.callback("{\"\": {\"\": \"2\"}}"));
        assertEquals("2", ApkInstaller.targetVersion);
        assertTrue(SdkConfig.offlineMode);
    }

    private static DownloadDialog dialogFor(Activity activity, File apk) {
        DownloadDialog dialog = new DownloadDialog(activity, false, "", "http://127.0.0.1:9/game.apk", false, apk);
        // Its layout has a hidden name (id 0), so onCreate stops before it holds its button; the button is given here
        // and its clicks are passed to the dialog by the test.
        assertThrows(Resources.NotFoundException.class, dialog::show);
        dialog.progressButton = new AnimButtonLayout(activity, null);
        return dialog;
    }

    private static File downloadedApk(Activity activity) throws Exception {
        File apk = new File(LSUpdateProvider.getStorageRoot(activity), "game.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        return apk;
    }

    @Test
    public void finishedDownloadIsKeptAsDownloadedAndItsInstallIntentNeedsTheProvidersRoot() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File apk = downloadedApk(activity);
        DownloadDialog dialog = dialogFor(activity, apk);

        // The install intent's content URI stops at the provider's root, which has a hidden name.
        assertThrows(IllegalArgumentException.class, () -> new DownloadProgressListener(dialog).onComplete(apk));
        assertEquals(4, apk.length());
        assertEquals(4L, activity.getSharedPreferences(ApkInstaller.preferenceName, Context.MODE_PRIVATE)
                .getLong("game.apk", 0));
        assertTrue(dialog.alreadyDownloaded);
        assertEquals(4, dialog.progressButton.getState());

        // Tapping "install" goes the same way.
        assertThrows(IllegalArgumentException.class, () -> dialog.onClick(dialog.progressButton));
        assertEquals(2, dialog.progressButton.getState());
        assertFalse(dialog.progressButton.isEnabled());
    }

    @Test
    public void downloadedFileFailingItsChecksumIsDeletedAndTheButtonOffersTheDownloadAgain() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File apk = downloadedApk(activity);
        DownloadDialog dialog = dialogFor(activity, apk);
        dialog.progressButton.setState(4);
        ApkInstaller.expectedMd5 = "0cc175b9c0f1b6a831c399e269772661";

        dialog.onClick(dialog.progressButton);
        long end = System.currentTimeMillis() + 2000;
        while (dialog.progressButton.getState() != 5 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, dialog.progressButton.getState());
        assertTrue(dialog.progressButton.isEnabled());
        assertFalse(apk.exists());
    }

    private static Field field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The window service has a hidden name, so none is found: the activity's own is handed over. */
    private static Activity activityWithWindowService(Object window) throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        field(window, "windowManager").set(window, activity.getWindowManager());
        return activity;
    }

    @Test
    public void floatBallRemovedBeforeItWasAddedIsBuiltAgainForTheNextActivity() throws Exception {
        FloatWindow ball = FloatWindow.getInstance();
        Activity first = activityWithWindowService(ball);
        ball.show(first, false, null);
        // removed before its posted add ran: the ball was never attached
        ball.removeFloatView();
        first.finish();

        Activity second = activityWithWindowService(ball);
        ball.show(second, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        View view = (View) field(ball, "floatView").get(ball);
        assertSame(second, view.getContext());
        assertTrue(view.isAttachedToWindow());
    }
}
