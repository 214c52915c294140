/*
 * Robolectric test of saving crashes and resending them. A worker thread throws after
 * CrashReporter.init. The test waits for a report file in the app's files dir matched by
 * CrashFileFilter, then writes an empty properties report and calls init again. It checks that the
 * empty report is deleted while the real crash file stays. The default handler is swapped only for
 * the run, so the crash ends in the test's handler and the JVM's handler is put back afterwards.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

/** Crashes are saved by the handler that CrashReporter.init installs, and kept until they can be sent. */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    private static File[] reports(Application app) {
        // listFiles gives null when the directory cannot be listed. That case is turned into an
        // empty array so callers can take length.
        File[] files = app.getFilesDir().listFiles(new CrashFileFilter());
        return files == null ? new File[0] : files;
    }

    /**
     * Returns the loaded properties as text, or the IOException's text so a failing assertion
     * shows why the read failed.
     */
    private static String text(File file) {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (java.io.IOException e) {
            return e.toString();
        }
        return properties.toString();
    }

    @Test
    public void aCrashIsSavedAndKeptUntilItIsSentWhileAReportWithoutCrashTextIsDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Set before init so the reporter's handler wraps this one, which lets the test see the
        // crash handed on.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.set(e));
        RuntimeException boom = new RuntimeException("boom in a worker");
        try {
            CrashReporter.getInstance().init(app);
            Thread worker = new Thread(() -> {
                throw boom;
            });
            worker.start();
            // The join is bounded so a stuck worker cannot hang the test.
            worker.join(5000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // the installed handler reports, then hands the crash on to the handler it replaced
        assertSame(boom, passedOn.get());
        // Saving can finish after the worker dies, so the test polls up to 5 s while draining the
        // main looper.
        HttpLayerTest.await(() -> reports(app).length == 1 && text(reports(app)[0]).contains("boom in a worker"));
        File[] saved = reports(app);
        assertEquals(1, saved.length);
        assertTrue(text(saved[0]), text(saved[0]).contains("boom in a worker"));

        // sending again at the next start: the upload has no endpoint (UrlRewriter.init has not run), so the crash
        // stays; a report without crash text is dropped
        File empty = new File(app.getFilesDir(), PropertiesStore.PREFIX + "empty" + PropertiesStore.SUFFIX);
        // The file name uses the store's PREFIX and SUFFIX so CrashFileFilter picks it up on the
        // next init.
        try (FileOutputStream out = new FileOutputStream(empty)) {
            new Properties().store(out, null);
        }
        CrashReporter.getInstance().init(app);
        // Deletion happens asynchronously, so the test waits until the empty report is gone.
        HttpLayerTest.await(() -> !empty.exists());
        assertFalse(empty.exists());
        assertTrue(saved[0].exists());
    }
}
