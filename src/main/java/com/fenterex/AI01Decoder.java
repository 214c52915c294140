/*
 * Subclasses call encodeCompressedGtin, which writes a decoded prefix and the digit 9, then has
 * appendCheckDigit add twelve digits read as four 10-bit groups and a mod-10 check digit.
 */
package com.fenterex;

import com.google.zxing.common.BitArray;
import com.stringdecoder.StringDecoder;

abstract class AI01Decoder extends AbstractFieldDecoder {

	// Appends four zero-padded three-digit groups, then the check digit
	// computed over the 13 digits starting at positionOffset.
	final void appendCheckDigit(StringBuilder encoding, int rows, int positionOffset) {
		for (int i = 0; i < 4; i++) {
			int pattern = getBits().readBits(rows + i * 10, 10);
			if (pattern / 100 == 0) {
				encoding.append('0');
			}
			if (pattern / 10 == 0) {
				encoding.append('0');
			}
			encoding.append(pattern);
		}

		int weight = 0;
		// Digits at even offsets from positionOffset weigh 3, odd ones 1.
		for (int i = 0; i < 13; i++) {
			int digit = encoding.charAt(i + positionOffset) - '0';
			if ((i & 0x01) == 0) {
				digit *= 3;
			}
			weight += digit;
		}

		// Example: weight 37 gives modulo 7 and digit 3; weight 40 gives checksum 10, so 0 is
		// appended.
		int modulo = weight % 10;
		int checksum = 10 - modulo;
		encoding.append(checksum == 10 ? 0 : checksum);
	}

	AI01Decoder(BitArray config) {
		super(config);
	}

	final void encodeCompressedGtin(StringBuilder builder, int baseDigitIndex) {
		builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
		int positionOfOuterDigit = builder.length();
		// The check covers this '9' and the twelve digits that follow.
		builder.append('9'); 
		appendCheckDigit(builder, baseDigitIndex, positionOfOuterDigit);
	}
}
