/*
 * Runs a camera scan in steps that can arrive in any order. onCreate builds the reader from the
 * intent's format list and invert flag, and onResume gets camera permission and opens the camera.
 * The container's size and the surface's readiness each let layoutPreview and startPreviewIfReady
 * go one step further; the preview and decoding start only once camera, size and surface are all
 * present. Results come back through resultHandler on the main thread. onResult stops the camera,
 * clears the pending messages and the time limit, and returns the text. onPause releases the
 * camera, so it is reopened on every resume.
 */
package com.fenterex.lib.views.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.decoder.StringDecoder;
import com.fenterex.AutoFocusManager;
import com.fenterex.BarcodeCallback;
import com.fenterex.CameraHelper;
import com.fenterex.CameraInstance;
import com.fenterex.CameraSettings;
import com.fenterex.ChargeMonitor;
import com.fenterex.DecodeHandler;
import com.fenterex.FrameDecoder;
import com.fenterex.Haptics;
import com.fenterex.InvertedFrameDecoder;
import com.fenterex.PreviewSizeSelector;
import com.fenterex.ResultForwarder;
import com.fenterex.Size;
import com.fenterex.lib.utils.Logger;
import com.fenterex.lib.zxing_embedded.scancode.BarcodeScanResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The scanner that {@link com.fenterex.ScanRequest} starts: shows the camera preview, decodes its frames on the
 * scan layer's decode thread and returns the first text read (RESULT_OK), or RESULT_CANCELED (back, no camera,
 * camera refused, inactivity, or the request's time limit, which also sets a flag).
 */
