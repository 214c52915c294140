package com.fenterex.lib.views.weidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.fenterex.GameDataFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {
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

    @After
    public void tearDown() throws Exception {
        GameDataFixture.clear();
    }

    @Test
    public void consentGivenBeforeOrWaivedByTheGameGoesOnAtOnceElseTheDialogIsBuilt() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);

        GameDataFixture.install("");
        PrivacyPolicyDialog.show(activity, callback);
        assertEquals(List.of("agreed"), answers);

        GameDataFixture.install("ask");
        // Not agreed yet: the dialog is built, and stops at its link colour, looked up by a hidden name (id 0).
        assertThrows(Resources.NotFoundException.class, () -> PrivacyPolicyDialog.show(activity, callback));
        assertEquals(List.of("agreed"), answers);

        // What the agree button stores (prefs file and key are hidden names).
        activity.getApplicationContext().getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .putBoolean("", false).commit();
        PrivacyPolicyDialog.show(activity, callback);
        assertEquals(List.of("agreed", "agreed"), answers);
    }
}
