/*
 * Decodes one pixel row of an interleaved 2-of-5 (ITF) barcode. decodeRow finds the start guard
 * with findGuard, derives moduleWidth from it and checks the quiet zone with skipQuietZone. It
 * then reverses the row to find the end guard the same way and maps its position back. Between the
 * guards, each group of ten element widths is split into bars and spaces, and decodeDigit turns
 * each half into one digit. The digit count is checked against the allowed lengths before a Result
 * is built, and any failed step throws.
 */
package com.fenterex;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.OneDReader;

import java.util.Map;

public final class BarcodeDecoder extends OneDReader {

    /**
     * Accepted digit counts when the hints carry no ALLOWED_LENGTHS entry; every entry is even
     * because digits are decoded in pairs.
     */
    private static final int[] validLengths = {6, 8, 10, 12, 14};

    /**
     * Four narrow elements (bar, space, bar, space) open the symbol, so its pixel span divided by
     * four gives moduleWidth.
     */
    private static final int[] startPattern = {1, 1, 1, 1};

    /**
     * This pattern is matched on the reversed row, so in normal order the end reads wide bar,
     * narrow space, narrow bar.
     */
    private static final int[] guardPattern = {1, 1, 3};
    // Digits as five element widths, narrow = 1, wide = 3
    static final int[][] patterns = {
            {1, 1, 3, 3, 1}, // 0
            {3, 1, 1, 1, 3}, // 1
            {1, 3, 1, 1, 3}, // 2
            {3, 3, 1, 1, 1}, // 3
            {1, 1, 3, 1, 3}, // 4
            {3, 1, 3, 1, 1}, // 5
            {1, 3, 3, 1, 1}, // 6
            {1, 1, 1, 3, 3}, // 7
            {3, 1, 1, 3, 1}, // 8
            {1, 3, 1, 3, 1}  // 9
    };

    /**
     * Narrow-element width in pixels, set by decodeRow from the start guard; skipQuietZone reads
     * it, so it must be set before either quiet-zone check.
     */
    private int moduleWidth = -1;

