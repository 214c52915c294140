/*
 * Tests PrivacyPolicyDialog.show's choice, driven by the game config installed through
 * GameDataFixture, between calling back at once and building its dialog. It also checks that
 * PermissionsRequestTipsDialog2 can be shown twice in one activity, each time leading to a
 * permission request whose grant runs that show's own callback. Callbacks append to answers, which
 * records both which callbacks ran and their order.
 */
package com.fenterex.lib.views.weidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.fenterex.GameDataFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {
    /**
     * Compared whole with List.of, so any extra or missing callback fails the assertion.
     */
    private final List<String> answers = new ArrayList<>();
    private final PrivacyPolicyDialog.Callback callback = new PrivacyPolicyDialog.Callback() {
        @Override
        public void onAgreed() {
            answers.add("agreed");
        }

        @Override
        public void onDenied() {
            answers.add("denied");
        }
    };

    /**
     * Removes the installed config so it does not carry into the next test in the same sandbox.
     */
    @After
    public void tearDown() throws Exception {
        GameDataFixture.clear();
    }

    @Test
    public void consentGivenBeforeOrWaivedByTheGameGoesOnAtOnceElseTheDialogIsBuilt() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);

        GameDataFixture.install("");
        // With this config the callback must run synchronously inside show(), before any dialog
        // exists.
        PrivacyPolicyDialog.show(activity, callback);
        assertEquals(List.of("agreed"), answers);

        GameDataFixture.install("ask");
        // Not agreed yet: the dialog is built, and stops at its link colour, looked up by a hidden name (id 0).
        assertThrows(Resources.NotFoundException.class, () -> PrivacyPolicyDialog.show(activity, callback));
        // A failed build leaves answers unchanged: neither onAgreed nor onDenied fired.
        assertEquals(List.of("agreed"), answers);

        // What the agree button stores (prefs file and key are hidden names).
        activity.getApplicationContext().getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .putBoolean("", false).commit();
        // With that value stored, show() calls onAgreed again at once under the same asking
        // config, without building the dialog.
        PrivacyPolicyDialog.show(activity, callback);
        assertEquals(List.of("agreed", "agreed"), answers);
    }

    /** The tips stand for 1.5 s once shown, then their permissions are asked for; the answer grants them. */
    private static void grantTheRequestAfterTheTips(Activity activity) {
        // Idling 2 s passes the 1.5 s the tips stay up, so the delayed request has been made.
        // Robolectric records a permission request as a started-for-result intent, with the names
        // under EXTRA_REQUEST_PERMISSIONS_NAMES.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no permission request", request);
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // The answer goes to the first fragment of the activity's framework FragmentManager. new
        // int[names.length] is all zeros, which is PERMISSION_GRANTED for every name.
        activity.getFragmentManager().getFragments().get(0)
                .onRequestPermissionsResult(request.requestCode, names, new int[names.length]);
    }

    @Test
    public void permissionTipsShownAgainAfterTheirRequestEndedAskAgain() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PermissionsRequestTipsDialog2.show(activity, List.of("android.permission.CAMERA"), () -> answers.add("camera"));
        grantTheRequestAfterTheTips(activity);
        assertEquals(List.of("camera"), answers);

        // The second show comes in the same activity after the first request has ended. It must
        // still lead to its own request and run only its own callback.
        PermissionsRequestTipsDialog2.show(activity, List.of("android.permission.RECORD_AUDIO"), () -> answers.add("audio"));
        grantTheRequestAfterTheTips(activity);
        assertEquals(List.of("camera", "audio"), answers);
    }
}
