/*
 * Writes a stored constant into the bit array whenever process runs, ignoring the data bytes.
 */
package com.fenterex;

import com.google.zxing.common.BitArray;

/**
 * A chain element of fixed bits: appends {@code value} in {@code bitCount} bits.
 */
final class FixedBitsElement extends ChainElement {

    private final short value;
    private final short bitCount;

    FixedBitsElement(ChainElement previous, int value, int bitCount) {
        super(previous);
        // Both arguments are narrowed to short, so they must fit in 16 signed bits.
        this.value = (short) value;
        this.bitCount = (short) bitCount;
    }

    @Override
    void process(BitArray bits, byte[] data) {
        bits.appendBits(value, bitCount);
    }
}
