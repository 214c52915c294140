/*
 * Runs an HTTP request on the thread pool from ThreadPool.getPoolExecutor() and retries at another
 * address when the JSON reply carries status -11 or -12. submit turns the method string into mode
 * 0 or 1 and queues a task. run passes mode, type, url and body to HttpPoster.executeRequest,
 * reads an integer status from the reply and, on a retry status, takes the address from
 * UrlRewriter, may rewrite one body field, and calls itself again. Anything thrown is reported to
 * CrashReporter with the url current at that moment.
 */
package com.fenterex;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenterex.lib.CoreData;
import com.decoder.StringDecoder;

import org.json.JSONObject;

public class ApiRequestTask implements Runnable {

    /**
     * Not final: on a retry, run may replace it with a copy whose address field is rewritten.
     */
    @Nullable
    private String jsonBody;
    /**
     * 0 or 1, chosen in submit from the method string and passed to HttpPoster unchanged.
     */
    private final int mode;
    private final int type;
    /**
     * Replaced by the rewritten address before each retry, so a crash report names the last
     * address tried.
     */
    private String url;

    /**
     * 私有构造函数，用于初始化 ApiRequestTask 实例。
     *
     * @param jsonBody 请求的 JSON 体，可以为 null。
     * @param mode     请求模式。
     * @param type     请求类型。
     * @param url      请求的 URL。
     */
    private ApiRequestTask(@Nullable String jsonBody, int mode, int type, String url) {
        this.jsonBody = jsonBody;
        this.mode = mode;
        this.type = type;
        this.url = url;
    }

    /**
     * 提交一个 API 请求到线程池中执行。
     *
     * @param method   请求方法。
     * @param monitor  监测参数。
     * @param url      请求的 URL。
     * @param jsonBody 请求的 JSON 体，可以为 null。
     */
    public static void submit(String method, int monitor, String url, @Nullable String jsonBody) {
        int mode;
        // 根据请求方法设置模式
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(method)) {
            mode = 0;
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(method)) {
            mode = 1;
        } else {
            return; // 不支持的请求方法，直接返回
        }

        // 提交任务到线程池
        ThreadPool.getPoolExecutor().execute(new ApiRequestTask(jsonBody, mode, monitor, url));
    }

    @Override
    public void run() {
        if (url == null) {
            return;
        }
        try {
            // 执行请求
            String response = HttpPoster.executeRequest(mode, type, url, jsonBody);
            // 解析响应数据
            JSONObject reply = new JSONObject(response);
            // A missing or non-integer status throws, which reaches the outer catch and is
            // reported as a crash.
            int reqStatus = reply.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));

            // Any other status ends the task silently; only these two codes lead to a retry.
            if (reqStatus == -11 || reqStatus == -12) {
                // 换用下一个地址重新请求
                String nextUrl = UrlRewriter.rewriteUrl(this.url);
                // Retrying stops when UrlRewriter has no further address or when the activity held
                // by CoreData is gone or finishing.
                if (nextUrl == null || CoreData.getInstance().getActivity() == null || CoreData.getInstance().getActivity().isFinishing()) {
                    return;
                }
                try {
                    if (jsonBody != null) {
                        // 更新请求的 URL 和 JSON 体
                        JSONObject object = new JSONObject(jsonBody);
                        if (object.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            Uri uri = Uri.parse(nextUrl);
                            // The field gets only the scheme and host of the new address joined by
                            // a separator, so any path in nextUrl is dropped.
                            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), uri.getScheme() + StringDecoder.decode(new byte[]{}, new byte[]{}) + uri.getHost());
                            jsonBody = object.toString();
                        }
                    }
                } catch (Exception ignored) {
                }
                // Set after the body update so the retry sends both changes together; a body that
                // fails to parse is left as it was, but the address still moves on.
                url = nextUrl;

                // 递归调用，执行重新请求
                run();
            }
        } catch (Throwable e) {
            // 捕获异常并报告错误
            CrashReporter.getInstance().reportCrash(CoreData.getInstance().getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}), url, Log.getStackTraceString(e));
        }
    }
}
