/*
 * Every public method passes the caller's data through DeviceReportInfo.addInfo and hands the
 * result to a task. postJson sends JSON text, postMap sends a URL-encoded form, and collectAndPost
 * sends JSON with no callback and no dialog. The singleton holds no fields of its own.
 */
package com.fenterex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;

import com.fenterex.lib.http.Callback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's HTTP client. It adds the common SDK and device fields (DeviceReportInfo) to a JSON body or a form, posts
 * it through RequestTask over HttpPoster (the next host is tried when one cannot be reached) and hands the reply to
 * the callback on the main thread, with a loading dialog over the activity meanwhile if asked. collectAndPost sends
 * without waiting for a reply (ApiRequestTask).
 */
public class SdkHttpClient {
    private static final SdkHttpClient INSTANCE = new SdkHttpClient();

    public static SdkHttpClient getInstance() {
        return INSTANCE;
    }

    /** monitor 1: a failed request is reported (HttpPoster.post's reportIfFailed). */
    public void postJson(Context context, String url, JSONObject data, @Nullable Callback callback, boolean showLoading, int monitor) {
        JSONObject body = DeviceReportInfo.addInfo(context, data);
        RequestTask.execute(HttpPoster.requestMethod, monitor, url, body.toString(), loadingDialog(context, showLoading), callback);
    }

    public void postMap(Context context, String url, Map<String, String> params, @Nullable Callback callback, boolean showLoading, boolean monitor) {
        // The params are copied into a new map first, so the fields that addInfo adds never land
        // in the caller's map.
        Map<String, Object> fields = DeviceReportInfo.addInfo(context, new HashMap<String, Object>(params));
        // The boolean monitor flag maps to the same int that postJson takes: true to 1, false to
        // 0.
        RequestTask.execute(HttpPoster.requestMethod, monitor ? 1 : 0, url, formEncode(fields), loadingDialog(context, showLoading), callback);
    }

    public void collectAndPost(Context context, String url, JSONObject data) {
        ApiRequestTask.submit(HttpPoster.requestMethod, 0, url, DeviceReportInfo.addInfo(context, data).toString());
    }

    @Nullable
    private static Dialog loadingDialog(Context context, boolean showLoading) {
        // A loading dialog needs an Activity window, so with any other context no dialog is shown,
        // even when showLoading is true.
        return showLoading && context instanceof Activity ? new LoadingDialog(context) : null;
    }

    private static String formEncode(Map<String, Object> fields) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Keys and values are UTF-8 URL-encoded and joined with '&', so {a="x y", b=1}
                // gives "a=x+y&b=1", in the map's iteration order; a null value is sent as the
                // text null.
                form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form.toString();
    }
}
