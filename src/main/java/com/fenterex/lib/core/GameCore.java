/*
 * Forwards a game's SDK calls (init, login, logout, pay, role reports, action logs and activity
 * lifecycle events) to a platform implementation held in the static sdkapi. Public entry points
 * may be called from any thread; they post numbered messages to mainHandler, whose switch checks
 * sdkapi on the main thread and either forwards the call or reports failure through the listener
 * kept in CoreData. Lifecycle callbacks go instead through a DeferredTaskWorker that the
 * constructor starts. Listeners registered with addCallback are combined into one dynamic proxy,
 * so every callback reaches all of them. init must run first: message 1 shows the privacy dialog
 * and, after consent, starts SdkBootstrap with a PlatformInitializer bound to this instance.
 */
package com.fenterex.lib.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.ILSApi;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.ad.stats.ActionLogImp;
import com.fenterex.lib.bean.LSLogActionData;
import com.fenterex.lib.bean.RoleEvent;
import com.fenterex.lib.model.LSEventData;
import com.fenterex.lib.model.SDKCommonParams;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.platform.BasePlatform;
import com.fenterex.lib.service.OnlineService;
import com.fenterex.lib.utils.Logger;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.PrivacyPolicyDialog;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.fenterex.lib.views.weidgets.WebViewDialog;
import com.fenterex.LoginManager;
import com.fenterex.ExitDialogManager;
import com.fenterex.FloatWindow;
import com.fenterex.Navigator;
import com.fenterex.ServerApi;
import com.fenterex.Account;
import com.fenterex.SdkBootstrap;
import com.fenterex.CachedValueLoader;
import com.fenterex.SdkConfig;
import com.fenterex.PromptDialog;
import com.fenterex.FloatProgressWindow;
import com.fenterex.DeviceInfoUtils;
import com.fenterex.ThreadPool;
import com.fenterex.SystemInfoLoader;
import com.fenterex.SdkHttpClient;
import com.fenterex.AccountStore;
import com.fenterex.AccountPrefs;
import com.fenterex.UrlRewriter;
import com.fenterex.WebPopupManager;
import com.strings.StringDecoder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Subclasses supply getPlatform; every other ILSApi call is routed through mainHandler or worker.
 */
public abstract class GameCore implements ILSApi {

    /**
     * Decoded once when the class loads; getSDKVersion returns it unchanged.
     */
    private static final String SDK_VERSION = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Copy-on-write, so the proxy can iterate while listeners are added or removed without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<LSListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Shared request parameters; when non-null, i() writes the refer value into it instead of into
     * the request body.
     */
    public static SDKCommonParams sdkCommonParams;
    /**
     * Set only after a role-enter event starts OnlineService; while it is non-null, onStop and
     * onRestart send their broadcasts.
     */
    private Intent onlineIntent = null;
    /**
     * Every handler case and worker task checks this for null before using it, and onDestroy sets
     * it back to null.
     */
    public static ILSApi sdkapi;
    /**
     * Queue for lifecycle callbacks; it is started as the last step of the constructor, after
     * mainHandler is assigned.
     */
    final DeferredTaskWorker worker;

