/*
 * Scores a QR-style module matrix for patterns to avoid. countFinderPatterns finds the
 * dark-light-dark-dark-dark-light-dark run (1:1:3:1:1) along rows and columns with four light
 * modules before or after it. computePenalty charges for runs of five or more equal modules. The
 * two scores are returned separately, so a caller adds them; both only read the ByteMatrix array,
 * indexed [y][x].
 */
package com.fenterex;

import com.google.zxing.qrcode.encoder.ByteMatrix;

final class MaskPenaltyCalculator {

    static int countFinderPatterns(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int matchCount = 0;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-wise check
                if (x + 6 < width
                        && array[y][x] == 1
                        && array[y][x + 1] == 0
                        && array[y][x + 2] == 1
                        && array[y][x + 3] == 1
                        && array[y][x + 4] == 1
                        && array[y][x + 5] == 0
                        && array[y][x + 6] == 1
                        && (isWhiteRange(array[y], x - 4, x)
                            || isWhiteRange(array[y], x + 7, x + 11))) {
                    matchCount++;
                }
                // Column-wise check
                if (y + 6 < height
                        && array[y][x] == 1
                        && array[y + 1][x] == 0
                        && array[y + 2][x] == 1
                        && array[y + 3][x] == 1
                        && array[y + 4][x] == 1
                        && array[y + 5][x] == 0
                        && array[y + 6][x] == 1
                        && (isWhiteColumnRange(array, x, y - 4, y)
                            || isWhiteColumnRange(array, x, y + 7, y + 11))) {
                    matchCount++;
                }
            }
        }
        // Each match costs 40; for example, two patterns give 80.
        return matchCount * 40;
    }

    static int computePenalty(ByteMatrix matrix) {
        int penalty = 0;
        penalty += countRunPenalty(matrix, true);  // row-wise
        penalty += countRunPenalty(matrix, false); // col-wise
        return penalty;
    }

    private static int countRunPenalty(ByteMatrix matrix, boolean byRow) {
        int outerLimit = byRow ? matrix.getHeight() : matrix.getWidth();
        int innerLimit = byRow ? matrix.getWidth() : matrix.getHeight();
        byte[][] array = matrix.getArray();

        int total = 0;

        for (int i = 0; i < outerLimit; i++) {
            int runLength = 0;
            byte prevBit = -1;

            for (int j = 0; j < innerLimit; j++) {
                byte bit = byRow ? array[i][j] : array[j][i];
                if (bit == prevBit) {
                    runLength++;
                } else {
                    if (runLength >= 5) {
                        // A run of n >= 5 costs 3 + (n - 5): a run of 5 costs 3, and a run of 7
                        // costs 5.
                        total += (3 + (runLength - 5));
                    }
                    prevBit = bit;
                    runLength = 1;
                }
            }

            // Scores the run that reaches the end of the line, which the loop body never flushes.
            if (runLength >= 5) {
                total += (3 + (runLength - 5));
            }
        }

        return total;
    }

    private static boolean isWhiteRange(byte[] arr, int from, int to) {
        from = Math.max(from, 0);
        to = Math.min(to, arr.length);
        for (int i = from; i < to; i++) {
            if (arr[i] == 1) return false;
        }
        return true;
    }

    private static boolean isWhiteColumnRange(byte[][] matrix, int col, int fromRow, int toRow) {
        fromRow = Math.max(fromRow, 0);
        toRow = Math.min(toRow, matrix.length);
        for (int row = fromRow; row < toRow; row++) {
            if (matrix[row][col] == 1) return false;
        }
        return true;
    }
}
