/*
 * Static entry points that pass the game's lifecycle and game events on to every tracking wrapper.
 * onCreate sets up the filter and the wrappers, sends the launch events, and starts an OAID fetch
 * that finishes later through a callback. onResume, onPause and onDestroy relay session changes. A
 * purchase takes two calls in order: logCompleteOrder stores the amount in a single static slot,
 * then logPurchase reports it to every wrapper once and empties the slot. reportOrderEvent only
 * writes what it receives to the log.
 */
package com.fenterex.lib.ad.stats;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenterex.IdCallback;
import com.fenterex.AppConfig;
import com.fenterex.CachedValueLoader;
import com.fenterex.lib.model.LSEventData;
import com.fenterex.lib.utils.Logger;

import java.util.HashMap;

/**
 * Reports the SDK's events to the ad and attribution SDKs through their wrappers. Each wrapper does nothing when
 * its SDK is absent; purchase reports also pass the daily filter.
 */
public class ActionLogImp {
    /**
     * Shared by all purchase reports. onCreate must call its init before logPurchase asks canRun.
     */
    private static final ExecutionFilters.DailyExecutionFilter filter = new DailyStateChecker();

    /** Amount in cents of the order submitted last and not yet reported as paid; 0 when none. */
    private static int pendingOrderAmount;

    public static void onCreate(Context context) {
        Application app = (Application) context.getApplicationContext();
        // In debug builds only, debug output is switched on before any of the init calls below.
        if (AppConfig.DEBUG) {
            BaiduActionTracker.InstanceHolder.INSTANCE.enablePrintLog();
            GismAgent.getInstance().enableDebug();
        }
        // The filter is set up before any wrapper, so it is ready before the first purchase
        // report.
        filter.init(app);
        AppLogWrapper.getInstance().init(app);
        BaiduActionTracker.InstanceHolder.INSTANCE.init(app);
        GdtActionWrapper.getInstance().init(app);
        GismAgent.getInstance().init(app);
        TurboAgentWrapper.InstanceHolder.instance.init(app);
        TurboAgentWrapper.InstanceHolder.instance.reportAdInit();

        // the platform is created only once the privacy policy is agreed
        BaiduActionTracker.InstanceHolder.INSTANCE.setPrivacyStatus(1);
        BaiduActionTracker.InstanceHolder.INSTANCE.logLaunch();
        BaiduActionTracker.InstanceHolder.INSTANCE.logStart();
        GdtActionWrapper.getInstance().sendStartEvent();
        GismAgent.getInstance().trackLaunch();
        // The OAID arrives later on the callback and goes to setOaid. A failed fetch is dropped,
        // and the OAID is then left unset by this call.
        CachedValueLoader.fetch(app, new IdCallback() {
            @Override
            public void onSuccess(@NonNull String oaid) {
                setOaid(oaid);
            }

            @Override
            public void onError(@NonNull Exception e) {
            }
        });
    }

    public static void onResume(Context context) {
        AppLogWrapper.getInstance().resumeSession(context);
        TurboAgentWrapper.InstanceHolder.instance.resumePage(context);
        GdtActionWrapper.getInstance().sendResumeEvent();
    }

    public static void onPause(Context context) {
        AppLogWrapper.getInstance().pauseSession(context);
        TurboAgentWrapper.InstanceHolder.instance.pausePage(context);
    }

    public static void onDestroy(Context context) {
        GdtActionWrapper.getInstance().sendStopEvent();
        GismAgent.getInstance().reportExit();
    }

    public static void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BaiduActionTracker.InstanceHolder.INSTANCE.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Role events: creation (31) and level-up (35) are reported; the others are not. */
    public static void handleEvent(LSEventData event) {
        switch (event.getEid()) {
            // For a new role, AppLog gets the role's name but TurboAgent gets its id. Any eid
            // other than these two falls to default and is not reported.
            case LSEventData.EVENT_CREATE_ROLEINFO:
                AppLogWrapper.getInstance().createRole(event.getDrname());
                TurboAgentWrapper.InstanceHolder.instance.createRole(event.getDrid());
                break;
            case LSEventData.EVENT_UPDATE_ROLEINFO:
                AppLogWrapper.getInstance().updateLevel(event.getDrlevel());
                TurboAgentWrapper.InstanceHolder.instance.upgradeRole(event.getDrlevel());
                break;
            default:
                break;
        }
    }

    /** Called back by the wrappers with the amount each reported for a purchase. */
    public static void reportOrderEvent(int amount, @Nullable HashMap<String, Object> extras) {
        Logger.d(amount + " " + extras);
    }

    public static void logRegister(Context context, String method) {
        AppLogWrapper.getInstance().trackRegister(method, true);
        GismAgent.getInstance().trackRegister(method);
    }

    /** An order was submitted for {@code amount} cents; it is reported as paid by {@link #logPurchase}. */
    public static void logCompleteOrder(Context context, int amount) {
        // There is one slot. A second order submitted before payment replaces the first one's
        // amount, and only that amount is later reported.
        pendingOrderAmount = amount;
        AppLogWrapper.getInstance().trackCheckout(amount);
        TurboAgentWrapper.InstanceHolder.instance.submitOrder(amount);
    }

    /** The submitted order was paid through {@code payChannel}; each order is reported once. */
    public static void logPurchase(Context context, String payChannel) {
        // Example: logCompleteOrder(600) followed by logPurchase reports 600 and empties the slot.
        // A second logPurchase then finds 0 and returns without reporting.
        int amount = pendingOrderAmount;
        if (amount <= 0) {
            return;
        }
        // The slot is emptied before the filter check. An order the filter refuses is therefore
        // dropped, and the next logPurchase does not retry it.
        pendingOrderAmount = 0;
        if (!filter.canRun(context, 1)) {
            return;
        }
        // Every wrapper below receives the same amount in cents.
        AppLogWrapper.getInstance().trackPurchase(null, null, null, 1, null, payChannel, true, amount);
        BaiduActionTracker.InstanceHolder.INSTANCE.logPurchase(amount);
        GdtActionWrapper.getInstance().sendAmount(amount);
        GismAgent.getInstance().trackPayment(amount);
        TurboAgentWrapper.InstanceHolder.instance.trackPayment(amount);
    }

    /** The advertising id (OAID), fetched once the privacy policy is agreed. */
    public static void setOaid(String oaid) {
        BaiduActionTracker.InstanceHolder.INSTANCE.setOaid(oaid);
    }

    public static void release() {
        // Only GdtActionWrapper's pending work is cleared; the other wrappers are not touched.
        GdtActionWrapper.getInstance().clearPending();
    }
}