    /**
     * Posts the event JSON to the event-log URL with no callback; any exception is printed and
     * swallowed, so the caller never sees a failure.
     */
    public void ael(final JSONObject eventData) {
        try {
            SdkHttpClient.getInstance().postJson(CoreData.getInstance().getContext(), UrlRewriter.eventLogUrl, eventData, null, false, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the parameter map to the given stat name and reports the result through the supplied
     * callback.
     */
    public static void paySecondRequest(final Context context, final String statName, final HashMap<String, String> params, final com.fenterex.lib.http.Callback callback) {
        ServerApi.getInstance();
        SdkHttpClient.getInstance().postMap(context, statName, params, callback, true, true);
    }

    /**
     * Builds the main-looper handler first and starts the worker last, so queued work never finds
     * the handler unassigned.
     */
    public GameCore() {
        this.worker = new DeferredTaskWorker();
        // Dispatches SDK requests onto the main thread
        this.mainHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                // Message codes: 1 init, 10 login, 11 logout, 100 pay, 200 role data, 201 action
                // log; any other code is ignored.
                switch (msg.what) {
                    case 1: {
                        // If a platform already exists, init only re-initialises it and skips the
                        // privacy dialog.
                        if (GameCore.sdkapi != null) {
                            ((BasePlatform) GameCore.sdkapi).initPlatform(CoreData.getInstance().getContext());
                            break;
                        }
                        // Everything after consent depends on agreement; a refusal calls the
                        // listener's exit callback.
                        PrivacyPolicyDialog.show(CoreData.getInstance().getContext(), new PrivacyPolicyDialog.Callback() {
                            @Override
                            public void onAgreed() {
                                // Loading system info and cached values runs on the thread pool,
                                // keeping that work off the main thread.
                                ThreadPool.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        SystemInfoLoader.load(CoreData.getInstance().getContext());
                                        CachedValueLoader.init(CoreData.getInstance().getContext());
                                    }
                                });
                                Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                // The listener is set before init so that SdkBootstrap can report
                                // to this instance once it finishes.
                                SdkBootstrap.getInstance().listener = new PlatformInitializer(GameCore.this);
                                SdkBootstrap.getInstance().init(CoreData.getInstance().getContext());
                                final String[] permissions = {StringDecoder.decode(new byte[]{}, new byte[]{})};
                                // Reports the current grant state of one permission as if it were
                                // a permission result with request code 1024; checkPermission
                                // gives PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
                                ActionLogImp.onPermissionsResult(1024, permissions, new int[]{CoreData.getInstance().getContext().checkPermission(permissions[0], android.os.Process.myPid(), android.os.Process.myUid())});
                            }

                            @Override
                            public void onDenied() {
                                CoreData.getInstance().getListener().exit();
                            }
                        });
                        break;
                    }
                    case 10: {
                        // Login needs both a platform and a Context in msg.obj; otherwise the
                        // listener, if one is registered, gets code -1.
                        if (GameCore.sdkapi != null && msg.obj instanceof Context) {
                            GameCore.sdkapi.login((Context) msg.obj);
                            break;
                        }
                        if (CoreData.getInstance().getListener() != null) {
                            CoreData.getInstance().getListener().login(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            break;
                        }
                        break;
                    }
                    case 11: {
                        // Logout does nothing here when there is no platform, because sdkapi may
                        // have been cleared after logout() posted the message.
                        if (GameCore.sdkapi != null && msg.obj instanceof Context) {
                            GameCore.sdkapi.logout((Context) msg.obj);
                            break;
                        }
                        break;
                    }
                    case 100: {
                        // The order is read from the message bundle under the same decoded key
                        // that pay() uses to store it.
                        final LSOrder order = (LSOrder) msg.getData().getSerializable(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        final Context context = (Context) msg.obj;
                        // Each of the three failure paths (no order, not logged in, no platform)
                        // shows a toast and calls paySuccess with -1.
                        if (order == null) {
                            ToastUtil.toast(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            CoreData.getInstance().getListener().paySuccess(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            break;
                        }
                        // The order is stored in CoreData before the login check, so even a
                        // rejected order replaces the previous one.
                        CoreData.getInstance().setOrder(order);
                        if (!GameCore.this.isLogin(context)) {
                            ToastUtil.toast(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            CoreData.getInstance().getListener().paySuccess(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            break;
                        }
                        if (GameCore.sdkapi != null) {
                            GameCore.sdkapi.pay(context, order);
                            break;
                        }
                        ToastUtil.toast(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        CoreData.getInstance().getListener().paySuccess(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        break;
                    }
                    case 200: {
                        final JSONObject data = (JSONObject) msg.obj;
                        // The platform receives the data before the broadcast is sent and before
                        // the role-enter handling below.
                        if (GameCore.sdkapi != null) {
                            GameCore.sdkapi.reportData(data);
                        }
                        final int eid = data.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        final Context context = CoreData.getInstance().getContext();
                        if (context != null) {
                            // setPackage keeps the broadcast inside this app; the extra carries
                            // the event id.
                            final Intent intent = new Intent(ProgressWebView.reportAction);
                            intent.setPackage(context.getPackageName());
                            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), eid);
                            context.sendBroadcast(intent);
                        }
                        // Entering a role starts OnlineService with the full JSON text and sets
                        // onlineIntent, which turns on the onStop and onRestart broadcasts.
                        if (eid == LSEventData.EVENT_ENTER_ROLEINFO) {
                            GameCore.this.onlineIntent = new Intent(CoreData.getInstance().getContext(), OnlineService.class);
                            GameCore.this.onlineIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), data.toString());
                            CoreData.getInstance().getContext().startService(GameCore.this.onlineIntent);
                            PromptDialog.showIfEligible(CoreData.getInstance().getContext(), data);
                            break;
                        }
                        break;
                    }
                    case 201: {
                        if (GameCore.sdkapi != null) {
                            GameCore.sdkapi.logAction(CoreData.getInstance().getContext(), (LSLogActionData) msg.obj);
                            break;
                        }
                        break;
                    }
                }

            }
        };
        this.worker.start();
    }

    @NonNull
    public static String getRefer(final Context context) {
        return SdkConfig.getRefer(context);
    }

    /**
     * Ignores its argument and returns the context held by CoreData.
     */
    static Context getContext(final GameCore gameCore) {
        return CoreData.getInstance().getContext();
    }

    public static String getSDKDev(final Context context) {
        return DeviceInfoUtils.getDeviceId(context);
    }

    /**
     * Returns whether SdkConfig has finished initialising; the context is not used.
     */
    public static boolean getSDKPayShow(final Context context) {
        return SdkConfig.initialized;
    }

    public static String getSDKVersion() {
        return GameCore.SDK_VERSION;
    }

    /**
     * Each user getter below returns null while CoreData holds no user.
     */
    @Nullable
    public static String getToken(final Context context) {
        return (CoreData.getInstance().getUser() != null) ? CoreData.getInstance().getUser().getToken() : null;
    }

    @Nullable
    public static String getUserId(final Context context) {
        return (CoreData.getInstance().getUser() != null) ? CoreData.getInstance().getUser().getUid() : null;
    }

    @Nullable
    public static String getUserName(final Context context) {
        return (CoreData.getInstance().getUser() != null) ? CoreData.getInstance().getUser().getNick() : null;
    }

    /**
     * The proxy is installed only on the first call that finds no listener in CoreData; later
     * calls only add to the list that it reads.
     */
    public void addCallback(final LSListener listener) {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Null and already-registered listeners are skipped, so each listener receives a callback
        // once.
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
        if (CoreData.getInstance().getListener() == null) {
            // A single proxy listener forwards every call to all registered listeners
            CoreData.getInstance().setListener((LSListener) Proxy.newProxyInstance(LSListener.class.getClassLoader(), new Class[]{LSListener.class}, new InvocationHandler() {
                @Override
                public Object invoke(final Object proxy, final Method method, final Object[] args) throws IllegalAccessException, InvocationTargetException {
                    // Invokes the same method with the same arguments on every listener in
                    // registration order; the proxy's return value is always null.
                    for (final LSListener lslistener : GameCore.this.listeners) {
                        method.invoke(lslistener, args);
                    }
                    return null;
                }
            }));
        }
    }

    public void addDeleteAccountListener(final LSListener.DeleteAccountListener listener) {
        CoreData.getInstance().addDeleteAccountListener(listener);
    }

    /**
     * Only index 0 is handled: it shows the first WebViewDialog registered for the ICON target,
     * posted to the main thread because dialogs must be shown on the UI thread.
     */
    public void clickIcon(final int index) {
        if (index == 0) {
            final SparseArray views = WebPopupManager.getInstance().getTargetViews(WebPopupManager.NavTarget.ICON);
            if (views != null && views.size() > 0) {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((WebViewDialog) views.get(0)).show();
                    }
                });
            }
        }
    }

    public void deleteAccount(final Context context) {
        Navigator.startWebViewActivity(context, UrlRewriter.deleteAccountUrl, 3, 0);
    }

    public void exit(final Context context) {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        ExitDialogManager.getInstance().requestExit(context);
    }

    public abstract ILSApi getPlatform(final Context context, final GameData gameData, final LSListener listener);

    /**
     * The refer value goes into sdkCommonParams when that exists, and otherwise into the device
     * parameters; the result reaches the caller's callback.
     */
    public void i(final Context context, final String refer, final com.fenterex.lib.http.Callback callback) {
        final HashMap<String, Object> deviceParams = ServerApi.buildDeviceParams(context);
        if (GameCore.sdkCommonParams != null) {
            GameCore.sdkCommonParams.refer = refer;
        } else {
            deviceParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), refer);
        }
        SdkHttpClient.getInstance().postJson(context, UrlRewriter.primaryRewritten, new JSONObject(deviceParams), callback, false, 1);
    }

    @AnyThread
    public void init(final Activity activity) {
        this.init((Context) activity);
    }

    /**
     * False whenever no platform is set, without asking anything else.
     */
    public boolean isLogin(final Context context) {
        return GameCore.sdkapi != null && GameCore.sdkapi.isLogin(context);
    }

    /**
     * Auto-login tries, in order: the saved account and password pair; failing that, the newest
     * stored account (for example, with three stored accounts, index 2), which is first saved back
     * to prefs; failing that, registration with six random digits.
     */
    public void l(final Context context) {
        final String user = AccountPrefs.getAccount(context);
        final String pass = AccountPrefs.getPassword(context);
        // If either value is an empty string, this pair is skipped and the account store is used
        // instead.
        if (!"".equals(user) && !"".equals(pass)) {
            LoginManager.getInstance().authorize(context, user, pass, null);
        } else {
            final ArrayList<Account> accounts = (ArrayList<Account>) AccountStore.loadAccounts(context);
            if (accounts.size() > 0) {
                final String savedUser = accounts.get(accounts.size() - 1).getAccount();
                final String savedPass = accounts.get(accounts.size() - 1).getPassword();
                AccountPrefs.setAccount(context, savedUser);
                AccountPrefs.setPassword(context, savedPass);
                LoginManager.getInstance().authorize(context, savedUser, savedPass, null);
            } else {
                LoginManager.getInstance().register(context, DeviceInfoUtils.randomDigits(6), null);
            }
        }
    }

    @AnyThread
    public void login(final Context context) {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Only queues message 10; the platform call and any -1 failure report happen later on the
        // main thread.
        this.mainHandler.obtainMessage(10, context).sendToTarget();
    }

    @AnyThread
    public void logout(final Context context) {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The message is only posted while a platform exists, and the handler checks again when it
        // runs.
        if (GameCore.sdkapi != null) {
            this.mainHandler.obtainMessage(11, context).sendToTarget();
        }
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // sdkapi is checked when the task runs, not when it is queued; if no platform exists at
        // that moment the event is dropped.
        this.worker.execute(new DeferredTaskWorker.MainLooperTask() {
            @Override
            public void run() {
                if (GameCore.sdkapi != null) {
                    GameCore.sdkapi.onActivityResult(requestCode, resultCode, data);
                    Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    /**
     * The platform is destroyed before the reference is cleared. Removing pending handler messages
     * last stops queued login, pay or report messages from running afterwards.
     */
    public void onDestroy() {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (GameCore.sdkapi != null) {
            GameCore.sdkapi.onDestroy();
        }
        GameCore.sdkapi = null;
        // The proxy listener stays in CoreData; once this list is cleared, calls to it reach no
        // one until addCallback adds listeners again.
        this.listeners.clear();
        FloatProgressWindow.getInstance().destroy();
        FloatWindow.getInstance().removeFloatView();
        WebPopupManager.getInstance().clear();
        this.mainHandler.removeCallbacksAndMessages(null);
    }

    public void onNewIntent(final Intent intent) {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.worker.execute(new DeferredTaskWorker.MainLooperTask() {
            @Override
            public void run() {
                if (GameCore.sdkapi != null) {
                    GameCore.sdkapi.onNewIntent(intent);
                    Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    public void onPause() {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.worker.execute(new DeferredTaskWorker.MainLooperTask() {
            @Override
            public void run() {
                if (GameCore.sdkapi != null) {
                    GameCore.sdkapi.onPause();
                    Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.worker.execute(new DeferredTaskWorker.MainLooperTask() {
            @Override
            public void run() {
                if (GameCore.sdkapi != null) {
                    GameCore.sdkapi.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    public void onResume() {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.worker.execute(new DeferredTaskWorker.MainLooperTask() {
            @Override
            public void run() {
                if (GameCore.sdkapi != null) {
                    GameCore.sdkapi.onResume();
                    Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    public void onStart() {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.worker.execute(new DeferredTaskWorker.MainLooperTask() {
            @Override
            public void run() {
                if (GameCore.sdkapi != null) {
                    GameCore.sdkapi.onStart();
                    Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    public void onRestart() {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.worker.execute(new DeferredTaskWorker.MainLooperTask() {
            @Override
            public void run() {
                if (GameCore.sdkapi != null) {
                    GameCore.sdkapi.onRestart();
                    Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
        // This broadcast is sent only after a role-enter event has started the online service.
        if (this.onlineIntent != null) {
            CoreData.getInstance().getContext().sendBroadcast(new Intent(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
    }

    public void onStop() {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.worker.execute(new DeferredTaskWorker.MainLooperTask() {
            @Override
            public void run() {
                if (GameCore.sdkapi != null) {
                    GameCore.sdkapi.onStop();
                    Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
        // This is sent only when the online service was started, matching the check in onRestart.
        if (this.onlineIntent != null) {
            CoreData.getInstance().getContext().sendBroadcast(new Intent(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
    }

    @AnyThread
    public void pay(final Context context, final LSOrder order) {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The context goes in msg.obj and the order in the message's bundle as a Serializable;
        // case 100 reads both back.
        final Message message = this.mainHandler.obtainMessage(100, context);
        message.getData().putSerializable(StringDecoder.decode(new byte[]{}, new byte[]{}), order);
        message.sendToTarget();
    }

    /**
     * Returns true only if the listener was registered; the proxy keeps running for any listeners
     * that remain.
     */
    public boolean removeCallback(final LSListener listener) {
        return this.listeners.remove(listener);
    }

    public boolean removeDeleteAccountListener(final LSListener.DeleteAccountListener listener) {
        return CoreData.getInstance().removeDeleteAccountListener(listener);
    }

    @AnyThread
    public void reportData(final JSONObject data) {
        // EVENT_EXIT skips the action log and is forwarded. Enter, create and update are logged
        // with a mapped eid and forwarded. Any other action is logged with the RoleEvent's own
        // defaults and then stops, for example an unlisted id with forward set to 0.
        final int action = data.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
        int forward = 1;
        if (action != LSEventData.EVENT_EXIT) {
            final RoleEvent event = new RoleEvent(data);
            switch (action) {
                case LSEventData.EVENT_ENTER_ROLEINFO: {
                    event.setEid(RoleEvent.LOG_EID_ENTER);
                    break;
                }
                case LSEventData.EVENT_CREATE_ROLEINFO: {
                    event.setEid(RoleEvent.LOG_EID_CREATE);
                    break;
                }
                case LSEventData.EVENT_UPDATE_ROLEINFO: {
                    // An update differs from enter and create by also setting type 1 on the logged
                    // event.
                    event.setEid(RoleEvent.LOG_EID_ROLE).setType(1);
                    break;
                }
            }
            // logAction also queues message 201, so the platform sees the same RoleEvent.
            logAction(CoreData.getInstance().getContext(), event);
            if (action != LSEventData.EVENT_CREATE_ROLEINFO && action != LSEventData.EVENT_ENTER_ROLEINFO && action != LSEventData.EVENT_UPDATE_ROLEINFO) {
                forward = 0;
            }
        }
        if (forward == 0) {
            return;
        }
        // A forwarded event goes to the server, then to the platform and the broadcast via message
        // 200, then to ActionLogImp, whose exceptions are printed and swallowed.
        ServerApi.getInstance().sendRoleEvent(CoreData.getInstance().getContext(), data, null);
        this.mainHandler.obtainMessage(200, data).sendToTarget();
        try {
            ActionLogImp.handleEvent(new LSEventData(data));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @AnyThread
    public void logAction(final Context context, final LSLogActionData logData) {
        ServerApi.getInstance();
        // The URL is the action-log base with the event's eid appended directly, so each eid posts
        // to its own path.
        SdkHttpClient.getInstance().collectAndPost(context, UrlRewriter.actionLogUrl + logData.getEid(), logData.toJSONObject());
        this.mainHandler.obtainMessage(201, logData).sendToTarget();
    }

    /**
     * Only an Activity refreshes the SDK activity; any other Context is ignored.
     */
    public void setContext(final Context context) {
        if (context instanceof Activity) {
            CoreData.getInstance().refreshSDKActivity((Activity) context);
        }
    }

    public void setIconCallback(final IconCallback callback) {
        CoreData.getInstance().setIconCallback(callback);
    }

    /**
     * UrlRewriter is initialised before message 1 is sent, so the rewritten URLs exist before
     * bootstrap or any request uses them.
     */
    @Deprecated
    public void init(final Context context) {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (context instanceof Activity) {
            CoreData.getInstance().refreshSDKActivity((Activity) context);
        }
        UrlRewriter.init(context);
        this.mainHandler.sendEmptyMessage(1);
    }

    /**
     * Although declared here, it is assigned in the constructor before the worker starts, and it
     * is never reassigned.
     */
    private final Handler mainHandler;
}
