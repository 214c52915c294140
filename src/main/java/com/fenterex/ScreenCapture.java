/*
 * Queues a CaptureTask for the view on ThreadPool.mainThread() and returns at once.
 */
package com.fenterex;

import android.content.Context;
import android.view.View;

public class ScreenCapture {
    public static void saveViewScreenshot(Context context, View view) {
        ThreadPool.mainThread().execute(new CaptureTask(view, context));
    }
}
