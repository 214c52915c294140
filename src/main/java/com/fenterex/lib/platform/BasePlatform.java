/*
 * Abstract base for a platform implementation of ILSApi. Subclasses supply initPlatform,
 * loginPlatform and payPlatform, while this class sends login data to the LoginManager singleton,
 * posts pay follow-up requests through SdkHttpClient and forwards lifecycle calls to ActionLogImp.
 * Login state is read from the user held in CoreData. The gameInfo field keeps the latest game
 * data and is replaced either by reportData or by role events passed to logAction.
 */
package com.fenterex.lib.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.ILSApi;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.ad.stats.ActionLogImp;
import com.fenterex.lib.bean.LSLogActionData;
import com.fenterex.lib.bean.PartnerLoginBean;
import com.fenterex.lib.bean.RoleEvent;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.Account;
import com.fenterex.AccountPrefs;
import com.fenterex.ActionTracker;
import com.fenterex.ApiUrls;
import com.fenterex.ServerApi;
import com.fenterex.WebPopupManager;
import com.fenterex.SdkHttpClient;
import com.fenterex.LoginManager;
import com.fenterex.PayHelper;
import com.decoder.StringDecoder;

import org.json.JSONObject;

public abstract class BasePlatform implements ILSApi {
    public Context context;
    public GameData gameData;
    public LSListener lsListener;
    /**
     * Starts as an empty object; reportData replaces it with whatever object it is given, null
     * included.
     */
    public JSONObject gameInfo = new JSONObject();

    /**
     * Static, so it is shared by all instances; pay(Context, LSOrder) hands it unchanged to
     * PayHelper.
     */
    public static String pdata = "";


    public BasePlatform(Context context, GameData gameData, LSListener lsListener) {
        this.context = context;
        this.gameData = gameData;
        this.lsListener = lsListener;

        ActionLogImp.onCreate(context);
    }

    /*登陆数据回调 start*/
    @Deprecated
    protected void loginDataCallBack(Context context, String userId, @Nullable String sign) {
        LoginManager.getInstance().submitLogin(context, userId, sign, null);
    }

    @Deprecated
    protected void loginDataCallBack(Context context, String userId, @Nullable String sign, Callback callback) {
        LoginManager.getInstance().submitLogin(context, userId, sign, callback);
    }

    protected void loginByPartner(Context context, PartnerLoginBean partnerLoginBean) {
        loginByPartner(context, partnerLoginBean, null);
    }

    protected void loginByPartner(Context context, PartnerLoginBean partnerLoginBean, Callback callback) {
        // The partner bean is serialized to JSON and sent in the user-id slot of submitLogin, with
        // its ptoken in the sign slot.
        LoginManager.getInstance().submitLogin(context, partnerLoginBean.toJson(), partnerLoginBean.getPtoken(), callback);
    }
    /*登陆数据回调 end*/

    /*支付结果回调 start*/
    public void paySecondRequest(Context context, String prefix, String postfix, JSONObject data, boolean isEncrypted, int level, Callback callback) {
        ServerApi.getInstance();
        // The URL is plain concatenation of a decoded part, the caller's prefix, another decoded
        // part, the pay path and the postfix, so prefix and postfix must carry any separators they
        // need.
        String url = StringDecoder.decode(new byte[]{}, new byte[]{}) + prefix
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + ApiUrls.PAY_PATH + postfix;
        SdkHttpClient.getInstance().postJson(context, url, data, callback, isEncrypted, level);
    }
    /*支付结果回调 end*/

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void init(Context context) {
    }

    public abstract void initPlatform(Context context);

    @Override
    public void setContext(Context context) {
        // 在各个平台有需要时再重写
    }

    @Override
    public boolean isLogin(Context context) {
        // 判断是否已经登录 true 已经登录
        Account user = CoreData.getInstance().getUser();
        // Logged in means a user exists and its account is neither null nor empty; a user with an
        // empty account counts as logged out.
        return (null != user && !TextUtils.isEmpty(user.getAccount()));
    }

    @Override
    public void login(Context context) {
        loginPlatform(context, lsListener);
    }

    protected abstract void loginPlatform(Context context, LSListener listener);

    @Override
    public void pay(Context context, LSOrder order) {
        // This overload goes to PayHelper; only the three-argument pay reaches the subclass's
        // payPlatform.
        PayHelper.getInstance().pay(context, order, pdata);
    }

    public void pay(Context context, LSOrder order, String ex) {
        payPlatform(context, order, ex, lsListener);
    }

    protected abstract void payPlatform(Context context, LSOrder order, String ex, LSListener listener);

    @Override
    public void logout(Context context) {
        // If a reset step throws, the remaining steps in the try are skipped, but the finally
        // block still notifies the listener and clears the user.
        try {
            // 重置登录状态
            AccountPrefs.setLoginFlag(context, false);
            WebPopupManager.getInstance().clear();

            LoginManager.getInstance().cancelPendingMessages();

            context.sendBroadcast(new Intent(StringDecoder.decode(new byte[]{}, new byte[]{})));

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // The listener runs before the user is cleared, so isLogin can still return true
            // inside its logout callback.
            lsListener.logout();
            // 清空用户信息
            CoreData.getInstance().setUser(null);

        }
    }

    @Override
    public void exit(Context context) {
        // 退出
        ActionTracker.getInstance().trackAction(1);
        lsListener.exit();
    }

    @Override
    public void reportData(JSONObject data) {
        gameInfo = data;
    }

    @Override
    public void logAction(Context context, LSLogActionData logActionData) {
        // Only RoleEvent data updates gameInfo, and every RoleEvent counts except one whose eid is
        // LOG_EID_ROLE and whose type is 1. For example, eid LOG_EID_ROLE with type 2 replaces
        // gameInfo, while the same eid with type 1 leaves it unchanged.
        if (logActionData instanceof RoleEvent) {
            int eid = logActionData.getEid();
            if (eid != RoleEvent.LOG_EID_ROLE ||
                    !(((RoleEvent) logActionData).getType() == 1)) {
                gameInfo = ((RoleEvent) logActionData).toLSEventData().toJSONObject();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        ActionLogImp.onResume(context);
    }

    @Override
    public void onPause() {
        ActionLogImp.onPause(context);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        ActionLogImp.onDestroy(context);
        LoginManager.getInstance().cancelPendingMessages();
    }


    @Override
    public void deleteAccount(Context context) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void addCallback(LSListener listener) {
    }

    @Override
    public void addDeleteAccountListener(LSListener.DeleteAccountListener listener) {
    }

    @Override
    public boolean removeDeleteAccountListener(LSListener.DeleteAccountListener listener) {
        // Always false, since no delete-account listeners are kept.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
