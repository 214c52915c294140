/*
 * Static bridge between the Cocos2d-x JavaScript layer and the LSCore SDK: JavaScript calls the
 * jsCall methods, and the SDK reports back through one listener registered in initSdk. The
 * listener callbacks write static fields (sdk_init_success, login_result, userToken, userID,
 * sOrderID), and the getter methods read them back to JavaScript. Payment failure, cancel and
 * logout are pushed to JavaScript by evaluating script strings on the GL thread. initSdk has to
 * succeed before jsCallShowLogin does anything, and every method relies on AppActivity.instance
 * already being set.
 */
package com.zalneto;

import android.os.Bundle;
import android.util.Log;

import com.fenterex.lib.LSListener;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.LSEventData;
import com.fenterex.lib.model.order.LSOrder;
import com.pdwh.lgtgd.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxVideoHelper;

public class JavaBridge {
    private static final String TAG = "JavaBridge";
    static String userID;
    static String login_result;
    static String userToken;
    static String sOrderID;
    public static boolean sdk_init_success;

    /**
     * Registers the listener before calling init so the init result is delivered to it;
     * savedInstanceState is not used.
     */
    public static void initSdk(Bundle savedInstanceState){
        LSCore.getInstance().addCallback(new LSListener() {
            @Override
            public void init(int i, String s) {
                // Only code 0 counts as success; any other code leaves sdk_init_success false, so
                // jsCallShowLogin keeps returning 1.
                if (i == 0) {
                    // 初始化成功
                    Log.d(TAG, "init: 初始化成功");
                    sdk_init_success = true;
                } else {
                    // 初始化失败
                    Log.d(TAG, "init: 初始化失败：" + s);
                }
            }

            @Override
            public void login(int i, String s) {
                // On code 0 the same string s is stored as both result and token; a non-zero code
                // changes nothing, so login_result stays null after jsCallShowLogin reset it.
                if (i == 0) {
                    // 登录成功
                    login_result = s;
                    userToken = s;
                    // The user ID comes from the SDK, not from s.
                    userID = LSCore.getUserId(AppActivity.instance);
                }
            }

            @Override
            public void paySuccess(int i, String s) {
                // On success the stored order ID is only cleared; JavaScript gets no callback from
                // this branch.
                if (i == 0) {
                    // 支付成功
                    sOrderID = "";
                } else {
                    // 支付失败
                    AppActivity.instance.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // The script is built when the runnable runs, not when it is posted,
                            // so it uses sOrderID at that moment; with sOrderID "A1" it evaluates
                            // window.platform.onPayFailCallBack('A1');.
                            String jsStr = "window.platform.onPayFailCallBack('" + sOrderID +"');";
                            Log.e(TAG, jsStr);
                            Cocos2dxJavascriptJavaBridge.evalString(jsStr);
                            // Clearing means a later failure or cancel without a new jsCallPay
                            // reports an empty ID.
                            sOrderID = "";
                        }
                    });
                }
            }

