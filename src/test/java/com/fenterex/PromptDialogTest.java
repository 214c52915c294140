/*
 * Checks when PromptDialog.showIfEligible opens its prompt. With no config node set, even version
 * 9 shows nothing. Under a base version of 7, versions 0 and 5 are turned away. Version 9 goes on
 * to build the dialog and fails on the layout lookup. SdkConfig.extraConfig is static, so tearDown
 * clears it after the test.
 */
package com.fenterex;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.res.Resources;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PromptDialogTest {

    @After
    public void tearDown() {
        // A config node left here would make prompts eligible in any test that runs later in the
        // same JVM.
        SdkConfig.extraConfig = null;
    }

    private static JSONObject version(long version) throws Exception {
        // Every hidden key is "": the summary's version is its one value.
        return new JSONObject().put("", version);
    }

    @Test
    public void promptShowsOnlyForANewVersionNotBelowTheConfiguredOne() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The test clock starts on the day of time 0, which is also the unset "last shown" time.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));

        // extraConfig is still null, so even a high version leaves getLatestDialog null.
        PromptDialog.showIfEligible(activity, version(9));
        assertNull(ShadowDialog.getLatestDialog());

        // The prompt's config node: its text and its base version share the one hidden key.
        SdkConfig.extraConfig = new JSONObject().put("", new JSONObject().put("", 7));
        // Both versions fall under the base of 7, so neither call creates a dialog.
        PromptDialog.showIfEligible(activity, version(0));
        PromptDialog.showIfEligible(activity, version(5));
        assertNull(ShadowDialog.getLatestDialog());

        // Eligible: the prompt is built, and stops at its layout, looked up by a hidden name (id 0).
        assertThrows(Resources.NotFoundException.class, () -> PromptDialog.showIfEligible(activity, version(9)));
    }
}
