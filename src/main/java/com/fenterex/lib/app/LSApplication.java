/*
 * Stores itself in a static field when the process starts, so getInstance returns null until
 * onCreate has run. ActivityStack and CrashReporter are started only after the field is set.
 */
package com.fenterex.lib.app;

import android.app.Application;

import com.fenterex.ActivityStack;
import com.fenterex.CrashReporter;

/**
 * The SDK's Application: keeps the process-wide instance and starts the activity tracker and crash reporting.
 */
public class LSApplication extends Application {
    private static LSApplication instance;

    public static LSApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActivityStack.getInstance().init(this);
        CrashReporter.getInstance().init(this);
    }
}
