/*
 * Reads bit fields most significant bit first; decodeField is a state machine that starts in
 * numeric mode, switches on latch patterns, appends characters, and ends at an FNC1, at the end of
 * the bits, or with a FormatException on an undefined pattern.
 */
package com.fenterex;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitArray;

/**
 * Reads the fields of GS1 DataBar Expanded data bits: fixed-size numbers, and the general-purpose
 * field with its numeric, alphanumeric and ISO/IEC 646 encodation modes.
 */
final class FieldReader {

    private static final int NUMERIC = 0;
    private static final int ALPHANUMERIC = 1;
    private static final int ISO_IEC_646 = 2;
    private static final String ALPHANUMERIC_SIGNS = "*,-./";
    private static final String ISO_IEC_646_SIGNS = "!\"%&'()*+,-./:;<=>?_ ";

    private final BitArray bits;

    FieldReader(BitArray bits) {
        this.bits = bits;
    }

    /** The number held in the {@code count} bits from {@code pos}, most significant bit first. */
    int readBits(int pos, int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            // The first bit read ends in the highest place: bits 1,0,1 give 5.
            value <<= 1;
            if (bits.get(pos + i)) {
                value |= 1;
            }
        }
        return value;
    }

    /**
     * Decodes the general-purpose field from {@code pos}, after the {@code remaining} text (may be null),
     * up to an FNC1 or the end of the data. A digit that follows an FNC1 in a numeric pair is returned as
     * the value of the match.
     */
    CodeMatch decodeField(int pos, String remaining) throws FormatException {
        StringBuilder text = new StringBuilder(remaining == null ? "" : remaining);
        int size = bits.getSize();
        int mode = NUMERIC;
        while (pos < size) {
            if (mode == NUMERIC) {
                // With under four bits left, all zeros still count as the latch.
                if (readBits(pos, Math.min(4, size - pos)) == 0) {
                    // 0000: latch to alphanumeric
                    mode = ALPHANUMERIC;
                    pos += 4;
                } else if (pos + 7 > size) {
                    // a last single digit in four bits, as digit + 1
                    int digit = pos + 4 <= size ? readBits(pos, 4) - 1 : 10;
                    if (digit < 10) {
                        text.append(digit);
                    }
                    return new CodeMatch(size, text.toString());
                } else {
                    // two characters of 0-9 or FNC1 (10): 11 * first + second + 8
                    int value = readBits(pos, 7) - 8;
                    pos += 7;
                    int first = value / 11;
                    int second = value % 11;
                    if (first == 10) {
                        // A leading FNC1 ends the field; a digit after it is carried in the match,
                        // not the text.
                        return second == 10 ? new CodeMatch(pos, text.toString()) : new CodeMatch(pos, text.toString(), second);
                    }
                    text.append(first);
                    if (second == 10) {
                        return new CodeMatch(pos, text.toString());
                    }
                    text.append(second);
                }
            } else if (readBits(pos, Math.min(3, size - pos)) == 0) {
                // 000: latch to numeric
                mode = NUMERIC;
                pos += 3;
            } else if (pos + 5 > size) {
                // Fewer than five bits hold no character, so decoding stops with the text so far.
                break;
            } else {
                // Values 0-3 start with 000 and were taken as the numeric latch above; 16 and up
                // go to the mode tables.
                int five = readBits(pos, 5);
                if (five == 4) {
                    // 00100: latch between alphanumeric and ISO/IEC 646
                    mode = mode == ALPHANUMERIC ? ISO_IEC_646 : ALPHANUMERIC;
                    pos += 5;
                } else if (five >= 5 && five <= 14) {
                    // 00111 = 7 gives '2'.
                    text.append((char) ('0' + five - 5));
                    pos += 5;
                } else if (five == 15) {
                    // 01111 is FNC1: the field ends just past it.
                    return new CodeMatch(pos + 5, text.toString());
                } else if (mode == ALPHANUMERIC) {
                    // Short on bits, six is -1 and the pattern is rejected; 100010 = 34 gives 'C',
                    // 111010 = 58 gives '*'.
                    int six = pos + 6 <= size ? readBits(pos, 6) : -1;
                    if (six >= 32 && six <= 57) {
                        text.append((char) ('A' + six - 32));
                    } else if (six >= 58 && six <= 62) {
                        text.append(ALPHANUMERIC_SIGNS.charAt(six - 58));
                    } else {
                        throw FormatException.getFormatInstance();
                    }
                    pos += 6;
                } else {
                    // A width that runs past the end reads as -1, so only one that fits can match;
                    // the seven-bit letter ranges are tried first.
                    int seven = pos + 7 <= size ? readBits(pos, 7) : -1;
                    int eight = pos + 8 <= size ? readBits(pos, 8) : -1;
                    if (seven >= 64 && seven <= 89) {
                        text.append((char) ('A' + seven - 64));
                        pos += 7;
                    } else if (seven >= 90 && seven <= 115) {
                        text.append((char) ('a' + seven - 90));
                        pos += 7;
                    } else if (eight >= 232 && eight <= 252) {
                        text.append(ISO_IEC_646_SIGNS.charAt(eight - 232));
                        pos += 8;
                    } else {
                        throw FormatException.getFormatInstance();
                    }
                }
            }
        }
        // A latch near the end can push pos past size.
        return new CodeMatch(Math.min(pos, size), text.toString());
    }
}
