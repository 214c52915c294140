/*
 * Runs a barcode decode loop on a background HandlerThread fed by camera preview frames. start
 * creates the thread and requests a frame; the preview callback posts what 10 with the frame, or
 * 11 on failure, to that thread's handler, which decodes the frame or simply requests again. Each
 * decode sends resultHandler what 100 with a BarcodeScanResult, or 11 when nothing was found, then
 * 12 with the decoder's possible result points, and requests the next frame. The running flag,
 * guarded by lock, stops callbacks from posting once stop has run; stop relies on start having
 * created handler and thread.
 */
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
    /**
     * Crop rectangle given to each frame; while it is null no luminance source is built, so every
     * frame ends with what 11.
     */
    private Rect frame;
    private final CameraInstance camera;
    private FrameDecoder decoder;
    private final Handler resultHandler;

    private final Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 10:
                    decode(DecodeHandler.this, (PreviewFrame) message.obj);
                    break;
                case 11:
                    startDecoding();
                    break;
            }
            return true;
        }
    };

    private final PreviewCallback previewCallback = new PreviewCallback() {
        @Override
        public void onSuccess(PreviewFrame result) {
            // Checked under lock so a frame delivered after stop is dropped instead of being
            // posted to a handler whose thread has quit.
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
                    // A failed preview request is retried on the decode thread through
                    // startDecoding.
                    handler.obtainMessage(11).sendToTarget();
                }
            }
        }
    };

    public DecodeHandler(CameraInstance camera, FrameDecoder decoder, Handler resultHandler, Context context) {
        ThreadUtils.assertMainThread();
        this.camera = camera;
        this.decoder = decoder;
        this.resultHandler = resultHandler;
    }

    private void startDecoding() {
        // If the camera is not started, no frame is requested and the loop ends here.
        if (camera.isStarted()) {
            camera.requestPreviewFrame(previewCallback);
        }
    }

    static void decode(DecodeHandler decodeHandler, PreviewFrame previewFrame) {
        long startMillis = System.currentTimeMillis();
        // The crop rectangle is set on the frame before its source is read.
        previewFrame.setFrame(decodeHandler.frame);
        LuminanceSource source = decodeHandler.frame == null ? null : previewFrame.getSource();
        Message obtain;
        Result barcodeResult = source != null ? decodeHandler.decoder.decode(source) : null;
        if (barcodeResult != null) {
            long endMillis = System.currentTimeMillis();
            Log.d("", StringDecoder.decode(new byte[]{}, new byte[]{})
                    + (endMillis - startMillis)
                    + StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Result messages are skipped when no resultHandler was supplied, but the next frame
            // is still requested.
            if (decodeHandler.resultHandler != null) {
                obtain = Message.obtain(decodeHandler.resultHandler, 100, new BarcodeScanResult(barcodeResult, previewFrame));
                Bundle bundle = new Bundle();
                obtain.setData(bundle);
                obtain.sendToTarget();
            }
        } else if (decodeHandler.resultHandler != null) {
            obtain = Message.obtain(decodeHandler.resultHandler, 11);
            obtain.sendToTarget();
        }
        if (decodeHandler.resultHandler != null) {
            // Possible result points are sent after every frame, whether or not a barcode was
            // found.
            List<ResultPoint> points = decodeHandler.decoder.getPossibleResultPoints();
            obtain = Message.obtain(decodeHandler.resultHandler, 12, points);
            obtain.sendToTarget();
        }
        // Requesting the next frame here keeps the loop going; each decoded frame triggers at most
        // one new request.
        decodeHandler.startDecoding();
    }

    public void start() {
        ThreadUtils.assertMainThread();
        thread = new HandlerThread("");
        thread.start();
        handler = new Handler(thread.getLooper(), handlerCallback);
        // running must be true before the first request, or its callback would be dropped.
        running = true;
        startDecoding();
    }

    public void setFrame(Rect frame) {
        this.frame = frame;
    }

    public void setDecoder(FrameDecoder decoder) {
        this.decoder = decoder;
    }

    public void stop() {
        ThreadUtils.assertMainThread();
        synchronized (lock) {
            running = false;
            // Pending decode and retry messages are cleared and the thread quits while lock is
            // held, so no callback can post between the two.
            handler.removeCallbacksAndMessages(null);
            thread.quit();
        }
    }
}
