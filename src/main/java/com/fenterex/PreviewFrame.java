/*
 * Holds a preview frame's raw bytes and size, and after setFrame builds a RotatableLuminanceSource
 * cropped to that rectangle for decoding.
 */
package com.fenterex;

import android.graphics.Rect;

import com.google.zxing.LuminanceSource;

/**
 * One camera preview frame (NV21: its luminance plane comes first) and the part of it to decode.
 */
public class PreviewFrame {
    private final byte[] data;
    private final int width;
    private final int height;
    private Rect frame;

    public PreviewFrame(byte[] data, int width, int height) {
        // Stored as passed in, so later writes by the caller to this array show up in every source
        // built from it.
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public void setFrame(Rect frame) {
        this.frame = frame;
    }

    /** The luminance of the frame's part set by {@link #setFrame(Rect)}. */
    public LuminanceSource getSource() {
        // setFrame must have been called first; while frame is still null this throws
        // NullPointerException.
        return new RotatableLuminanceSource(data, width, height, frame.left, frame.top, frame.width(), frame.height(), false);
    }
}
