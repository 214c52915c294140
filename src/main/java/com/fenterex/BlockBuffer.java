/*
 * Preallocates byte blocks, hands them out one by one through a cursor, and flattens them into a
 * row matrix. The cursor starts at -1, so advance() must precede current().
 */
package com.fenterex;

public final class BlockBuffer {

    private final ByteBlock[] blocks;
    private final int stride;
    private final int count;
    private int index;

    BlockBuffer(int size, int count) {
        blocks = new ByteBlock[size];
        for (int i = 0, length = blocks.length; i < length; i++) {
            blocks[i] = new ByteBlock(1 + (count + 4) * 17);
        }
        stride = count * 17;
        this.count = size;
        index = -1;
    }

    void advance() {
        index++;
    }

    ByteBlock current() {
        return blocks[index];
    }

    // Rows are filled bottom-up; each block supplies `width` consecutive rows
    public byte[][] toByteMatrix(int height, int width) {
        byte[][] matrix = new byte[count * width][stride * height];
        for (int r = 0, length = count * width; r < length; r++) {
            // Two blocks, width 3: r=0 takes block 0 into row 5; r=3 takes block 1 into row 2.
            matrix[length - r - 1] = blocks[r / width].toBytes(height);
        }
        return matrix;
    }
}
