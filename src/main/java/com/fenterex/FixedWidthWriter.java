package com.fenterex;

import com.google.zxing.common.BitArray;

abstract class FixedWidthWriter extends EanEncoder {

    FixedWidthWriter(BitArray header) {
        super(header);
    }

    protected abstract int computeValue(int i);

    protected abstract void appendValue(StringBuilder stringBuilder, int i);

    final void appendPadded(StringBuilder result, int startIndex, int endIndex) {
        int value = getBits().readBits(startIndex, endIndex);
        appendValue(result, value);
        int finalValue = computeValue(value);
        // left-pad the value with zeros to six digits
        int oops = 100000;
        for (int i = 0; i < 5; i++) {
            int var = finalValue / oops;
            if (var == 0){
                result.append('0');
            }
            oops /= 10;
        }
        result.append(finalValue);
    }
}
