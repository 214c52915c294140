/*
 * Robolectric tests of a request's path through SdkHttpClient, its worker and HttpPoster. setUp
 * registers a fresh activity with CoreData and ActivityStack, and tearDown undoes that. Each test
 * posts, then polls with await while draining the main looper so callbacks posted there can run.
 * One test uses a loopback HttpServer to show that no request arrives and the worker dies inside
 * UrlRewriter.rewriteUrl. The other posts to a null URL and expects one error delivered on the
 * main thread with the loading dialog dismissed.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** A post through the facade (SdkHttpClient), the worker (RequestTask) and the transport (HttpPoster). */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    /**
     * Synchronized because the callback may run on a worker thread while the test thread reads the
     * list.
     */
    private final List<String> replies = Collections.synchronizedList(new ArrayList<>());
    private final Callback callback = new Callback() {
        @Override
        public void callback(String result) {
            // Each result is tagged with the thread it arrived on, so assertions can check
            // delivery on the main thread.
            replies.add(result + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main"));
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreData.getInstance().refreshSDKActivity(activity);
        // the worker reports an empty reply with the top activity as context
        ActivityStack.getInstance().onActivityCreated(activity, null);
    }

    @After
    public void tearDown() {
        ActivityStack.getInstance().onActivityDestroyed(activity);
        CoreData.getInstance().refreshSDKActivity(null);
    }

    /**
     * Polls every 10 ms for at most 5 s and returns either way, so a timeout surfaces as a failing
     * assertion afterwards.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Results posted to the main looper run only when the test drains it, so every poll
            // drains it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPostThatGetsNoReplyMovesToTheNextHost() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // Status 200 with length -1 sends no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        AtomicReference<Throwable> workerDied = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The worker's failure is an uncaught exception on its own thread, not a callback, so it
        // is captured here.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> workerDied.set(e));
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            SdkHttpClient.getInstance().postJson(activity, url, new JSONObject(), callback, false, 0);
            // Waits until the worker thread has died.
            await(() -> workerDied.get() != null);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            server.stop(0);
        }
        // HttpPoster's method name is hidden (""), so the post never goes out and no reply comes: the transport
        // answers "host unreachable" and the worker asks UrlRewriter for the next host, whose hidden pattern stops it.
        assertEquals(0, requests.get());
        Throwable e = workerDied.get();
        assertTrue(String.valueOf(e), e instanceof IndexOutOfBoundsException);
        // Class and method names are collected so the test can assert that the exception passed
        // through both the transport and the URL rewrite.
        List<String> frames = new ArrayList<>();
        for (StackTraceElement frame : e.getStackTrace()) {
            frames.add(frame.getClassName() + "." + frame.getMethodName());
        }
        assertTrue(frames.toString(), frames.contains(UrlRewriter.class.getName() + ".rewriteUrl"));
        assertTrue(frames.toString(), frames.contains(HttpPoster.class.getName() + ".sendRequest"));
        assertTrue(replies.isEmpty());
    }

    @Test
    public void aFailedRequestReachesTheCallbackOnTheMainThreadAndClosesTheLoadingDialog() throws Exception {
        HashMap<String, String> form = new HashMap<>();
        form.put("order", "1");
        // no endpoint yet: UrlRewriter.init has not run
        assertNull(UrlRewriter.orderUrl);
        // With these flags a LoadingDialog is shown, which the assertions below check was
        // dismissed.
        SdkHttpClient.getInstance().postMap(activity, UrlRewriter.orderUrl, form, callback, true, false);
        await(() -> !replies.isEmpty());

        // the error text is a hidden format, "" with the stand-in
        assertEquals(Arrays.asList(" on main"), replies);
        // The dialog must be a LoadingDialog, not shown, and dismissed rather than just hidden.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(loading), loading instanceof LoadingDialog);
        assertFalse(loading.isShowing());
        assertTrue(shadowOf(loading).hasBeenDismissed());
    }
}
