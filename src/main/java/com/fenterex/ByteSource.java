/*
 * getMatrix and getRow, the calls a binarizer makes, are routed to readAll and readInverted, so
 * subclasses implement those plus the wrapper hooks isInverted, copy and unwrap.
 */
package com.fenterex;

import com.google.zxing.LuminanceSource;

/**
 * A luminance source read through {@link #readAll()} and {@link #readInverted(int, byte[])}, so that
 * wrappers such as {@link InvertedBytesWrapper} can stack on it and still feed a binarizer.
 * {@link #count()} is its width, {@link #stride()} its height.
 */
public abstract class ByteSource extends LuminanceSource {

    protected ByteSource(int width, int height) {
        super(width, height);
    }

    public final int count() {
        return getWidth();
    }

    public final int stride() {
        return getHeight();
    }

    public abstract boolean isInverted();

    public abstract ByteSource copy();

    public abstract ByteSource unwrap();

    /** All pixels, row by row. */
    public abstract byte[] readAll();

    /** The pixels of one row, in {@code buffer} when it is large enough. */
    public abstract byte[] readInverted(int row, byte[] buffer);

    @Override
    public byte[] getMatrix() {
        return readAll();
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        // The row buffer is handed through unchanged; whether it is reused is left to
        // readInverted.
        return readInverted(y, row);
    }
}
