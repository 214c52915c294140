/*
 * Checks that the WebPopupManager singleton keeps a separate list of WebViewDialog objects for
 * each NavTarget, indexed by the index passed to createDialog. The dialog is registered before the
 * layout lookup fails, so a failed call still leaves it in the list. A second call with a taken
 * index replaces the earlier dialog, an empty URL returns null and adds nothing, and clear empties
 * every target.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;

import com.fenterex.lib.views.weidgets.WebViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPopupManagerTest {

    @Test
    public void keepsEachTargetsDialogsByIndexReplacesATakenIndexAndClearsThemAll() {
        final Activity activity = Robolectric.setupActivity(Activity.class);
        // The manager is shared across tests, so this test ends by calling clear to leave the
        // registry empty.
        final WebPopupManager manager = WebPopupManager.getInstance();

        // Showing a notice stops at its layout, looked up by a hidden name (id 0); the registry has kept it by then.
        assertThrows(Resources.NotFoundException.class,
                () -> manager.createDialog(activity, WebPopupManager.NavTarget.PAY, 0, "https://pay.example/notice/1"));
        // Index 0 is the one passed to createDialog, so a non-null entry here shows the dialog was
        // stored before the layout lookup threw.
        WebViewDialog first = manager.getTargetViews(WebPopupManager.NavTarget.PAY).get(0);
        assertTrue(first != null);
        // ICON was never used, so its list staying empty shows that each target keeps its own
        // dialogs.
        assertEquals(0, manager.getTargetViews(WebPopupManager.NavTarget.ICON).size());

        assertThrows(Resources.NotFoundException.class,
                () -> manager.createDialog(activity, WebPopupManager.NavTarget.PAY, 0, "https://pay.example/notice/2"));
        // The same index is used again: the list still holds one entry, so a taken index is
        // overwritten, not appended to.
        assertEquals(1, manager.getTargetViews(WebPopupManager.NavTarget.PAY).size());
        // The entry is a new object, so the earlier dialog did not survive the replacement.
        assertNotSame(first, manager.getTargetViews(WebPopupManager.NavTarget.PAY).get(0));

        // No exception here, so an empty URL returns before any layout is looked up, and index 1
        // stays unfilled.
        assertNull(manager.createDialog(activity, WebPopupManager.NavTarget.PAY, 1, ""));
        assertEquals(1, manager.getTargetViews(WebPopupManager.NavTarget.PAY).size());

        manager.clear();
        assertEquals(0, manager.getTargetViews(WebPopupManager.NavTarget.PAY).size());
    }
}