            // Only login_result is cleared; userToken and userID keep their last values.
            @Override
            public void logout() {
                // 注销
                login_result = null;
                Log.i(TAG, "注销成功");
                // 调用HTML5游戏的注销方法
                AppActivity.instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The script itself delays onLogout by 1000 ms through setTimeout.
                        Cocos2dxJavascriptJavaBridge.evalString("setTimeout(() => { window.platform.onLogout(); }, 1000);");
                    }
                });
            }

            @Override
            public void payCancel() {
                // 支付取消
                AppActivity.instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // A cancel calls the same JavaScript function as a payment failure, with
                        // the same order ID.
                        String jsStr = "window.platform.onPayFailCallBack('" + sOrderID +"');";
                        Log.e(TAG, jsStr);
                        Cocos2dxJavascriptJavaBridge.evalString(jsStr);
                        sOrderID = "";
                    }
                });
            }

            @Override
            public void exit() {
                // Ends the whole process with status 0.
                System.exit(0);
            }
        });
        LSCore.getInstance().init(AppActivity.instance);
    }

    /**
     * Always returns an empty string.
     */
    public static String jsCallGetSkin() {
        return "";
    }

    /**
     * Logs only; the arguments are ignored, as in the other log-only jsCall methods below.
     */
    public static void jsCallEarnGameCurrency(String token, int value, String virtualCurrencyName) {
        Log.d(TAG, "jsCallEarnGameCurrency");
    }

    public static void jsCallSpendVirtualCurrency(String token, String itemName, int value, String virtualCurrencyName) {
        Log.d(TAG, "jsCallSpendVirtualCurrency");
    }

    public static void jsCallRestartGame() {
        Log.d(TAG, "jsCallRestartGame");
        // Restarting is done by ending the process; nothing here starts it again.
        System.exit(0);
    }

    public static void jsCallAiHelp(int level) {
        Log.d(TAG, "jsCallAiHelp");
    }

    public static void jsCallEnterUserCenter() {
        Log.d(TAG, "jsCallEnterUserCenter");
    }

    public static void jsCallSetVideoStayOnBottom(boolean stayOnBottom) {
        Log.d(TAG, "jsCallSetVideoStayOnBottom" + stayOnBottom);
        // Sets a static flag on Cocos2dxVideoHelper; it only affects code that reads the flag
        // afterwards.
        Cocos2dxVideoHelper.stayOnBottom = stayOnBottom;
    }

    public static void jsCallChargeFinish(String itemid, float num) {
        Log.d(TAG, "jsCallChargeFinish");
    }

    public static String jsCallGetAppid() {
        Log.d(TAG, "jsCallGetAppid：");
        // Reads the app_id string resource, the same value jsCallPay sends as the pass-through
        // parameter.
        return AppActivity.instance.getString(R.string.app_id);
    }

    /**
     * 登陆
     */
    public static int jsCallShowLogin() {
        // Return code 1 means the SDK has not reported a successful init; 0 means the login screen
        // was requested, with the result arriving later through the login callback.
        if (!sdk_init_success) {
            // 还没有初始化成功
            return 1;
        }
        // Resetting first lets JavaScript poll jsCallGetLoginResult and see null until a
        // successful login callback sets it.
        login_result = null;
        Log.d(TAG, "弹出登录界面");
        LSCore.getInstance().login(AppActivity.instance);
        return 0;
    }

    /**
     * 登陆token
     */
    public static String jsCallGetLoginToken() {
        // Null until the first successful login, and still set after a logout.
        return userToken;
    }

    /**
     * 登陆结果
     */
    public static String jsCallGetLoginResult() {
        // Null after jsCallShowLogin or a logout, until a login callback reports code 0.
        return login_result;
    }

    /**
     * 登陆用户ID
     */
    public static String jsCallGetLoginUid() {
        // Null until the first successful login.
        return userID;
    }

    /**
     * 注销
     */
    public static void jsCallLogout() {
        // The outcome arrives through the listener's logout callback, which clears login_result
        // and notifies JavaScript.
        Log.d(TAG, "jsCallLogout");
        // 通知SDK注销
        LSCore.getInstance().logout(AppActivity.instance);
    }

    /**
     * 充值
     */
    public static void jsCallPay(String orderId, String productId, String productName, int amount, String channelType, String serverId, String serverName, String roleId, String roleName, int roleLevel, int vip, String productDesc) {
        // Only logs the order; the vip value appears in the log but is not put on the order.
        Log.d(TAG, "jsCallPay:" + String.format("channelType=%s orderId=%s productId=%s productName=%s amount=%d serverId=%s serverName=%s roleId=%s roleName=%s roleLevel=%d vip=%s productDesc=%s",
                channelType,orderId,productId,productName,amount,serverId,serverName,roleId,roleName,roleLevel,vip,productDesc));
        // Stored before pay so the failure and cancel callbacks can return it to JavaScript; a
        // second jsCallPay before the first finishes replaces it.
        sOrderID = orderId;
        // 调用充值接口
        LSOrder lsOrder = new LSOrder();
        lsOrder.setDsn(orderId); // CP订单
        lsOrder.setDpid(productId); // 商品ID
        lsOrder.setDpname(productName); // 商品名称
        lsOrder.setDpdesc(productDesc); // 商品描述
        lsOrder.setDradio(10); // 游戏内货币和充值货币的比例，写死为10
        lsOrder.setDmoney(amount); // 支付金额
        lsOrder.setDsid(serverId); // 服务器ID
        lsOrder.setDsname(serverName); // 服务器名称
        lsOrder.setDrid(roleId); // 角色ID
        lsOrder.setDrname(roleName); // 角色名称
        // The int level becomes a string by concatenation, for example 15 becomes "15".
        lsOrder.setDrlevel(roleLevel + ""); // 角色等级
        lsOrder.setDrce(0L); // 角色战力
        // Fixed empty value, independent of the vip argument.
        lsOrder.setDrvip(""); // 角色VIP等级
        lsOrder.setDrmoney(""); // 角色拥有货币（元宝等）数量
        // Sends the app_id resource as the pass-through value on every order.
        lsOrder.setDext(AppActivity.instance.getString(R.string.app_id)); // 透传参数
        // The outcome comes back through paySuccess or payCancel.
        LSCore.getInstance().pay(AppActivity.instance, lsOrder);
    }

    public static void jsCallroleLogin(String roleid, String rolelevel, String rolename,
                                       String serverid, String servername, String guild, String vip,
                                       String money, String creattime) {
        // guild, money and creattime are neither logged nor reported.
        Log.d(TAG, "jsCallroleLogin" + String.format("roleid=%s rolelevel=%s rolename=%s serverid=%s servername=%s", roleid, rolelevel, rolename, serverid, servername));
        // 角色登录
        LSEventData lsEventData = new LSEventData.Build()
                .setEid(32)
                .setDsid(serverid)
                .setDsname(servername)
                // 角色ID
                .setDrid(roleid)
                // 角色名称
                .setDrname(rolename)
                // 角色等级
                .setDrlevel(rolelevel)
                // 角色拥有货币数量
                .setDrbalance(null)
                // 角色战力
                .setDrce(null)
                // 角色VIP等级
                .setDrvip(vip)
                // 角色所在国家
                .setDcountry(null)
                // 角色所属帮派
                .setDparty(null)
                .build();
        // Reports event id 32 with server and role fields; balance, combat power, country and
        // party are sent as null.
        LSCore.getInstance().reportData(lsEventData);
    }

    /**
     * Builds the same fields as jsCallroleLogin but with event id 35.
     */
    public static void jsCallLevelUp(String roleid, String rolelevel, String rolename,
                                        String serverid, String servername, String guild, String vip,
                                        String money, String creattime) {
        Log.d(TAG, "jsCallLevelUp" + String.format("roleid=%s rolelevel=%s rolename=%s serverid=%s servername=%s", roleid, rolelevel, rolename, serverid, servername));
        // 角色等级升级
        LSEventData lsEventData = new LSEventData.Build()
                .setEid(35)
                .setDsid(serverid)
                .setDsname(servername)
                // 角色ID
                .setDrid(roleid)
                // 角色名称
                .setDrname(rolename)
                // 角色等级
                .setDrlevel(rolelevel)
                // 角色拥有货币数量
                .setDrbalance(null)
                // 角色战力
                .setDrce(null)
                // 角色VIP等级
                .setDrvip(vip)
                // 角色所在国家
                .setDcountry(null)
                // 角色所属帮派
                .setDparty(null)
                .build();
        LSCore.getInstance().reportData(lsEventData);
    }

    /**
     * Logs only; unlike the role login and level-up methods it reports no event.
     */
    public static void jsCallFinishGuide(String roleid, String rolelevel, String rolename,
                                        String serverid, String servername, String guild, String vip,
                                        String money, String creattime) {
        Log.d(TAG, "jsCallFinishGuide" + String.format("roleid=%s rolelevel=%s rolename=%s serverid=%s servername=%s", roleid, rolelevel, rolename, serverid, servername));
    }

    /**
     * Builds the same event fields as the other reporting methods, with event id 31.
     */
    private static void jsCallCreateRole(String roleid, String rolelevel,
                                         String rolename, String serverid, String servername, String guild,
                                         String vip, String money, String creattime) {
        Log.d(TAG,"jsCallCreateRole" + String.format("roleid=%s rolelevel=%s rolename=%s serverid=%s servername=%s",roleid,rolelevel,rolename,serverid,servername));

        // 角色创建
        LSEventData lsEventData = new LSEventData.Build()
                .setEid(31)
                .setDsid(serverid)
                .setDsname(servername)
                // 角色ID
                .setDrid(roleid)
                // 角色名称
                .setDrname(rolename)
                // 角色等级
                .setDrlevel(rolelevel)
                // 角色拥有货币数量
                .setDrbalance(null)
                // 角色战力
                .setDrce(null)
                // 角色VIP等级
                .setDrvip(vip)
                // 角色所在国家
                .setDcountry(null)
                // 角色所属帮派
                .setDparty(null)
                .build();
        // Sends the built event through the same reportData call as role login and level-up.
        LSCore.getInstance().reportData(lsEventData);
    }
}
