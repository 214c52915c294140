/*
 * Lets a subclass split a raw weight field into a prefix written after the AI and a numeric
 * remainder. encodeCompressedWeight reads the bits, calls appendValue and then computeValue, and
 * writes the remainder as six digits.
 */
package com.fenterex;

import com.google.zxing.common.BitArray;

abstract class WeightDecoder extends AI01Decoder {

    WeightDecoder(BitArray header) {
        super(header);
    }

    protected abstract int computeValue(int i);

    protected abstract void appendValue(StringBuilder stringBuilder, int i);

    final void encodeCompressedWeight(StringBuilder result, int startIndex, int endIndex) {
        int value = getBits().readBits(startIndex, endIndex);
        appendValue(result, value);
        int finalValue = computeValue(value);
        // left-pad the value with zeros to six digits
        int divisor = 100000;
        for (int i = 0; i < 5; i++) {
            int leadingDigit = finalValue / divisor;
            if (leadingDigit == 0){
                result.append('0');
            }
            divisor /= 10;
        }
        result.append(finalValue);
    }
}
