/*
 * Sends a string body over HttpURLConnection with a fixed request method and a direct connection,
 * and returns an ApiResult holding the status code, the reply text on a 200, and one response
 * header on other codes. post does the network work, executeRequest turns its result into a JSON
 * envelope with negative statuses for timeouts and zero codes, and sendRequest hands that envelope
 * to a callback. post rethrows timeouts to its caller. When asked to, it passes other failures to
 * reportError, which forwards them to CrashReporter only when a context exists and the network is
 * up.
 */
package com.fenterex;

import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.decoder.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPoster {

    public final static String requestMethod = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static ApiResult post(String url, String params, boolean reportIfFailed) throws SocketTimeoutException {
        ApiResult result = new ApiResult();
        HttpURLConnection connection = null;
        try {
            // Uses the platform default charset; a null params throws here and lands in the outer
            // catch as a reported failure.
            byte[] paramsBytes = params.getBytes();
            connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
            // Both limits are 3000 ms; going past either throws SocketTimeoutException, which the
            // outer catch rethrows rather than reports.
            connection.setConnectTimeout(3000);// 请求超时时间
            connection.setReadTimeout(3000);    // 读取（数据）超时时间
            connection.setDoOutput(true);       // 需要输出
            connection.setDoInput(true);        // 需要输入
            connection.setUseCaches(false);     // 不允许缓存
            connection.setRequestMethod(requestMethod);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // WebSettings.getDefaultUserAgent exists only from API 17, and it needs a context, so
            // older devices or a missing context send no such header.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && CoreData.getInstance().getContext() != null) {
                connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), WebSettings.getDefaultUserAgent(CoreData.getInstance().getContext()));
            }
            connection.connect();
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            try {
                out.write(paramsBytes);
                // 刷新、关闭
                out.flush();
            } finally {
                // Closing in finally releases the stream even when the write fails; the exception
                // still reaches the outer catch.
                out.close();
            }
            // 读取响应
            result.code = connection.getResponseCode();
            // Only 200 reads a body; any other code, including other 2xx codes, takes the failure
            // branch and leaves body unset.
            if(result.code == HttpURLConnection.HTTP_OK) {
                String body = "";
                InputStream reader = connection.getInputStream();
                try {
                    ByteArrayOutputStream os    = new ByteArrayOutputStream();
                    byte[]                buffer = new byte[1024];
                    int                   len    = -1;
                    // Reads in 1024-byte chunks until end of stream, e.g. a 2500-byte reply
                    // arrives as 1024, 1024 and 452 bytes.
                    while ((len = reader.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                    os.close();
                    reader.close();
                    body = os.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Zero marks a broken read so executeRequest maps it to -11, unless the
                    // rethrown exception is a timeout, which becomes -12 there.
                    result.code = 0;
                    throw e;
                }
                result.body = body;
            } else {
                if (reportIfFailed) {
                    // 是否上报错误日志
                    String err = connection.getHeaderField(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), err);
                    reportError(url, err);
                }
            }
        } catch (Exception e) {
            // Timeouts are rethrown unreported so executeRequest can tell them from other
            // failures.
            if (e instanceof SocketTimeoutException) {
                throw (SocketTimeoutException) e;
            } else {
                if (reportIfFailed) {
                    String stackError = Log.getStackTraceString(e);
                    // Log.getStackTraceString returns an empty string when the cause chain holds
                    // an UnknownHostException, so the message is sent instead.
                    reportError(url, stackError.length() == 0 ? e.getMessage() : stackError);
                }
            }
        } finally {
            if (connection != null) {
                // Runs on every path, including the rethrown timeout.
                connection.disconnect();
            }
        }
        return result;
    }


    /**
     * The request workers' transport (RequestTask, ApiRequestTask): posts the body and answers the envelope they
     * read: the message, the reply body and the status, which is the HTTP code, or -11 when no reply came or it broke
     * off, and -12 when the host did not answer in time (both send the worker to the next host). A type other than 0
     * reports a failed request. The mode is the worker's choice of method name; the post goes out with requestMethod.
     */
    public static String executeRequest(int mode, int type, String url, String body) {
        ApiResult result;
        int status;
        try {
            // Any non-zero type turns on error reporting inside post.
            result = post(url, body, type != 0);
            // A zero code means the read broke off, so 404 stays 404 but 0 becomes -11.
            status = result.code == 0 ? -11 : result.code;
        } catch (SocketTimeoutException e) {
            // post threw before returning, so an empty result stands in for its body and params.
            result = new ApiResult();
            status = -12;
        }
        JSONObject envelope = new JSONObject();
        try {
            // org.json drops a key whose value is null, so on success this entry and a null body
            // are left out of the envelope.
            envelope.put(StringDecoder.decode(new byte[]{}, new byte[]{}), result.params.get(StringDecoder.decode(new byte[]{}, new byte[]{})));
            envelope.put(StringDecoder.decode(new byte[]{}, new byte[]{}), result.body);
            envelope.put(StringDecoder.decode(new byte[]{}, new byte[]{}), status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return envelope.toString();
    }

    public static void sendRequest(int mode, int requestCode, String url, String body, Callback callback) {
        // Runs synchronously: the callback receives the envelope on the calling thread before
        // sendRequest returns.
        callback.callback(executeRequest(mode, requestCode, url, body));
    }

    /**
     * Silently drops the report without a context or network; a null err is replaced by a fixed
     * text.
     */
    private static void reportError(String url, String err) {
        //尝试直接上报错误日志
        if(CoreData.getInstance().getContext() == null) {
            return;
        }
        if(!NetworkStatus.isNetworkAvailable(CoreData.getInstance().getContext())) {
            return;
        }
        CrashReporter.getInstance().reportCrash(CoreData.getInstance().getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}), url, err == null ? StringDecoder.decode(new byte[]{}, new byte[]{}) : err);
    }


}
