/*
 * Sends account-binding requests for the current user (a phone with captcha, an identity card with
 * name, and a verification-code request) and reports the server's answer through ResultCallback.
 * Each method reads the user's token from CoreData, builds a string map of parameters keyed by
 * decoded strings, and posts it with SdkHttpClient using the held activity. The response handler
 * parses JSON, treats a zero result code as success and otherwise passes the server message to
 * onError. Successful bindings also write the bound value back into the cached user.
 */
package com.fenterex;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.decoder.StringDecoder;

import java.util.HashMap;

import org.json.JSONObject;

public class BindInfoRequester {
    /**
     * Activity used as the request context for every post, and the one closeActivity finishes.
     */
    private final LSBindInfoActivity activity;

    public BindInfoRequester(LSBindInfoActivity activity) {
        this.activity = activity;
    }

    public void closeActivity() {
        this.activity.finish();
    }

    /**
     * Posts the phone, captcha, token and one fixed decoded value as a JSON body to the bind-phone
     * URL; the outcome arrives later through callback, not as a return value.
     */
    public void bindPhone(final String phone, String captcha, final ResultCallback callback) {
        ServerApi.getInstance();
        String token = CoreData.getInstance().getUser().getToken();
        Callback innerCallback = new Callback() {

            @Override
            public void callback(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // A response without this field reads as -1, so it is handled as a failure;
                    // only an exact 0 counts as success.
                    int code = jo.optInt(StringDecoder.decode(new byte[0], new byte[0]), -1);
                    if (code == 0) {
                        // The cached user is updated before onSuccess, so code that rereads the
                        // user inside onSuccess already sees the new phone.
                        CoreData.getInstance().getUser().setPhone(phone);
                        callback.onSuccess();
                        return;
                    } else {
                        // The second decoded string is the fallback message used when the response
                        // has no message field.
                        String msg = jo.optString(StringDecoder.decode(new byte[0], new byte[0]),
                                                  StringDecoder.decode(new byte[0], new byte[0]));
                        callback.onError(msg);
                    }
                } catch (Exception e) {
                    // Malformed or non-JSON responses end here, and getMessage may return null, so
                    // onError must accept a null message.
                    callback.onError(e.getMessage());
                    return;
                }
            }
        };
        try {
            HashMap<String, String> para = new HashMap<>();
            para.put(StringDecoder.decode(new byte[0], new byte[0]), phone);
            para.put(StringDecoder.decode(new byte[0], new byte[0]), captcha);
            para.put(StringDecoder.decode(new byte[0], new byte[0]), token);
            para.put(StringDecoder.decode(new byte[0], new byte[0]),
                     StringDecoder.decode(new byte[0], new byte[0]));
            // The JSONObject is built from the map, so each decoded key becomes a top-level field
            // of the request body.
            final JSONObject jo = new JSONObject(para);
            SdkHttpClient.getInstance()
                        .postJson(activity, UrlRewriter.bindPhoneUrl, jo, innerCallback, true, 0);
        } catch (Exception e) {
            // If building or sending fails here, the error is only printed and callback is never
            // called, so a caller waiting on it gets no answer.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as bindPhone, posting name, idcard and token to the bind-idcard URL; on success it
     * stores the idcard, not the name, in the cached user.
     */
    public void bindIdcard(final String name,
                           final String idcard,
                           final ResultCallback callback) {
        ServerApi.getInstance();
        String token = CoreData.getInstance().getUser().getToken();
        Callback innerCallback = new Callback() {

            @Override
            public void callback(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    int code = jo.optInt(StringDecoder.decode(new byte[0], new byte[0]), -1);
                    if (code == 0) {
                        CoreData.getInstance().getUser().setIdcard(idcard);
                        callback.onSuccess();
                        return;
                    } else {
                        String msg = jo.optString(StringDecoder.decode(new byte[0], new byte[0]),
                                                  StringDecoder.decode(new byte[0], new byte[0]));
                        callback.onError(msg);
                    }
                } catch (Exception e) {
                    callback.onError(e.getMessage());
                    return;
                }
            }
        };
        try {
            HashMap<String, String> para = new HashMap<>();
            para.put(StringDecoder.decode(new byte[0], new byte[0]), name);
            para.put(StringDecoder.decode(new byte[0], new byte[0]), idcard);
            para.put(StringDecoder.decode(new byte[0], new byte[0]), token);
            para.put(StringDecoder.decode(new byte[0], new byte[0]),
                     StringDecoder.decode(new byte[0], new byte[0]));
            final JSONObject jo = new JSONObject(para);
            SdkHttpClient.getInstance()
                        .postJson(activity, UrlRewriter.bindIdcardUrl, jo, innerCallback, true, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a verification code for phone; unlike the bind methods it sends the parameters with
     * postMap instead of a JSON body, and it changes no cached user data on success.
     */
    public void sendCode(String phone, final ResultCallback callback) {
        ServerApi.getInstance();
        String token = CoreData.getInstance().getUser().getToken();
        Callback innerCallback = new Callback() {

            @Override
            public void callback(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    int code = jo.optInt(StringDecoder.decode(new byte[0], new byte[0]), -1);
                    if (code == 0) {
                        callback.onSuccess();
                        return;
                    } else {
                        String msg = jo.optString(StringDecoder.decode(new byte[0], new byte[0]),
                                                  StringDecoder.decode(new byte[0], new byte[0]));
                        callback.onError(msg);
                    }
                } catch (Exception e) {
                    callback.onError(e.getMessage());
                    return;
                }
            }
        };
        try {
            HashMap<String, String> para = new HashMap<>();
            para.put(StringDecoder.decode(new byte[0], new byte[0]), phone);
            para.put(StringDecoder.decode(new byte[0], new byte[0]), token);
            para.put(StringDecoder.decode(new byte[0], new byte[0]),
                     StringDecoder.decode(new byte[0], new byte[0]));
            SdkHttpClient.getInstance()
                        .postMap(activity, UrlRewriter.sendCodeUrl, para, innerCallback, true,
                                 false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives each request's outcome: onSuccess when the result code is 0, onError with the
     * server message or the exception message otherwise.
     */
    public interface ResultCallback {
        void onSuccess();
        void onError(String msg);
    }
}
