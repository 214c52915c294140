/*
 * Sets the contract for encoders that gather values for each character into a buffer and write
 * them out three at a time as two codewords. A subclass's encode loop calls encodeChar for each
 * input character and calls writeNextTriplet once the buffer holds three values. It finishes
 * through handleEOD with whatever values are left.
 */
package com.fenterex;

/**
 * An encodation of a Data Matrix high-level encoder that packs the values of three characters into
 * two codewords; a subclass gives the values of each character and ends the encodation.
 */
abstract class TripletEncoder {

    public abstract int getBlockSize();

    /** Appends the values of {@code c} to the buffer and returns how many. */
    abstract int encodeChar(char c, StringBuilder buffer);

    public abstract void encode(EncoderContext context);

    abstract void handleEOD(EncoderContext context, StringBuilder buffer);

    /** Writes the first three values of the buffer as two codewords (1600 v1 + 40 v2 + v3 + 1) and drops them. */
    static void writeNextTriplet(EncoderContext context, StringBuilder buffer) {
        // Example: values 1, 2 and 3 give 1600 + 80 + 3 + 1 = 1684, written as 1684 / 256 = 6 and
        // 1684 % 256 = 148. With each value below 40, the sum stays at most 64000, so the first
        // codeword fits in one byte. The buffer must hold at least three values, or charAt throws.
        int value = 1600 * buffer.charAt(0) + 40 * buffer.charAt(1) + buffer.charAt(2) + 1;
        context.append((char) (value / 256));
        context.append((char) (value % 256));
        // Removing the three values means the next call reads the following triplet from index 0.
        buffer.delete(0, 3);
    }
}
