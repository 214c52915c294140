/*
 * Maps eight bar and space widths from a scan to a PDF417 symbol bit pattern. It first samples the
 * 17 modules and looks the result up. If that fails, it takes the nearest stored width pattern.
 * PATTERNS is filled once, when the class loads, from PDF417Common.SYMBOL_TABLE.
 */
package com.fenterex;

import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.pdf417.PDF417Common;

final class PDF417CodewordDecoder {
    private static final float[][] PATTERNS = new float[PDF417Common.SYMBOL_TABLE.length][8];

    // Width of each of the 8 elements per symbol, as a share of the 17 modules
    static {
        for (int i = 0; i < PDF417Common.SYMBOL_TABLE.length; i++) {
            int pattern = PDF417Common.SYMBOL_TABLE[i];
            int color = pattern & 1;
            int weight;
            float width;

            for (int j = 0; j < 8; j++) {
                width = 0;
                int rightmost;
                // Counts a run of equal bits from the least significant end; the run's length is
                // one element's width in modules.
                while ((rightmost = pattern & 1) == color) {
                    width++;
                    pattern >>= 1;
                }
                color = rightmost;
                // The low bits are the symbol's right end, so the first run read is element 7 and
                // the elements fill backward.
                weight = 8 - j - 1;
                PATTERNS[i][weight] = width / 17.0f;
            }
        }
    }

    static int decodeWidths(int[] widths) {
        int i, j, k;
        float elementWidth = MathUtils.sum(widths);

        int[] oddRoundedWidths = new int[8];
        for (i = 0, j = 0, k = 0; i < 17; ++i) {
            // Samples the centre of module i. If the widths sum to 34 (two pixels per module),
            // samples fall at 1, 3, 5 and so on, so each element is counted at half its pixel
            // width.
            float currentElementPos = i * elementWidth / 17.0f + elementWidth / 34.0f;
            if (j + widths[k] <= currentElementPos) {
                j += widths[k];
                ++k;
            }
            oddRoundedWidths[k]++;
        }

        long value = 0;
        for (i = 0; i < 8; ++i) {
            for (j = 0; j < oddRoundedWidths[i]; ++j) {
                value <<= 1;
                // Even indexes are bars and add 1 bits; odd indexes are spaces and add 0 bits. The
                // result is a 17-bit pattern that starts with 1.
                if (i % 2 == 0) {
                    ++value;
                }
            }
        }
        int symbol = (int) value;
        int ret = PDF417Common.getCodeword(symbol);
        if (ret == -1) {
            symbol = -1;
        }
        // Returns the pattern itself, not the codeword number, when the lookup knows it.
        if (symbol != -1) {
            return symbol;
        }

        // No exact match: take the symbol whose pattern is closest
        int total = MathUtils.sum(widths);

        float[] currentPattern = new float[8];
        for (i = 0; i < 8; i++) {
            currentPattern[i] = (float) widths[i] / total;
        }

        int best = -1;
        float bestError = Float.MAX_VALUE;
        for (i = 0; i < PATTERNS.length; i++) {
            float error = 0;
            float[] targetPattern = PATTERNS[i];
            for (j = 0; j < 8; j++) {
                float diff = targetPattern[j] - currentPattern[j];
                error += diff * diff;
                // Stops summing once this symbol can no longer beat the best found so far.
                if (error >= bestError) {
                    break;
                }
            }
            if (error < bestError) {
                bestError = error;
                best = PDF417Common.SYMBOL_TABLE[i];
            }
        }

        return best;
    }
}
