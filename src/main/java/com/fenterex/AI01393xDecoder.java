/*
 * Builds the element string of one encodation method: the GTIN from bit 8, then a bracketed AI
 * whose last digit is bits 48-49, a three-digit number from bits 50-59, and the general field
 * decoded from bit 60 on.
 */
package com.fenterex;

import com.decoder.StringDecoder;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

final class AI01393xDecoder extends AI01Decoder {

    AI01393xDecoder(BitArray row) {
        super(row);
    }

    @Override
    public String parseInformation() throws NotFoundException, FormatException {
        BitArray row = this.getRow();
        // Rows under 48 bits are rejected as not found before anything is appended.
        if(row.getSize() < 48) {
            throw NotFoundException.getNotFoundInstance();
        } else {
            StringBuilder sb = new StringBuilder();
            this.encodeCompressedGtin(sb, 8);
            int lastAiDigit = this.getBits().readBits(48, 2);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(lastAiDigit);
            sb.append(')');
            // Zero-padded to three digits below: 7 becomes 007, 42 becomes 042.
            int value = this.getBits().readBits(50, 10);
            if(value / 100 == 0) {
                sb.append('0');
            }

            if(value / 10 == 0) {
                sb.append('0');
            }

            sb.append(value);
            String text = this.getBits().decodeField(60, null).getText();
            sb.append(text);
            return sb.toString();
        }
    }
}
