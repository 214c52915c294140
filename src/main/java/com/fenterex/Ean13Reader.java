/*
 * decodeMiddle reads the six left digits against both L and G patterns, records which ones were G
 * as a six-bit mask, and finds the mask in PARITY_TABLE to get the leading digit, which is
 * inserted at the front. It then skips the middle guard and reads six right digits against L
 * patterns only. It returns the offset after the last digit so the base reader can look for the
 * end guard. The counters array is reused for every digit, so one instance must not decode two
 * rows at once.
 */
package com.fenterex;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

/**
 * Reads the twelve symbol digits of an EAN-13 row; the leading digit is carried by the
 * odd/even parity of the six left-hand digits.
 */
final class Ean13Reader extends UpcEanReader {

    // Parity of the six left-hand digits for each leading digit 0..9 (G = 1, first digit highest)
    static final int[] PARITY_TABLE = {0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A};

    private final int[] counters = new int[4];

    @Override
    protected int decodeMiddle(BitArray row, int[] startRange, StringBuilder resultString) throws NotFoundException {
        int rowOffset = startRange[1];
        int parities = 0;
        for (int i = 0; i < 6; i++) {
            int match = decodeDigit(row, counters, rowOffset, lAndGPatterns);
            resultString.append((char) ('0' + match % 10));
            rowOffset += sum(counters);
            if (match >= 10) {
                // Digit i sets bit 5-i, so the first digit is the highest bit; e.g. L G L G G L
                // gives 16+4+2 = 22 = 0x16, which is entry 8, so the leading digit is 8.
                parities |= 1 << (5 - i);
            }
        }
        int firstDigit = 0;
        while (firstDigit < 10 && PARITY_TABLE[firstDigit] != parities) {
            firstDigit++;
        }
        // No entry matches, e.g. for an all-G mask 0x3F, so the row is rejected rather than given
        // a made-up leading digit.
        if (firstDigit == 10) {
            throw NotFoundException.getNotFoundInstance();
        }
        resultString.insert(0, (char) ('0' + firstDigit));

        rowOffset = findGuardPattern(row, rowOffset, true, middlePattern)[1];
        for (int i = 0; i < 6; i++) {
            resultString.append((char) ('0' + decodeDigit(row, counters, rowOffset, lPatterns)));
            rowOffset += sum(counters);
        }
        return rowOffset;
    }

    private static int sum(int[] widths) {
        int total = 0;
        for (int width : widths) {
            total += width;
        }
        return total;
    }

    @Override
    BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.EAN_13;
    }
}
