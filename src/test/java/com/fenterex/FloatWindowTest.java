/*
 * Robolectric test of the FloatWindow singleton's float ball. show posts its add to the main
 * looper, and removing the ball before that post runs must not leave a stale view. The test puts
 * each activity's WindowManager into the private windowManager field. It shows and removes on one
 * activity, then shows on a second and drains the looper, expecting floatView to be rebuilt with
 * the second activity as its context and attached.
 */
package com.fenterex;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    private static Field field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The window service has a hidden name, so none is found: the activity's own is handed over. */
    private static Activity activityWithWindowService(Object window) throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The ball adds its view through the activity's own window manager, so the add can attach
        // in Robolectric.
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
        // Finishing the first activity means a view kept from it could not be reused.
        first.finish();

        Activity second = activityWithWindowService(ball);
        ball.show(second, false, null);
        // Runs the posted add for the second show.
        shadowOf(Looper.getMainLooper()).idle();
        View view = (View) field(ball, "floatView").get(ball);
        assertSame(second, view.getContext());
        assertTrue(view.isAttachedToWindow());
    }
}
