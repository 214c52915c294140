package com.fenterex;

/**
 * An encodation of a Data Matrix high-level encoder that packs the values of three characters into
 * two codewords; a subclass gives the values of each character and ends the encodation.
 */
abstract class OneDimensionalWriter {

    public abstract int getBlockSize();

    /** Appends the values of {@code c} to the buffer and returns how many. */
    abstract int appendPattern(char c, StringBuilder buffer);

    public abstract void encode(BarcodeResult barcodeResult);

    abstract void finishPattern(BarcodeResult barcodeResult, StringBuilder buffer);

    /** Writes the first three values of the buffer as two codewords (1600 v1 + 40 v2 + v3 + 1) and drops them. */
    static void appendCheckDigits(BarcodeResult barcodeResult, StringBuilder buffer) {
        int value = 1600 * buffer.charAt(0) + 40 * buffer.charAt(1) + buffer.charAt(2) + 1;
        barcodeResult.append((char) (value / 256));
        barcodeResult.append((char) (value % 256));
        buffer.delete(0, 3);
    }
}
