/*
 * The row is kept as given and one FieldReader is built over it at construction, so each
 * subclass's parseInformation reads every bit field through that same reader.
 */
package com.fenterex;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

/**
 * Turns the data bits of a GS1 DataBar Expanded symbol into its element string; each subclass reads
 * the fields of one encodation method.
 */
abstract class AbstractFieldDecoder {

    private final BitArray row;
    private final FieldReader bits;

    AbstractFieldDecoder(BitArray row) {
        this.row = row;
        this.bits = new FieldReader(row);
    }

    final BitArray getRow() {
        return row;
    }

    final FieldReader getBits() {
        return bits;
    }

    public abstract String parseInformation() throws NotFoundException, FormatException;
}
