/*
 * Wraps one opened android.hardware.Camera for the scan screen. The caller reads the supported
 * sizes, applies one with setPreview, starts the preview on a SurfaceHolder, asks for single
 * frames with requestPreviewFrame, and ends with close. Frame requests are posted to a main-looper
 * Handler, so the camera's frame calls run on the main thread whichever thread asks. The started
 * flag is shared between those posted tasks and close. setPreview must run before the first frame
 * arrives, because each frame's width and height come from previewSize.
 */
package com.fenterex;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The open camera of the scan screen. Its preview runs on a surface; each {@link #requestPreviewFrame(PreviewCallback)} hands the
 * next preview frame to the callback. The camera is only used on the main thread.
 */
public class CameraInstance {
    private final Camera camera;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Size previewSize;
    private volatile boolean started;

    public CameraInstance(int cameraId) {
        camera = Camera.open(cameraId);
    }

    public Camera getCamera() {
        return camera;
    }

    public List<Size> getPreviewSizes() {
        List<Size> sizes = new ArrayList<>();
        for (Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
            sizes.add(new Size(size.width, size.height));
        }
        return sizes;
    }

    /** Sets the preview size and the clockwise rotation (degrees) in which the preview is shown. */
    public void setPreview(Size size, int rotation) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(size.width, size.height);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(rotation);
        // Stored only after setParameters returned, so frames carry the size the camera was
        // actually given; if setParameters throws, the old size stays.
        previewSize = size;
    }

    public void startPreview(SurfaceHolder holder) throws IOException {
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    /** Hands the next preview frame to {@code callback}; may be called from any thread. */
    public void requestPreviewFrame(final PreviewCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // close may run between posting and running; the request is then dropped, and the
                // callback gets neither success nor failure.
                if (!started) {
                    return;
                }
                camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera camera) {
                        if (data == null) {
                            callback.onFailure(new IllegalStateException());
                        } else {
                            callback.onSuccess(new PreviewFrame(data, previewSize.width, previewSize.height));
                        }
                    }
                });
            }
        });
    }

    public void close() {
        started = false;
        // Removes frame requests that are still queued before the camera is released, so none of
        // them reach a released camera.
        handler.removeCallbacksAndMessages(null);
        camera.stopPreview();
        camera.release();
    }
}
