/*
 * Holds one byte per module and widens the row for output by repeating each module.
 */
package com.fenterex;

/**
 * One row of modules of a {@link BlockBuffer}, one byte each (1 dark, 0 light).
 */
final class ByteBlock {

    private final byte[] modules;

    ByteBlock(int width) {
        modules = new byte[width];
    }

    /** The row with each module repeated {@code scale} times. */
    byte[] toBytes(int scale) {
        // Output byte i copies module i / scale: modules {1, 0} at scale 3 give {1, 1, 1, 0, 0,
        // 0}; scale 0 gives an empty array.
        byte[] output = new byte[modules.length * scale];
        for (int i = 0; i < output.length; i++) {
            output[i] = modules[i / scale];
        }
        return output;
    }
}
