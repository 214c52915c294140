/*
 * Tests the update path: the init reply entering the update check, DownloadDialog after a finished
 * download or a failed checksum, and FileDownloader against a fake HTTP connection. Shared static
 * state includes ApkInstaller.expectedMd5 and SdkConfig.loginHeldForUpdate, which tearDown resets,
 * and the status, body and withLength fields every Reply serves. Results arrive through the main
 * looper, so tests sleep and idle it until a state or event shows up or a timeout passes.
 * URL.setURLStreamHandlerFactory may be set only once per JVM, so only one test installs the
 * "reply" handler.
 */
package com.fenterex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import com.fenterex.lib.utils.fileprovider.LSUpdateProvider;
import com.fenterex.lib.views.weidgets.progress_button.AnimButtonLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

    @After
    public void tearDown() {
        ApkInstaller.expectedMd5 = null;
        SdkConfig.loginHeldForUpdate = false;
    }

    @Test
    public void initReplyWithUpdateDataEntersTheUpdateCheckWhichHoldsLoginAndStopsAtTheFilesHiddenName() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SdkInitCallback callback = new SdkInitCallback(SdkBootstrap.getInstance(), activity);

        // every hidden key is "": the reply's update data is {"": "2"}, so the target version reads "2"
        assertThrows(NullPointerException.class, () -> callback.callback("{\"\": {\"\": \"2\"}}"));
        // The call ends in a NullPointerException, but by then the target version and the login
        // hold are already set.
        assertEquals("2", ApkInstaller.targetVersion);
        assertTrue(SdkConfig.loginHeldForUpdate);
    }

    private static DownloadDialog dialogFor(Activity activity, File apk) {
        DownloadDialog dialog = new DownloadDialog(activity, false, "", "http://127.0.0.1:9/game.apk", false, apk);
        // Its layout has a hidden name (id 0), so onCreate stops before it holds its button; the button is given here
        // and its clicks are passed to the dialog by the test.
        assertThrows(Resources.NotFoundException.class, dialog::show);
        // A button made directly, so the tests can read and set its state without a layout.
        dialog.progressButton = new AnimButtonLayout(activity, null);
        return dialog;
    }

    private static File downloadedApk(Activity activity) throws Exception {
        File apk = new File(LSUpdateProvider.getStorageRoot(activity), "game.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Four bytes starting with the zip signature, which APK files also begin with.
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
        // The finished file's length, 4, is stored in preferences under its file name.
        assertEquals(4L, activity.getSharedPreferences(ApkInstaller.preferenceName, Context.MODE_PRIVATE)
                .getLong("game.apk", 0));
        assertTrue(dialog.alreadyDownloaded);
        // After completion the button is in state 4, the state the checksum test sets before
        // tapping.
        assertEquals(4, dialog.progressButton.getState());

        // Tapping "install" goes the same way.
        assertThrows(IllegalArgumentException.class, () -> dialog.onClick(dialog.progressButton));
        // The tap moves the button to state 2 and disables it before the install intent fails.
        assertEquals(2, dialog.progressButton.getState());
        assertFalse(dialog.progressButton.isEnabled());
    }

    @Test
    public void downloadedFileFailingItsChecksumIsDeletedAndTheButtonOffersTheDownloadAgain() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File apk = downloadedApk(activity);
        DownloadDialog dialog = dialogFor(activity, apk);
        dialog.progressButton.setState(4);
        // This digest does not match the four-byte file, so the check started by the click fails.
        ApkInstaller.expectedMd5 = "0cc175b9c0f1b6a831c399e269772661";

        dialog.onClick(dialog.progressButton);
        long end = System.currentTimeMillis() + 10000;
        // The check runs off the main thread; poll for state 5 for up to 10 seconds.
        while (dialog.progressButton.getState() != 5 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, dialog.progressButton.getState());
        assertTrue(dialog.progressButton.isEnabled());
        // The file that failed its check is deleted, and the button is enabled again in state 5.
        assertFalse(apk.exists());
    }

    // The server's answer to every download request: status and body, with its length or (chunked) without.
    private static int status;
    private static byte[] body;
    private static boolean withLength;

    /**
     * Answers any request from the static fields and does no networking; connect and disconnect do
     * nothing.
     */
    private static class Reply extends HttpURLConnection {
        Reply(URL url) {
            super(url);
        }

        @Override
        public void setRequestMethod(String method) {
            // the downloader's method name is hidden (no method name with the stand-in): the reply goes on behind it
        }

        @Override
        public int getResponseCode() {
            return status;
        }

        @Override
        public long getContentLengthLong() {
            // -1 means no known length, as with a chunked reply.
            return withLength ? body.length : -1;
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(body);
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }

    private static List<String> download(File file) throws Exception {
        List<String> events = new ArrayList<>();
        // The listener records each event as text. The wait ends at the first complete or error
        // event, or after 10 seconds.
        new FileDownloader(null, "reply://update/game.apk", file.getPath(), new FileDownloader.DownloadListener() {
            public void onStart(long size, long downloaded) { events.add("start"); }
            public void onProgress(float percent, long downloaded) { events.add("progress " + downloaded); }
            public void onComplete(File f) { events.add("complete"); }
            public void onError(Exception e) { events.add("error " + e.getMessage()); }
            public void onStop() { events.add("stop"); }
        }).start();
        long end = System.currentTimeMillis() + 10000;
        while (events.stream().noneMatch(e -> e.startsWith("complete") || e.startsWith("error")) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    private static boolean heldOpen(File file) throws Exception {
        // Each entry under /proc/self/fd links to a file the process has open. A canonical path
        // equal to the file's means it is still held open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().equals(file.getCanonicalPath())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void resumeAnsweredInFullOrWithoutLengthGivesTheWholeFileAndAFailedOneLeavesItClosed() throws Exception {
        // Only the "reply" scheme gets the fake handler; null lets every other protocol use its
        // default handler.
        URL.setURLStreamHandlerFactory(protocol -> "reply".equals(protocol) ? new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) {
                return new Reply(u);
            }

            @Override
            protected URLConnection openConnection(URL u, Proxy p) {
                return new Reply(u);
            }
        } : null);
        File apk = downloadedApk(Robolectric.setupActivity(Activity.class));
        // the size and percent go to the listener under hidden keys, so it gets the bytes downloaded only
        status = 200;
        body = new byte[]{'P', 'K', 3, 4, 5, 6};
        withLength = true;

        // a part is on disk: the server ignores the range and sends the whole file
        assertEquals(List.of("start", "progress 6", "complete"), download(apk));
        assertArrayEquals(body, Files.readAllBytes(apk.toPath()));

        // chunked: no length
        withLength = false;
        assertTrue(apk.delete());
        // With no length there is no progress event, only start and complete.
        assertEquals(List.of("start", "complete"), download(apk));
        assertArrayEquals(body, Files.readAllBytes(apk.toPath()));

        status = 500;
        // A 500 gives a single error event, leaves the earlier file untouched, and leaves no
        // handle open on it.
        assertEquals(List.of("error 500"), download(apk));
        assertArrayEquals(body, Files.readAllBytes(apk.toPath()));
        assertFalse(heldOpen(apk));
    }
}
