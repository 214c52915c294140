/*
 * Decodes a two-digit add-on from one image row, starting at the end of a guard that has already
 * been found. Each digit is read with UpcEanReader.decodeDigit, and the reader records whether it
 * matched the G set. It skips the separator between the digits. The pair is accepted only if its
 * value modulo 4 equals the recorded parity bits. The result spans from the middle of the guard to
 * the end of the second digit.
 */
package com.fenterex;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;

/**
 * Reads the two-digit add-on that may follow a UPC/EAN symbol; the value modulo 4 sets the
 * parity of its two digits (LL, LG, GL, GG).
 */
final class UpcEanExtension2Reader {

    private final int[] counters = new int[4];

    Result decodeRow(int rowNumber, BitArray row, int[] startRange) throws NotFoundException {
        StringBuilder digits = new StringBuilder(2);
        int rowOffset = startRange[1];
        int parities = 0;
        // The loop stops early if the row runs out, which leaves fewer than two digits and fails
        // the check below.
        for (int x = 0; x < 2 && rowOffset < row.getSize(); x++) {
            int match = UpcEanReader.decodeDigit(row, counters, rowOffset, UpcEanReader.lAndGPatterns);
            // match % 10 gives the digit for either set, so match 13 yields '3'.
            digits.append((char) ('0' + match % 10));
            // Adding the four widths left in counters moves rowOffset past the digit just read.
            for (int width : counters) {
                rowOffset += width;
            }
            if (match >= 10) {
                // The first digit sets bit 1 and the second sets bit 0. Example: "34" gives 34 % 4
                // = 2, binary 10, so the first digit must be G and the second L.
                parities |= 1 << (1 - x);
            }
            if (x == 0) {
                // the separator: a space and a bar
                rowOffset = row.getNextUnset(row.getNextSet(rowOffset));
            }
        }
        if (digits.length() != 2 || Integer.parseInt(digits.toString()) % 4 != parities) {
            throw NotFoundException.getNotFoundInstance();
        }
        return new Result(digits.toString(), null,
                new ResultPoint[]{
                        new ResultPoint((startRange[0] + startRange[1]) / 2.0f, rowNumber),
                        new ResultPoint(rowOffset, rowNumber)},
                BarcodeFormat.UPC_EAN_EXTENSION, System.currentTimeMillis());
    }
}
