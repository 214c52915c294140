/*
 * Background service that reports heartbeats while a game role is active. onCreate works out the
 * interval from a stored setting and registers a receiver. onStartCommand reads event JSON from
 * the intent extras. On a role-info entry event it stamps the start time, sends one heartbeat at
 * once and schedules heartbeatTask, which repeats while active stays true. The receiver switches
 * active and sends a handler message that may send a catch-up heartbeat. All timing runs through
 * one lazily built handler, and every heartbeat posts the same jsonObject, updated in place.
 */
package com.fenterex.lib.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.model.LSEventData;
import com.fenterex.lib.utils.Logger;
import com.fenterex.AccountPrefs;
import com.fenterex.ActionTracker;
import com.fenterex.ApiUrls;
import com.fenterex.ServerApi;
import com.fenterex.SdkHttpClient;
import com.decoder.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineService extends Service {
    /**
     * Controls heartbeatTask: when false, the next run sends nothing and does not reschedule,
     * which ends the loop.
     */
    public boolean active = false;
    /**
     * Zero means heartbeats are off; onStartCommand does nothing unless this is positive.
     */
    private long intervalTime = 0L;
    // 事件上报数据
    private String jsonData = "";
    private JSONObject jsonObject;

    private ActionReceiver receiver = null;
    private Handler handler;
    private long startTime = 0L;
    private long lastTime = 0L;
    private long currentTime = 0L;

    @Override
    public void onCreate() {
        super.onCreate();
        String heartbeat = AccountPrefs.getHeartbeatSetting(OnlineService.this);

        if (!"".equals(heartbeat)) {
            int setting = Integer.parseInt(heartbeat);
            if (setting > 40) {
                // Settings above 40 map to 5-minute steps: 41 gives 5 minutes (300000 ms), 42
                // gives 10 and 45 gives 25. A setting of 40 or less leaves the interval at zero.
                intervalTime = ((setting - 41) * 5 + 5) * 60 * 1000;
            }
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intentFilter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intentFilter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        receiver = new ActionReceiver();
        registerReceiver(receiver, intentFilter);
    }

    @Override
    @SuppressLint("WrongConstant")
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // If the intent or its extras are null, the exception is swallowed by the outer catch
            // and this start is ignored.
            jsonData = intent.getExtras().getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            if (null != jsonData && !"".equals(jsonData)) {
                // 改变状态
                if (intervalTime > 0) {
                    active = true;
                    try {
                        jsonObject = new JSONObject(jsonData);
                        int eid = jsonObject.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (LSEventData.EVENT_ENTER_ROLEINFO == eid) {
                            // All timestamps in this service are in seconds.
                            startTime = System.currentTimeMillis() / 1000;
                            sendHeartbeat();
                            // Removing before posting keeps only one pending task, so a repeated
                            // role-entry event restarts the timer rather than stacking loops.
                            getHandler().removeCallbacks(heartbeatTask);
                            getHandler().postDelayed(heartbeatTask, intervalTime);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 发送心跳数据
     */
    private void sendHeartbeat() {
        if (null != jsonObject) {
            ServerApi.getInstance();
            Callback callback = new Callback() {
                @Override
                public void callback(String jsonStr) {
                    Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            };
            try {
                // On the immediate send from onStartCommand, currentTime still holds its last
                // value, or 0 if nothing has set it yet.
                jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AccountPrefs.getHeartbeatSetting(OnlineService.this));
                jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "" + startTime);
                jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "" + currentTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sent unencrypted at level 0; the response is only logged.
            SdkHttpClient.getInstance().postJson(OnlineService.this, ApiUrls.EVENT_PATH, jsonObject, callback, false, 0);
        }
    }

    private final Runnable heartbeatTask = new Runnable() {
        public void run() {
            if (active) {
                // 获取当前时间
                currentTime = System.currentTimeMillis() / 1000;

                // 发送心跳
                sendHeartbeat();

                if (intervalTime > 0) {
                    getHandler().postDelayed(heartbeatTask, intervalTime);
                }
            }
        }
    };

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Records action code 4 when the app's task is removed.
        ActionTracker.getInstance().trackAction(4);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending task is removed so it cannot run after the service is gone.
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
        // 取消心跳
        getHandler().removeCallbacks(heartbeatTask);
    }

    public Handler getHandler() {
        if(handler == null){
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // 心跳上一次时间
                    lastTime = currentTime;
                    // 获取当前时间
                    currentTime = System.currentTimeMillis() / 1000;
                    // A catch-up heartbeat is sent only if more than 60 seconds passed since the
                    // previous stamp. For example, with last 1000, now 1075 sends and now 1050
                    // does not. If currentTime was still 0, the gap is the whole epoch value, so
                    // it sends.
                    if (currentTime - lastTime > 60) {
                        sendHeartbeat();
                    }
                    // Returning false lets the Handler's own handleMessage run as well.
                    return false;
                }
            });
        }
        return handler;
    }

    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The first two actions pause heartbeats and trigger the catch-up message. Only one of
            // them also removes the pending task; after the other, the task stays queued but does
            // nothing while active is false. The third action sets active again without
            // rescheduling, so the loop resumes only if a task is still pending.
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(intent.getAction())
                    || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(intent.getAction())) {
                active = false;
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(intent.getAction())) {
                    getHandler().removeCallbacks(heartbeatTask);
                }
                getHandler().sendEmptyMessage(0);
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(intent.getAction())) {
                active = true;
            }
        }
    }
}
