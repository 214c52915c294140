/*
 * Tests DeferredTaskWorker, a Thread that holds tasks passed to execute until quit is called. It
 * then runs them in submission order on its own thread and ends. Tasks passed after it has
 * finished are posted to the main looper instead. The second test shows that calling quit before
 * start still runs the held tasks, for both DeferredTaskWorker and DeferredTaskThread.
 */
package com.fenterex.lib.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeferredTaskWorkerTest {

    @Test
    public void holdsTasksUntilQuitThenRunsThemInOrderAndPostsLaterOnesToMain() throws Exception {
        // A synchronized list, because tasks add to it from the worker thread while the test
        // thread reads it.
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        DeferredTaskWorker worker = new DeferredTaskWorker();
        worker.start();
        // Polling until the thread is WAITING makes sure execute is called while the worker is
        // blocked, not before it starts.
        while (worker.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        worker.execute(() -> ran.add("resume"));
        worker.execute(() -> ran.add("pause"));
        Thread.sleep(50);
        // After 50 ms, nothing has run, so the tasks are held until quit and not run as they
        // arrive.
        assertEquals(Collections.emptyList(), ran);

        worker.quit();
        // The 2-second join timeout keeps a hung worker from blocking the test; the assertion then
        // fails instead.
        worker.join(2000);
        assertEquals(List.of("resume", "pause"), ran);

        worker.execute(() -> ran.add("later"));
        // "later" appears only after idling the main looper, so a task submitted after the worker
        // has ended is posted there.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("resume", "pause", "later"), ran);
    }

    @Test
    public void quitBeforeTheThreadWaitsStillRunsTheHeldTasks() throws Exception {
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        DeferredTaskWorker worker = new DeferredTaskWorker();
        DeferredTaskThread thread = new DeferredTaskThread();
        worker.execute(() -> ran.add("worker"));
        thread.execute(() -> ran.add("thread"));
        worker.quit();
        thread.quit();
        // Each thread is started only after quit, so the quit is already recorded when it begins
        // and the held task still runs.
        worker.start();
        worker.join(2000);
        thread.start();
        thread.join(2000);
        assertEquals(List.of("worker", "thread"), ran);
    }
}
