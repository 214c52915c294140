/*
 * Holds one static table, indexed by check digit, that UPCEWriter reads; the class has no
 * instances.
 */
package com.fenterex;

/**
 * UPC-E: the parity of the six digits (G = 1, first digit highest) that carries the check digit,
 * number system 0.
 */
final class UPCEParity {

    static final int[] parityTable = {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25};

    private UPCEParity() {
    }
}
