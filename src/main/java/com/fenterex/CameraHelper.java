/*
 * Chooses an android.hardware.Camera index from the device's camera count, either checking an
 * explicit index or searching for the first back-facing camera.
 */
package com.fenterex;

import android.hardware.Camera;
import android.util.Log;

import com.strings.StringDecoder;

public final class CameraHelper {
    /**
     * Returns the requested camera id, or the first back-facing camera when position is negative.
     */
    public static int findCameraId(int position) {
        int numberOfCameras = Camera.getNumberOfCameras();
        // With no cameras, a warning is logged and -1 is returned whatever position was asked for.
        if (numberOfCameras == 0) {
            Log.w("", StringDecoder.decode(new byte[]{}, new byte[]{}));
            return -1;
        }
        boolean explicitRequest = position >= 0;
        if (!explicitRequest) {
            position = 0;
            while (position < numberOfCameras) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(position, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
                position++;
            }
        }
        // Example with two front-facing cameras and position -1: the search ends at 2, so the
        // fallback below returns 0; an explicit position of 3 returns -1 instead.
        if (position < numberOfCameras) {
            return position;
        }
        if (explicitRequest) {
            return -1;
        }
        return 0;
    }
}
