/*
 * Starts OnlineService with an intent carrying the role-login event and follows the heartbeat on
 * the main looper. Each heartbeat request runs on ThreadPool's executor, its reply is handed back
 * to the main thread, and the next heartbeat is scheduled one interval later. The pause broadcast
 * stops the service and leaves nothing scheduled. awaitRequests tells when requests have finished
 * by watching the pool's completed-task count.
 */
package com.fenterex.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.fenterex.AccountPrefs;
import com.fenterex.ActivityStack;
import com.fenterex.ThreadPool;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/** The heartbeat starts with the role-login event, repeats on its interval and stops on the pause broadcast. */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceTest {

    /**
     * The cast gives access to getCompletedTaskCount; that count is cumulative for the shared
     * pool, so the test reads a baseline before starting.
     */
    private static final ThreadPoolExecutor POOL = (ThreadPoolExecutor) ThreadPool.getPoolExecutor();

    /** Waits until the heartbeat requests so far have been handed back to the main thread, then runs the replies. */
    private static void awaitRequests(long done, ShadowLooper main) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (POOL.getCompletedTaskCount() < done && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The looper is idled even after a timeout, and the assertions that follow catch the
        // missing request.
        main.idle();
    }

    @Test
    public void heartbeatRepeatsOnItsIntervalUntilThePauseBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // each heartbeat's reply is reported with the top activity as context
        ActivityStack.getInstance().onActivityCreated(activity, null);
        AccountPrefs.setHeartbeatSetting(app, "42");
        // The expected spacing between heartbeats is 600,000 ms.
        long interval = Duration.ofMinutes(10).toMillis();
        // the extra and the event id are under hidden names, "" with the stand-in (GameCore, message 200)
        Intent intent = new Intent(app, OnlineService.class).putExtra("", new JSONObject().put("", 32).toString());
        long requests = POOL.getCompletedTaskCount();
        // The service is created and then given one start command with flags 0 and start id 1.
        ServiceController<OnlineService> controller = Robolectric.buildService(OnlineService.class, intent).create().startCommand(0, 1);
        OnlineService service = controller.get();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        try {
            awaitRequests(requests + 1, main);
            assertTrue(service.active);
            // The next task on the main looper is due exactly one interval from now, which is the
            // next heartbeat.
            assertEquals(SystemClock.uptimeMillis() + interval, main.getNextScheduledTaskTime().toMillis());

            // Advancing the clock by one interval runs the scheduled heartbeat, so the completed
            // count should rise to the baseline plus 2.
            main.idleFor(Duration.ofMillis(interval));
            awaitRequests(requests + 2, main);
            assertTrue(service.active);
            assertEquals(SystemClock.uptimeMillis() + interval, main.getNextScheduledTaskTime().toMillis());

            // GameCore.onStop's broadcast
            app.sendBroadcast(new Intent(""));
            main.idle();
            assertFalse(service.active);
            // ZERO means nothing is left scheduled on the main looper after the pause.
            assertEquals(Duration.ZERO, main.getNextScheduledTaskTime());
        } finally {
            // The service is destroyed and the activity removed from the shared ActivityStack even
            // when an assertion fails, so neither leaks into other tests.
            controller.destroy();
            ActivityStack.getInstance().onActivityDestroyed(activity);
        }
    }
}
