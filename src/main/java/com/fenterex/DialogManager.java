/*
 * A process-wide registry of dialogs grouped by activity class. Both methods lock the instance,
 * and unregister drops a class's list once its last dialog is gone, so the map never keeps empty
 * lists.
 */
package com.fenterex;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The loading dialogs shown for requests, per activity class.
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();
    private final HashMap<Class<?>, List<Dialog>> dialogs = new HashMap<>();

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Class<?> activityClass, Dialog dialog) {
        List<Dialog> list = dialogs.get(activityClass);
        if (list == null) {
            list = new ArrayList<>();
            dialogs.put(activityClass, list);
        }
        // Registering the same dialog twice keeps it twice, and it then needs two unregister
        // calls.
        list.add(dialog);
    }

    public synchronized void unregister(Class<?> activityClass, Dialog dialog) {
        List<Dialog> list = dialogs.get(activityClass);
        // Short-circuits on an unknown class or dialog, so unmatched calls change nothing.
        if (list != null && list.remove(dialog) && list.isEmpty()) {
            dialogs.remove(activityClass);
        }
    }
}
