/*
 * Gives ZXing a grayscale view of a rectangular crop of a row-major luminance buffer, optionally
 * flipping each row of the crop left to right. The constructor checks that the crop fits, keeps
 * the caller's array itself and mirrors the rows in place when asked. getMatrix and getRow then
 * read that same array, so both see the flip, and so does any other holder of the array.
 */
package com.fenterex;

import com.decoder.StringDecoder;
import com.google.zxing.LuminanceSource;

public final class RotatableLuminanceSource extends LuminanceSource {

    private final byte[] data;
    private final int dataWidth;
    private final int dataHeight;
    private final int left;
    private final int top;

    public RotatableLuminanceSource(byte[] imageData,
                                    int dataWidth,
                                    int dataHeight,
                                    int left,
                                    int top,
                                    int width,
                                    int height, boolean rotate) {
        super(width, height);

        // Only the right and bottom edges are checked; with dataWidth 640, left 100 and width 600,
        // 700 exceeds 640 and this throws.
        if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        this.data = imageData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;

        if (rotate) {
            mirrorRows(width, height);
        }
    }

    private void mirrorRows(int width, int height) {
        byte[] matrix = data;
        // rowStart begins at the crop's top-left index and moves down one full buffer row,
        // dataWidth bytes, each pass.
        for (int y = 0, rowStart = top * dataWidth + left; y < height; y++, rowStart += this.dataWidth) {
            // Swapping stops at the midpoint: width 5 swaps offsets (0,4) and (1,3) and leaves the
            // centre byte, while width 4 swaps (0,3) and (1,2).
            int middle = rowStart + width / 2;
            //rowstart+width -1 is the index of last column in the row.
            for (int x1 = rowStart, x2 = rowStart + width - 1; x1 < middle; x1++, x2--) {
                byte temp = matrix[x1];
                matrix[x1] = matrix[x2];
                matrix[x2] = temp;
            }
        }
    }

    @Override
    public byte[] getMatrix() {

        int width = getWidth();
        int height = getHeight();

        // For a full-frame crop the stored array itself is returned, so changes made by the caller
        // reach the buffer.
        if (width == dataWidth && height == dataHeight) {
            return data;
        }

        int area = width * height;
        byte[] matrix = new byte[area];
        int inputOffset = top * dataWidth + left;

        // If the width matches the full width of the underlying data, perform a
        // single copy.
        if (width == dataWidth) {
            System.arraycopy(data, inputOffset, matrix, 0, area);
            return matrix;
        }

        // Otherwise copy one cropped row at a time.
        for (int y = 0; y < height; y++) {
            int outputOffset = y * width;
            System.arraycopy(data, inputOffset, matrix, outputOffset, width);
            // Steps by the full buffer width, skipping the columns outside the crop.
            inputOffset += dataWidth;
        }
        return matrix;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) + y);
        }

        int width = getWidth();
        // A null or too-short array is replaced; a longer one is reused and only its first width
        // bytes are written.
        if (row == null || row.length < width) {
            row = new byte[width];
        }

        // With top 10, left 20, dataWidth 640 and y 2, the offset is 12*640+20 = 7700.
        int offset = (y + top) * dataWidth + left;
        System.arraycopy(data, offset, row, 0, width);
        return row;
    }
}
