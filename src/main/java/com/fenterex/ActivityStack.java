/*
 * One shared instance keeps an ordered list that grows on each activity creation and shrinks on
 * each destruction once init has registered it; all list access is synchronized on that instance,
 * so main-thread callbacks and readers elsewhere see a consistent list.
 */
package com.fenterex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's live activities, oldest first, through the Application's lifecycle callbacks.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final ArrayList<Activity> activities = new ArrayList<>();
    /**
     * Guards init so repeated calls register the callbacks only once; the application context is
     * used, so any Context works.
     */
    private boolean initialized;

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (!initialized) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
            initialized = true;
        }
    }

    /** A copy, so callers may finish the activities while going through it. */
    public synchronized List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    /**
     * The most recently created activity still alive, which need not be the one in front; null
     * when none is tracked, including before init.
     */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
