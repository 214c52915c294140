/*
 * Asks the server to create an order for an in-game purchase, then routes the player from the
 * reply. pay builds a form map from the stored session token, the order's fields and the caller's
 * token, adds four optional fields only when they have values, and posts the map to the order URL.
 * On a zero code, the callback stores the reply's URL in UrlRewriter.primaryRewritten. It then
 * either opens web dialogs or a notice screen, or sets SdkConfig.logEnabled to false. It also
 * copies the server order number onto the order and logs the completed order. A non-zero code or a
 * parse error is reported to the listener with -1. Once parsing ends, a false logEnabled hands the
 * order and raw reply to the platform pay flow.
 */
package com.fenterex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.ad.stats.ActionLogImp;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.platform.BasePlatform;
import com.fenterex.lib.utils.Logger;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.WebViewDialog;
import com.strings.StringDecoder;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayHelper {

    /**
     * Lazily created shared instance handed out by getInstance.
     */
    private static PayHelper instance;

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating one.
     */
    public static PayHelper getInstance() {
        if (instance == null) {
            synchronized (PayHelper.class) {
                if (instance == null) {
                    instance = new PayHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 请求服务器订单号
     */
    public void pay(final Context context, final LSOrder order, String token) {
        //整理参数
        HashMap<String, String> map = new HashMap<>();
        // The first entry is the session token stored by GameCore, and the token parameter is sent
        // as a separate entry further down.
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), GameCore.getToken(context));
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), order.getDsn());
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), order.getDsid());
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), order.getDsname());
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), order.getDext());
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), order.getDrid());
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), order.getDrname());
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), order.getDrlevel());
        // Money and ratio are numeric, so they are concatenated with "" to send them as text; for
        // example, money 6 becomes "6".
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "" + order.getMoney());
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "" + order.getDradio());
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), order.getDpid());
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), order.getDpname());
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), order.getDpdesc());
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), token);
        // Optional fields are added only when set: unit when non-null, drce when nonzero, and
        // drvip and drmoney when non-empty. TextUtils.isEmpty treats null and "" alike.
        if (order.getDunit() != null) {
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), order.getDunit());
        }
        if (order.getDrce() != 0L) {
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(order.getDrce()));
        }
        if (!TextUtils.isEmpty(order.getDrvip())) {
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), order.getDrvip());
        }
        if (!TextUtils.isEmpty(order.getDrmoney())) {
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), order.getDrmoney());
        }
        SdkHttpClient.getInstance().postMap(context, UrlRewriter.orderUrl, map,
                new Callback() {
                    @Override
                    public void callback(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // getInt throws JSONException when the code field is missing or not
                            // numeric, which lands in the first catch below.
                            int code = object.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            // Only code 0 counts as success; any other code shows the server's
                            // message and fails the payment.
                            if (code == 0) {
                                JSONObject data = object.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));

                                // The URL-related branch runs only when that field is present and
                                // not JSON null. When it is absent, logEnabled keeps whatever
                                // value it already had.
                                if (!data.isNull(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                    String payUrl = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                    UrlRewriter.primaryRewritten = payUrl;
                                    // An empty URL turns logEnabled off, which is what lets the
                                    // platform pay flow run after parsing.
                                    if (payUrl.equals("")) {
                                        SdkConfig.logEnabled = false;
                                    } else {
                                        if (!data.isNull(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                            JSONArray arr = data.getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                            int length = arr.length();
                                            // Dialogs are created only when the array is non-empty
                                            // and its first entry is non-empty; each entry gets
                                            // its own dialog with its index. Otherwise the notice
                                            // screen opens with the stored URL, and logEnabled is
                                            // set to true so the platform pay step is skipped.
                                            if (length > 0 && !TextUtils.isEmpty(arr.getString(0))) {
                                                for (int i = 0; i < arr.length(); i++) {
                                                    WebViewDialog dialog = WebPopupManager.getInstance().createDialog(CoreData.getInstance().getContext(),
                                                            WebPopupManager.NavTarget.PAY,
                                                            i,
                                                            arr.getString(i));
                                                    // createDialog can return null, so settings are
                                                    // applied only to dialogs that exist. Each one
                                                    // notifies on dismiss and cannot be cancelled by the
                                                    // user.
                                                    if (dialog != null) {
                                                        dialog.setNotifyOnDismiss(true);
                                                        dialog.lockCancelable();
                                                    }
                                                }
                                            } else {
                                                Navigator.startNoticeActivity(context, UrlRewriter.primaryRewritten);
                                                SdkConfig.logEnabled = true;
                                            }
                                        } else {
                                            Navigator.startNoticeActivity(context, UrlRewriter.primaryRewritten);
                                            SdkConfig.logEnabled = true;
                                        }
                                    }

                                }
                                // The server order number is saved on the order before the
                                // platform pay step, which receives this same order object.
                                if (!data.isNull(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                    String osn = data.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                    order.setOsn(osn);
                                }
                                // The completed order is logged with its money for every zero-code
                                // reply, whichever URL branch ran.
                                ActionLogImp.logCompleteOrder(context, order.getMoney());
                            } else {
                                // optString yields "" when the message field is missing, so the
                                // toast and listener may get an empty message.
                                String msg = object.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                ToastUtil.mctoast(context, msg);
                                CoreData.getInstance().getListener().paySuccess(-1, msg);
                            }
                        } catch (JSONException e) {
                            // For malformed JSON: log it, send a crash report with the stack
                            // trace, show a toast, and fail the payment with -1 and a fixed
                            // message.
                            Logger.d( e.toString());
                            CrashReporter.getInstance().reportCrash(context, StringDecoder.decode(new byte[]{}, new byte[]{}), null,
                                    Log.getStackTraceString(e));
                            ToastUtil.mctoast(context, StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
                            CoreData.getInstance().getListener().paySuccess(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        } catch (Exception e) {
                            // Any other runtime error is handled the same way, but the listener
                            // receives the exception's own message.
                            Logger.d( e.toString());
                            CrashReporter.getInstance().reportCrash(context, StringDecoder.decode(new byte[]{}, new byte[]{}), null,
                                    Log.getStackTraceString(e));
                            ToastUtil.mctoast(context, StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
                            CoreData.getInstance().getListener().paySuccess(-1, e.getMessage());
                        }

                        //空判断成功，继续支付
                        if (!SdkConfig.logEnabled) {
                            //支付流程
                            Logger.d("支付");
                            ((BasePlatform) GameCore.sdkapi).pay(context, order, response);

                        }
                    }
                }, true, false);
    }
}
