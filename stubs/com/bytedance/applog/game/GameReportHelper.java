/*
 * Each event only writes one info log line; purchase and checkout lines omit the item and
 * virtual-currency arguments.
 */
package com.bytedance.applog.game;

import android.util.Log;

/**
 * Stand-in for ByteDance applog's game event reports (vendor library): each event is logged under the tag
 * "GameReportHelper" with its values.
 */
public class GameReportHelper {
    private static final String TAG = "GameReportHelper";

    public static void onEventRegister(String method, boolean success) {
        Log.i(TAG, "onEventRegister " + method + " " + success);
    }

    public static void onEventCreateGameRole(String role) {
        Log.i(TAG, "onEventCreateGameRole " + role);
    }

    public static void onEventUpdateLevel(int level) {
        Log.i(TAG, "onEventUpdateLevel " + level);
    }

    public static void onEventPurchase(String type, String name, String id, int number, String currency,
                                       String paymentMethod, boolean success, int amount) {
        Log.i(TAG, "onEventPurchase " + currency + " " + paymentMethod + " " + success + " " + amount);
    }

    public static void onEventCheckOut(String type, String name, String id, int number, boolean virtualCurrency,
                                       String virtualName, String currency, boolean success, int amount) {
        Log.i(TAG, "onEventCheckOut " + currency + " " + success + " " + amount);
    }
}
