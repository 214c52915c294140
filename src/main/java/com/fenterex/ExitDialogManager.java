/*
 * Routes the game's exit: once GameCore.sdkapi exists the platform handles it, and before that the
 * game's listener exits directly; showDialog offers a confirmation whose confirm runs
 * CorePlatform's superExit. One lazily created instance is shared.
 */
package com.fenterex;

import android.content.Context;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.platform.CorePlatform;

/**
 * The SDK's exit: the game's request goes to the platform, which either exits at once or asks for confirmation
 * here first.
 */
public class ExitDialogManager {
    private static ExitDialogManager instance;

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public static synchronized ExitDialogManager getInstance() {
        if (instance == null) {
            instance = new ExitDialogManager();
        }
        return instance;
    }

    /** Before the platform is up there is nothing to confirm: the game's listener exits. */
    public void requestExit(Context context) {
        if (GameCore.sdkapi != null) {
            GameCore.sdkapi.exit(context);
        } else {
            CoreData.getInstance().getListener().exit();
        }
    }

    /** Asks before exiting; confirming runs the platform's own exit. */
    public void showDialog(final Context context) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.show();
        // The listener is attached after show(); confirming needs GameCore.sdkapi to be a
        // CorePlatform for the cast to succeed.
        dialog.setListener(new DialogHost.ConfirmDialogListener(new DialogHost(new DialogHost.Callback() {
            @Override
            public void onConfirm() {
                ((CorePlatform) GameCore.sdkapi).superExit(context);
            }
        })));
    }
}
