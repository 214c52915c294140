/*
 * Adapts a ZXing Binarizer, passing size, row and crop queries straight through and computing the
 * black matrix once, then reusing it. The copy method does not duplicate this image: it builds a
 * fresh wrapper over the counter-clockwise rotation of the underlying luminance data, binarized by
 * a HybridBinarizer, so width and height swap.
 */
package com.fenterex;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

public final class BinaryBitmapWrapper {

    private final Binarizer source;
    /**
     * Stays null until the first successful getBlackMatrix; a NotFoundException leaves it null, so
     * a later call tries again.
     */
    private BitMatrix cachedMatrix;

    public BinaryBitmapWrapper copy() {
        LuminanceSource rotated = source.getLuminanceSource().rotateCounterClockwise();
        return new BinaryBitmapWrapper(new HybridBinarizer(rotated));
    }

    public BinaryBitmapWrapper(Binarizer source) {
        this.source = source;
    }

    @Override
    public String toString() {
        try {
            return getBlackMatrix().toString();
        } catch (NotFoundException e) {
            return "";
        }
    }

    public boolean isCropSupported() {
        return source.getLuminanceSource().isCropSupported();
    }

    public int getHeight() {
        return source.getHeight();
    }

    public BitArray getBlackRow(int y, BitArray row) throws NotFoundException {
        return source.getBlackRow(y, row);
    }

    public BitMatrix getBlackMatrix() throws NotFoundException {
        if (cachedMatrix == null) {
            cachedMatrix = source.getBlackMatrix();
        }
        return cachedMatrix;
    }

    public int getWidth() {
        return source.getWidth();
    }

}
