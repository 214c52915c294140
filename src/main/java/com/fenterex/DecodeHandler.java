package com.fenterex;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.fenterex.lib.zxing_embedded.scancode.BarcodeScanResult;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.strings.StringDecoder;

import java.util.List;

public class DecodeHandler {
    private boolean running = false;
    private final Object lock = new Object();
    private Handler handler;
    private HandlerThread thread;
    private Rect frame;
    private final BackgroundWorker decoder;
    private XmlParser listener;
    private final Handler resultHandler;

    private final Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 10:
                    decode(DecodeHandler.this, (DecodeResult) message.obj);
                    break;
                case 11:
                    startDecoding();
                    break;
            }
            return true;
        }
    };

    private final LoadCallback resultCallback = new LoadCallback() {
        @Override
        public void onSuccess(DecodeResult result) {
            synchronized (lock) {
                if (running) {
                    handler.obtainMessage(10, result).sendToTarget();
                }
            }
        }

        @Override
        public void onFailure(Exception error) {
            synchronized (lock) {
                if (running) {
                    handler.obtainMessage(11).sendToTarget();
                }
            }
        }
    };

    public DecodeHandler(BackgroundWorker decoder, XmlParser listener, Handler resultHandler, Context context) {
        ThreadUtils.assertMainThread();
        this.decoder = decoder;
        this.listener = listener;
        this.resultHandler = resultHandler;
    }

    private void startDecoding() {
        if (decoder.isStarted()) {
            decoder.start(resultCallback);
        }
    }

    static void decode(DecodeHandler decodeHandler, DecodeResult decodeResult) {
        long currentTimeMillis = System.currentTimeMillis();
        decodeResult.setFrame(decodeHandler.frame);
        LuminanceSource source = decodeHandler.frame == null ? null : decodeResult.getSource();
        Message obtain;
        Result barcodeResult = source != null ? decodeHandler.listener.parse(source) : null;
        if (barcodeResult != null) {
            long currentTimeMillis2 = System.currentTimeMillis();
            Log.d("", StringDecoder.decode(new byte[]{}, new byte[]{})
                    + (currentTimeMillis2 - currentTimeMillis)
                    + StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (decodeHandler.resultHandler != null) {
                obtain = Message.obtain(decodeHandler.resultHandler, 100, new BarcodeScanResult(barcodeResult, decodeResult));
                Bundle bundle = new Bundle();
                obtain.setData(bundle);
                obtain.sendToTarget();
            }
        } else if (decodeHandler.resultHandler != null) {
            obtain = Message.obtain(decodeHandler.resultHandler, 11);
            obtain.sendToTarget();
        }
        if (decodeHandler.resultHandler != null) {
            List<ResultPoint> handlers = decodeHandler.listener.getHandlers();
            obtain = Message.obtain(decodeHandler.resultHandler, 12, handlers);
            obtain.sendToTarget();
        }
        decodeHandler.startDecoding();
    }

    public void start() {
        ThreadUtils.assertMainThread();
        thread = new HandlerThread("");
        thread.start();
        handler = new Handler(thread.getLooper(), handlerCallback);
        running = true;
        startDecoding();
    }

    public void setFrame(Rect frame) {
        this.frame = frame;
    }

    public void setListener(XmlParser listener) {
        this.listener = listener;
    }

    public void stop() {
        ThreadUtils.assertMainThread();
        synchronized (lock) {
            running = false;
            handler.removeCallbacksAndMessages(null);
            thread.quit();
        }
    }
}
