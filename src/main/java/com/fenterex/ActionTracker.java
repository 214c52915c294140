/*
 * A single shared instance wraps each action code in a one-entry JSON object under a decoded key
 * and hands it to SdkHttpClient.collectAndPost with the application instance and
 * UrlRewriter.auxiliaryEndpoint2, so callers need no Context.
 */
package com.fenterex;

import com.fenterex.lib.app.LSApplication;
import com.decoder.StringDecoder;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reports the app's lifecycle actions (1 exit, 3 crash on the main thread, 4 task removed) without waiting for a reply.
 */
public class ActionTracker {
    private static final ActionTracker INSTANCE = new ActionTracker();

    public static ActionTracker getInstance() {
        return INSTANCE;
    }

    public void trackAction(int action) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), action);
        SdkHttpClient.getInstance().collectAndPost(LSApplication.getInstance(), UrlRewriter.auxiliaryEndpoint2, new JSONObject(data));
    }
}