    @Override
    public Result decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints)
            throws NotFoundException, FormatException {

        int width = row.getSize();
        int rowOffset = 0;
        rowOffset = row.getNextSet(rowOffset);
        if (rowOffset == width) {
            throw NotFoundException.getNotFoundInstance();
        }

        int[] startGuard = findGuard(row, rowOffset, startPattern);
        // For example, a start guard spanning pixels 40 to 52 gives 12 / 4 = 3 pixels per module,
        // with integer division truncating.
        moduleWidth = (startGuard[1] - startGuard[0]) / 4;
        skipQuietZone(row, startGuard[0]);

        int[] endGuard;
        // the end guard is searched on the reversed row
        row.reverse();
        try {
            int endWidth = row.getSize();
            int endStart = row.getNextSet(0);
            if (endStart == endWidth) {
                throw NotFoundException.getNotFoundInstance();
            }
            endGuard = findGuard(row, endStart, guardPattern);
            skipQuietZone(row, endGuard[0]);
            int tmp = endGuard[0];
            // Maps reversed coordinates back: in a 100-pixel row, a reversed guard at [5, 15)
            // becomes [85, 95) in the original orientation.
            endGuard[0] = row.getSize() - endGuard[1];
            endGuard[1] = row.getSize() - tmp;
        } finally {
            // Runs even when no end guard is found, so the row always returns to its original
            // orientation for the digit loop and the caller.
            row.reverse();
        }

        StringBuilder result = new StringBuilder(20);
        int[] counters = new int[10];
        int[] start = new int[5];
        int[] end = new int[5];

        // Each pass reads ten elements from x: even counters are bars forming the first digit, odd
        // counters are spaces forming the second, and x then advances by their total width.
        // recordPattern throws if the row ends first. If the end guard begins at or before the
        // start guard's end, no digits are read.
        for (int x = startGuard[1]; x < endGuard[0]; ) {
            OneDReader.recordPattern(row, x, counters);
            for (int i = 0; i < 5; i++) {
                int twoK = 2 * i;
                start[i] = counters[twoK];
                end[i] = counters[twoK + 1];
            }
            result.append((char) ('0' + decodeDigit(start)));
            result.append((char) ('0' + decodeDigit(end)));

            for (int i = 0; i < 10; i++) {
                x += counters[i];
            }
        }

        String resultString = result.toString();

        int[] allowedLengths = null;
        if (hints != null) {
            allowedLengths = (int[]) hints.get(DecodeHintType.ALLOWED_LENGTHS);
        }
        if (allowedLengths == null) {
            allowedLengths = validLengths;
        }

        int length = resultString.length();
        boolean lengthOK = false;
        int maxAllowedLength = 0;
        // A length passes if it equals an allowed entry; otherwise maxAllowedLength tracks the
        // largest entry, and any longer result is also accepted. With the defaults, 16 digits pass
        // and 4 fail.
        for (int allowedLength : allowedLengths) {
            if (length == allowedLength) {
                lengthOK = true;
                break;
            }
            if (allowedLength > maxAllowedLength) {
                maxAllowedLength = allowedLength;
            }
        }
        if (!lengthOK && length > maxAllowedLength) {
            lengthOK = true;
        }
        if (!lengthOK) {
            throw FormatException.getFormatInstance();
        }

        // The two points mark the edges of the data region, inside the guards.
        return new Result(resultString,
                null,
                new ResultPoint[]{
                        new ResultPoint((float) startGuard[1], (float) rowNumber),
                        new ResultPoint((float) endGuard[0], (float) rowNumber)},
                BarcodeFormat.ITF, System.currentTimeMillis());
    }

    /**
     * Each digit pattern is scored with a per-element limit of 0.78, and the lowest average
     * variance below 0.38 wins. Because the comparison is strict, a tie keeps the lower digit.
     */
    private static int decodeDigit(int[] counters) throws NotFoundException {
        float bestVariance = 0.38F;
        int bestMatch = -1;
        int max = patterns.length;
        for (int i = 0; i < max; i++) {
            int[] pattern = patterns[i];
            float variance = OneDReader.patternMatchVariance(counters, pattern, 0.78F);
            if (variance < bestVariance) {
                bestVariance = variance;
                bestMatch = i;
            }
        }
        if (bestMatch >= 0) {
            return bestMatch;
        } else {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /**
     * Requires white pixels before startPattern for ten modules, or back to the row start if that
     * is closer. With moduleWidth 2 and a guard at 30, pixels 29 down to 10 must be clear; with a
     * guard at 5, only pixels 4 to 0. A bar found first leaves quietCount nonzero, and the check
     * fails.
     */
    private void skipQuietZone(BitArray row, int startPattern) throws NotFoundException {
        int quietCount = this.moduleWidth * 10;
        quietCount = quietCount < startPattern ? quietCount : startPattern;

        for (int i = startPattern - 1; quietCount > 0 && i >= 0; i--) {
            if (row.get(i)) {
                break;
            }
            quietCount--;
        }
        if (quietCount != 0) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /**
     * Slides a window of run lengths that begins on the bar at rowOffset and returns the match
     * start and the first pixel after it. The last element only counts once the colour changes
     * after it, so a pattern touching the row's end is not found.
     */
    private static int[] findGuard(BitArray row,
                                   int rowOffset,
                                   int[] pattern) throws NotFoundException {
        int patternLength = pattern.length;
        int[] counters = new int[patternLength];
        int width = row.getSize();
        boolean isWhite = false;
        int counterPosition = 0;
        int patternStart = rowOffset;
        for (int x = rowOffset; x < width; x++) {
            if (row.get(x) ^ isWhite) {
                counters[counterPosition]++;
            } else {
                if (counterPosition == patternLength - 1) {
                    if (OneDReader.patternMatchVariance(counters, pattern, 0.78F) < 0.38F) {
                        return new int[]{patternStart, x};
                    }
                    // On a miss, the window drops its first bar-space pair so that it still starts
                    // on a bar, and patternStart moves past their width.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, patternLength - 2);
                    counters[patternLength - 2] = 0;
                    counters[patternLength - 1] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

}
