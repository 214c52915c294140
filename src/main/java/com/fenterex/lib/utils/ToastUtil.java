/*
 * Shows toasts on the main thread from any thread by routing them through one Handler bound to the
 * main looper. Text toasts are posted as message code 1, carrying the context in obj and the text
 * in the message bundle, and the handler builds the toast. Custom-layout toasts are built on the
 * caller's thread and posted as code 2, carrying the finished Toast, optionally after a delay. In
 * both cases the handler calls show().
 */
package com.fenterex.lib.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenterex.ResourceHelper;
import com.decoder.StringDecoder;

public class ToastUtil {
    public static void toast(Context ctx, String msg) {
        // Null or empty text is dropped silently and nothing is posted.
        if (TextUtils.isEmpty(msg)) {
        }
        else {
            // Code 1 tells the handler to build a text toast; the context travels in obj.
            Message message = mainHandler.obtainMessage(1, ctx);
            byte keyData[] = {};
            byte keyKey[] = {};
            // The handler reads the text back under the key it decodes itself, so both decoded
            // keys must be equal.
            message.getData().putCharSequence(StringDecoder.decode(keyData, keyKey), msg);
            message.sendToTarget();
        }
    }

    /**
     * Bound to the main looper so toasts are created and shown on the UI thread, whatever thread
     * posts the message.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Toast toast = null;
            switch (message.what) {
                default:
                    break;
                case 1: {
                    Object obj = message.obj;
                    // A message whose obj is not a Context is ignored and shows nothing.
                    if (false == obj instanceof Context)
                    {
                        return;
                    }
                    Context ctx = (Context)obj;
                    Bundle data = message.getData();

                    CharSequence msg = data.getCharSequence(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // The application context is used so the toast does not hold on to the
                    // caller's activity.
                    toast = Toast.makeText(ctx.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                }break;
                case 2: {
                    Object obj = message.obj;
                    if (obj instanceof Toast) {
                        toast = (Toast)obj;
                    }
                }break;
            }
            // Unknown codes, and code 2 without a Toast in obj, leave toast null, so nothing is
            // shown.
            if (null != toast)
            {
                toast.show();
            }
        }
    };

    public static void mctoast(Context context, String message)
    {
        mctoast(context, message, 0);
    }

    public static void mctoast(Context context, String message, long delayMs)
    {
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(  context);
        // The layout and its text view are looked up by decoded resource names at run time.
        int layoutId = ResourceHelper.getLayout(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        View layout = inflater.inflate(layoutId , null);
        int msgId = ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        TextView text = layout.findViewById(msgId);
        text.setText(message);
        toast.setView(layout);
        // Custom toasts always last LENGTH_LONG, unlike the short text toasts.
        toast.setDuration(Toast.LENGTH_LONG);
        // The fully built toast goes to the handler as code 2, so only show() runs on the main
        // thread, after delayMs.
        mainHandler.sendMessageDelayed(mainHandler.obtainMessage(2, toast), delayMs);
    }
}
