/*
 * Keeps a process-wide registry of web dialogs, keyed first by NavTarget and then by an int index.
 * createDialog closes whatever dialog sits at the key, builds a new dialog for the url, stores it
 * and shows it. clear closes every stored dialog and empties the registry. getTargetViews creates
 * each target's array lazily. Only getInstance takes a lock; the map and arrays are used with no
 * locking.
 */
package com.fenterex;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.fenterex.lib.views.weidgets.WebViewDialog;

import java.util.EnumMap;

/**
 * The SDK's web popups, kept per target and index: the notices shown before a payment (PAY) and the page of the
 * float icon (ICON). A new page for a taken index replaces the dialog there. Logout and the SDK's end close them all.
 */
public class WebPopupManager {

    public enum NavTarget {
        ICON, PAY
    }

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static WebPopupManager instance;

    private final EnumMap<NavTarget, SparseArray<WebViewDialog>> dialogs = new EnumMap<>(NavTarget.class);

    public static synchronized WebPopupManager getInstance() {
        if (instance == null) {
            instance = new WebPopupManager();
        }
        return instance;
    }

    /** Shows url in a new dialog kept at (target, index); null when there is no context or no url. */
    public WebViewDialog createDialog(Context context, NavTarget target, int index, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        SparseArray<WebViewDialog> views = getTargetViews(target);
        // Closing the old dialog, rather than just overwriting it, also destroys its web content;
        // an empty slot returns null, which close ignores.
        close(views.get(index));
        WebViewDialog dialog = new WebViewDialog(context);
        dialog.setUrl(url);
        views.put(index, dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Returns the live array, so a caller's changes alter the registry itself.
     */
    public SparseArray<WebViewDialog> getTargetViews(NavTarget target) {
        SparseArray<WebViewDialog> views = dialogs.get(target);
        if (views == null) {
            views = new SparseArray<>();
            dialogs.put(target, views);
        }
        return views;
    }

    public void clear() {
        for (SparseArray<WebViewDialog> views : dialogs.values()) {
            for (int i = 0; i < views.size(); i++) {
                close(views.valueAt(i));
            }
        }
        // Emptying the map means the next getTargetViews creates a fresh array for each target.
        dialogs.clear();
    }

    private static void close(WebViewDialog dialog) {
        if (dialog != null) {
            // Dismisses the dialog first, then destroys its web view.
            dialog.dismiss();
            dialog.destroyWeb();
        }
    }
}
