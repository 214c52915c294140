/*
 * Keeps the SDK's shared session state in one process-wide instance, created lazily. That state
 * covers the current activity, the listener, the signed-in account, the game data, the order, an
 * icon callback and the delete-account listeners. Setters simply replace the stored value.
 * getContext returns the stored activity, so it stays null until refreshSDKActivity is called.
 * getGameData(Context) falls back to GameData.get when nothing has been set, without storing the
 * result.
 */
package com.fenterex.lib;

import android.app.Activity;
import android.content.Context;

import com.fenterex.Account;
import com.fenterex.NetworkUtils;
import com.fenterex.lib.core.IconCallback;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;

import java.util.ArrayList;

/**
 * The SDK's state: the game's activity, the listener (GameCore's proxy, kept in a plain field: the proxy answers
 * null to hashCode, so it must stay out of hash-based collections), the logged-in user, game data and order.
 */
public class CoreData {
    private static CoreData instance;

    private Activity activity;
    private LSListener listener;
    private Account user;
    private GameData gameData;
    private LSOrder order;
    private IconCallback iconCallback;
    /**
     * addDeleteAccountListener keeps nulls and duplicates (by equals) out of this list.
     */
    private final ArrayList<LSListener.DeleteAccountListener> deleteAccountListeners = new ArrayList<>();

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized CoreData getInstance() {
        if (instance == null) {
            instance = new CoreData();
        }
        return instance;
    }

    public void refreshSDKActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        // The activity doubles as the context, so this is null until an activity has been stored.
        return activity;
    }

    public LSListener getListener() {
        return listener;
    }

    public void setListener(LSListener listener) {
        this.listener = listener;
    }

    public Account getUser() {
        return user;
    }

    public void setUser(Account user) {
        this.user = user;
    }

    public GameData getGameData() {
        return gameData;
    }

    public GameData getGameData(Context context) {
        // The fallback is not cached, so every call reloads until setGameData stores a value.
        return gameData != null ? gameData : GameData.get(context);
    }

    public void setGameData(GameData gameData) {
        this.gameData = gameData;
    }

    public void setOrder(LSOrder order) {
        this.order = order;
    }

    public void setIconCallback(IconCallback iconCallback) {
        this.iconCallback = iconCallback;
    }

    public void addDeleteAccountListener(LSListener.DeleteAccountListener listener) {
        if (listener != null && !deleteAccountListeners.contains(listener)) {
            deleteAccountListeners.add(listener);
        }
    }

    public boolean removeDeleteAccountListener(LSListener.DeleteAccountListener listener) {
        // Returns false when the listener was not registered.
        return deleteAccountListeners.remove(listener);
    }

    public String getNetworkType() {
        return NetworkUtils.getNetworkType(getContext());
    }
}
