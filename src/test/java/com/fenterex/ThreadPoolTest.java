/*
 * Checks that ThreadPool.execute runs doInBackground with the given parameter off the main looper.
 * The return value then reaches onPostExecute on the main thread. Robolectric's main looper runs
 * posted work only when idled, so the test sleeps and idles for up to 2 seconds until both events
 * are recorded.
 */
package com.fenterex;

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
public class ThreadPoolTest {

    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Test
    public void taskRunsInBackgroundThenDeliversItsResultOnTheMainThread() throws Exception {
        // Synchronized because the worker thread and the main thread both add to it.
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        ThreadPool.execute(new ThreadPool.Task() {
            @Override
            protected Object doInBackground(Object param) {
                seen.add("background main=" + onMain());
                return param + "-checked";
            }

            @Override
            protected void onPostExecute(Object result) {
                seen.add(result + " main=" + onMain());
            }
        }, "apk");

        long end = System.currentTimeMillis() + 2000;
        while (seen.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The order proves the result is delivered only after the background step, and on the main
        // looper.
        assertEquals(List.of("background main=false", "apk-checked main=true"), seen);
    }
}
