/*
 * Each request method builds a small JSON body, picks a fixed UrlRewriter endpoint or the given
 * URL, and calls SdkHttpClient.postJson, which adds the device fields and delivers the reply to
 * the callback. The methods differ in the loading dialog and the monitor value: register, login,
 * startExternalAuth and the init call have failures reported, the rest do not. loadRemoteLists
 * wraps its callback so that the host lists are stored before the caller sees the reply.
 * uploadCrash alone blocks the calling thread.
 */
package com.fenterex;

import android.content.Context;
import android.support.annotation.WorkerThread;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.Logger;
import com.decoder.StringDecoder;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's server exchanges, one method per purpose, over SdkHttpClient: quick register, account login, the start of
 * a login through another app, requests to a URL that a reply named (QR code, login polls), role events, the init
 * call that brings the host lists, the ping before leaving, and the crash upload (synchronous, over HttpPoster).
 */
public class ServerApi {
    private static final ServerApi INSTANCE = new ServerApi();

    public static ServerApi getInstance() {
        return INSTANCE;
    }

    /** The common SDK and device fields. */
    public static HashMap<String, Object> buildDeviceParams(Context context) {
        // Fills a fresh map on each call, so callers may add their own fields without affecting
        // other requests.
        HashMap<String, Object> params = new HashMap<>();
        DeviceReportInfo.addInfo(context, params);
        return params;
    }

    /** Quick register: the server makes an account with this password. */
    public void register(Context context, String password, Callback callback) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), password);
        SdkHttpClient.getInstance().postJson(context, UrlRewriter.primaryEndpoint10, new JSONObject(data), callback, true, 1);
    }

    /** Account and password login. */
    public void login(Context context, String account, String secret, boolean showLoading, Callback callback) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), account);
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), secret);
        // Unlike register, the loading dialog is left to the caller, so a silent login can run
        // with no dialog.
        SdkHttpClient.getInstance().postJson(context, UrlRewriter.primaryEndpoint11, new JSONObject(data), callback, showLoading, 1);
    }

    /** Starts a login through another app: the reply names the app's link and the URL to poll. */
    public void startExternalAuth(Context context, String appId, Callback callback) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        SdkHttpClient.getInstance().postJson(context, UrlRewriter.primaryEndpoint12, new JSONObject(data), callback, true, 1);
    }

    /** A request to a URL that the server gave (QR code, its status, the other app's login). */
    public void requestUrl(Context context, String url, Callback callback) {
        // Sends an empty body with no dialog and no failure report; the URL is used as given and
        // is not looked up in UrlRewriter.
        SdkHttpClient.getInstance().postJson(context, url, new JSONObject(), callback, false, 0);
    }

    /** The game's role events (create, enter, level up). */
    public void sendRoleEvent(Context context, JSONObject data, Callback callback) {
        SdkHttpClient.getInstance().postJson(context, UrlRewriter.primaryEndpoint13, data, callback, false, 0);
    }

    /** Tells the server the user leaves (privacy policy refused); the callback runs once it answered or failed. */
    public void pingServer(Context context, Callback callback) {
        SdkHttpClient.getInstance().postJson(context, UrlRewriter.primaryEndpoint14, new JSONObject(), callback, false, 0);
    }

    /**
     * The init call: the reply's host lists become UrlRewriter's segments (the hosts that requests move through when
     * one cannot be reached); then the callback gets the reply, failed or not.
     */
    public void loadRemoteLists(Context context, final Callback callback) {
        // The inner callback runs before the caller's, so later requests already go to the new
        // hosts by the time the caller continues.
        SdkHttpClient.getInstance().postJson(context, UrlRewriter.extraConfiguredEndpoint1, new JSONObject(), new Callback() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject data = new JSONObject(result).optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (data != null) {
                        List<String> primary = toList(data.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})));
                        // An empty or missing list keeps the current segments instead of wiping
                        // them, so a partial reply cannot leave requests with no host.
                        if (!primary.isEmpty()) {
                            UrlRewriter.setPrimarySegments(primary);
                        }
                        List<String> alternate = toList(data.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})));
                        if (!alternate.isEmpty()) {
                            UrlRewriter.setAlternateSegments(alternate);
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON leaves both segment lists unchanged.
                    Logger.e(e);
                }
                // This call sits outside the try, so the caller's callback runs whatever the parse
                // did.
                callback.callback(result);
            }
        }, false, 1);
    }

    /** Sends a saved crash report; true once the server took it. */
    @WorkerThread
    public boolean uploadCrash(Context context, String androidId, String crashInfo, String action) {
        // The device fields are added here by hand because this path goes straight to HttpPoster
        // instead of through SdkHttpClient.
        HashMap<String, Object> data = buildDeviceParams(context);
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), androidId);
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), crashInfo);
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), action);
        try {
            // Only an HTTP 200 answer counts as taken; any other status returns false.
            return HttpPoster.post(UrlRewriter.auxiliaryEndpoint1, new JSONObject(data).toString(), false).code == HttpURLConnection.HTTP_OK;
        } catch (SocketTimeoutException e) {
            // A timeout returns false instead of propagating, the same as a non-200 answer.
            return false;
        }
    }

    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        // A null array gives an empty list, which the caller treats as no update; each item is
        // read with optString, so non-string entries become their text form.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
