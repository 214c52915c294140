package com.fenterex;

public final class BinaryBitmapWrapper {

    private final BitmapBinarizer source;
    private BitMatrix cachedMatrix;

    public BinaryBitmapWrapper copy() {
        LuminanceData rotated = source.getLuminanceData().rotateCounterClockwise();
        return new BinaryBitmapWrapper(new DefaultBinarizer(rotated));
    }

    public BinaryBitmapWrapper(BitmapBinarizer source) {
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
        return source.getLuminanceData().isCropSupported();
    }

    public int getHeight() {
        return source.getHeight();
    }

    public BitArray getBlackRow(int y, BitArray row) {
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