public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback, BarcodeCallback {

    private FrameLayout container;
    private SurfaceView surfaceView;
    private FrameDecoder frameDecoder;
    private Haptics haptics;
    /**
     * Its callback finishes the activity. It is started in onResume and stopped in onPause.
     */
    private ChargeMonitor inactivity;
    private int cameraId;
    /**
     * Null while the camera is closed. openCamera uses it to avoid opening the camera twice.
     */
    private CameraInstance worker;
    /**
     * Chosen by layoutPreview and reset by closeCamera, so a preview never starts with a size from
     * an earlier opening.
     */
    private Size previewSize;
    /**
     * True from surfaceChanged until surfaceDestroyed. startPreviewIfReady waits for it.
     */
    private boolean surfaceReady;
    private AutoFocusManager autoFocusManager;
    private DecodeHandler decodeHandler;

    /**
     * This handler runs on the main looper. DecodeHandler receives it, and the time-limit runnable
     * is posted on it, so one removeCallbacksAndMessages call clears both.
     */
    private final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Only messages with what 100 are handled, and their obj is taken as a
            // BarcodeScanResult; other messages are ignored.
            if (message.what == 100) {
                onResult((BarcodeScanResult) message.obj);
            }
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            Intent data = new Intent();
            // The true extra lets the caller tell a timed-out scan from an ordinary cancel.
            data.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
            setResult(RESULT_CANCELED, data);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays the preview out again on every size change. This also covers the first layout when
        // the camera opened before the container was measured.
        container = new FrameLayout(this) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                layoutPreview();
            }
        };
        surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        container.addView(surfaceView);
        setContentView(container);

        Intent intent = getIntent();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A comma-separated list of BarcodeFormat constant names, for example "QR_CODE,EAN_13".
        // Each name must match a constant exactly, because valueOf throws otherwise; with
        // "QR_CODE, EAN_13" the leading space in " EAN_13" makes it throw. Without this extra, the
        // hints name no formats and the reader tries all the ones it supports.
        String formats = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (formats != null) {
            List<BarcodeFormat> list = new ArrayList<>();
            for (String name : formats.split(",")) {
                list.add(BarcodeFormat.valueOf(name));
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, list);
        }
        // The forwarder goes into the hints before the decoder exists and is pointed at the
        // decoder afterwards, because the decoder is built from the reader that holds the hints.
        ResultForwarder forwarder = new ResultForwarder();
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, forwarder);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        // A true boolean extra selects InvertedFrameDecoder; a missing extra gives the plain
        // FrameDecoder.
        frameDecoder = intent.getBooleanExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), false)
                ? new InvertedFrameDecoder(reader) : new FrameDecoder(reader);
        forwarder.setDecoder(frameDecoder);

        haptics = new Haptics(this);
        inactivity = new ChargeMonitor(this, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
        // The limit is in milliseconds, as postDelayed expects; 30000 cancels the scan after 30
        // seconds. A value of 0, or no extra at all, sets no limit.
        long limit = intent.getLongExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 0L);
        if (limit > 0) {
            resultHandler.postDelayed(timeout, limit);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inactivity.start();
        // Before Android 6 the permission is granted at install time, so the camera opens without
        // asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // The answer comes back in onRequestPermissionsResult. onResume may run again after
            // the dialog, and openCamera's worker check stops the camera from being opened twice.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which means the request was interrupted, counts as a refusal and
        // finishes the activity.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish();
        }
    }

    private void openCamera() {
        if (worker != null) {
            return;
        }
        // A negative id means no camera was found, and the scan ends.
        cameraId = CameraHelper.findCameraId(-1);
        if (cameraId < 0) {
            finish();
            return;
        }
        try {
            worker = new CameraInstance(cameraId);
        } catch (RuntimeException e) {
            Logger.e(e);
            finish();
            return;
        }
        layoutPreview();
    }

    /** Picks the preview size for the screen's size and lays the surface out so that the preview covers it. */
    private void layoutPreview() {
        // Needs both an open camera and a measured container. Whichever of openCamera and
        // onSizeChanged comes second does the layout.
        if (worker == null || container.getWidth() == 0) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // getRotation returns 0 to 3; multiplied by 90, this gives the display's rotation in
        // degrees.
        int degrees = 90 * getWindowManager().getDefaultDisplay().getRotation();
        // Example: a back camera mounted at 90 on an upright display gives (90 - 0 + 360) % 360 =
        // 90. A front camera at 270 gives (360 - 270) % 360 = 90.
        int rotation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360 : (info.orientation - degrees + 360) % 360;
        PreviewSizeSelector selector = new PreviewSizeSelector(rotation, new Size(container.getWidth(), container.getHeight()));
        // At 90 or 270 degrees the preview's width and height swap on screen. Its size is swapped
        // before the bounds are computed, so a 1280x720 preview is laid out as 720x1280.
        boolean rotated = rotation % 180 != 0;
        previewSize = selector.selectBest(worker.getPreviewSizes(), rotated);
        worker.setPreview(previewSize, selector.getRotation());
        Rect bounds = selector.getBounds(rotated ? new Size(previewSize.height, previewSize.width) : previewSize);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
        // The margins put the surface's top-left corner at the corner of the bounds inside the
        // container.
        params.leftMargin = bounds.left;
        params.topMargin = bounds.top;
        surfaceView.setLayoutParams(params);
        startPreviewIfReady();
    }

    private void startPreviewIfReady() {
        // Returns early until camera, size and surface are all ready, and does nothing once the
        // preview has started. layoutPreview and surfaceChanged can therefore both call it.
        if (worker == null || previewSize == null || !surfaceReady || worker.isStarted()) {
            return;
        }
        try {
            worker.startPreview(surfaceView.getHolder());
        } catch (IOException e) {
            Logger.e(e);
            finish();
            return;
        }
        // Focus and decoding are created only after the preview is running.
        autoFocusManager = new AutoFocusManager(worker.getCamera(), new CameraSettings());
        decodeHandler = new DecodeHandler(worker, frameDecoder, resultHandler, this);
        // Decoding uses the whole preview frame, for example 0,0 to 1280x720, not a cropped area.
        decodeHandler.setFrame(new Rect(0, 0, previewSize.width, previewSize.height));
        decodeHandler.start();
    }

    private void closeCamera() {
        // Shuts down in order: decoding first, then focus, then the camera, so nothing is still
        // using the camera when it is released.
        if (decodeHandler != null) {
            decodeHandler.stop();
            decodeHandler = null;
        }
        if (autoFocusManager != null) {
            autoFocusManager.cancel();
            autoFocusManager = null;
        }
        if (worker != null) {
            worker.close();
            worker = null;
        }
        // Cleared so that the next opening picks its size again in layoutPreview.
        previewSize = null;
    }

    @Override
    public void onResult(BarcodeScanResult result) {
        // The camera closes first, so no frames are decoded after the first result.
        closeCamera();
        // Drops the time limit and any queued results, so only this result is returned.
        resultHandler.removeCallbacksAndMessages(null);
        haptics.vibrate();
        Intent data = new Intent();
        data.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), result.getText());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The surface counts as ready only once it has a size, which surfaceChanged reports;
        // surfaceCreated alone does not start anything.
        surfaceReady = true;
        startPreviewIfReady();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A new surface must report surfaceChanged again before the preview can restart.
        surfaceReady = false;
    }

    @Override
    protected void onPause() {
        inactivity.stop();
        // The camera is released on every pause; onResume opens it again.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes a time limit that is still pending, so it cannot finish an activity that is
        // already destroyed.
        resultHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
