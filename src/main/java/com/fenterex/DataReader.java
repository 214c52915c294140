/*
 * Reads 16- and 32-bit fields at the buffer's position, advancing it, and widens them so that
 * values with the top bit set stay non-negative.
 */
package com.fenterex;

import java.nio.ByteBuffer;

/**
 * Reads the unsigned fields of resource entries.
 */
public class DataReader {

    /** Reads an unsigned 16-bit field. */
    public static int readUnsignedShort(ByteBuffer buffer) {
        // Masking after the widening turns a stored 0xFFFF, which getShort reads as -1, into
        // 65535.
        return buffer.getShort() & 0xFFFF;
    }

    /** Reads an unsigned 32-bit field. */
    public static long readUnsignedInt(ByteBuffer buffer) {
        return UnsignedInts.toUnsignedLong(buffer.getInt());
    }
}
