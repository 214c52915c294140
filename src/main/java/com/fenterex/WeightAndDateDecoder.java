/*
 * Turns a fixed 84-bit row into text. It writes the GTIN through encodeCompressedGtin, then a
 * 20-bit value whose top digit joins the value AI. It then adds an optional 16-bit date in YYMMDD
 * form under the date AI. Any other row length is rejected before any bits are read.
 */
package com.fenterex;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

final class WeightAndDateDecoder
        extends WeightDecoder {

    private final String valueAi;
    private final String dateAi;

    WeightAndDateDecoder(BitArray bitArray, String valueAi, String dateAi) {
        super(bitArray);
        this.dateAi = dateAi;
        this.valueAi = valueAi;
    }

    @Override
    public String parseInformation()
            throws NotFoundException {
        if (getRow().getSize() != 84) {
            throw NotFoundException.getNotFoundInstance();
        }

        StringBuilder buf = new StringBuilder();

        encodeCompressedGtin(buf, 8);

        // Reads 20 bits starting at bit 48.
        encodeCompressedWeight(buf, 0x30, 20);

        int dateSize = 16;
        // Reads 16 bits starting at bit 68.
        int expiration =
                getBits().readBits(0x44, dateSize);
        // 38400 = 100 * 12 * 32 marks "no date". It is one past the largest date the encoding can
        // hold: year 99, month 12, day 31 give 99 * 384 + 11 * 32 + 31 = 38399.
        if (expiration != 38400) {
            buf.append('(').append(dateAi).append(')');

            // Example: 5000 gives day 5000 % 32 = 8, then 156 gives month 156 % 12 + 1 = 1 and
            // year 13, which prints as "130108".
            int day = expiration % 32;

            expiration /= 32;
            int month = expiration % 12 + 1;

            expiration /= 12;
            int year = expiration;
            if ((year / 10) == 0)
                buf.append('0');
            buf.append(year);

            if ((month / 10) == 0)
                buf.append('0');
            buf.append(month);

            if ((day / 10) == 0)
                buf.append('0');
            buf.append(day);
        }

        return buf.toString();
    }

    @Override
    protected void appendValue(StringBuilder buf, int value) {
        // The top digit goes inside the parentheses. Example: 312345 appends "(" + valueAi + "3)",
        // and computeValue keeps 12345.
        buf.append('(').append(valueAi).append(value / 100000).append(')');
    }

    @Override
    protected int computeValue(int value) {
        return value % 100000;
    }
}
