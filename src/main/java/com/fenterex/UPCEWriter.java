/*
 * Encodes an eight-character UPC-E string as a 51-module bar pattern for ZXing's one-dimensional
 * writer. The map-taking encode rejects any format other than UPC_E and passes the rest to the
 * superclass, which then calls the string encode to get the modules. That method reads the check
 * digit from the last character and takes its parity bits from UPCEParity. It then lays down the
 * start guard, six digit patterns and the end pattern.
 */
package com.fenterex;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.OneDimensionalCodeWriter;

import com.strings.StringDecoder;

import java.util.Map;

public final class UPCEWriter extends OneDimensionalCodeWriter {
	
	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
		if (format != BarcodeFormat.UPC_E) {
			throw new IllegalArgumentException(StringDecoder.decode(new byte[]{},
					new byte[]{}) + format);
		}
		return super.encode(contents, format, width, height, hints);
	}
	
	@Override
	public boolean[] encode(String contents) {
		// Only the length is checked here; a non-digit character makes parseInt throw
		// NumberFormatException further down.
		if (contents.length() != 8) {
			throw new IllegalArgumentException(StringDecoder.decode(new byte[]{},
					new byte[]{}) + contents.length());
		}
		int checkDigit = Integer.parseInt(contents.substring(7, 8));
		int parities = UPCEParity.parityTable[checkDigit];
		// Sized for UPC-E: a 3-module start guard, six 7-module digits and a 6-module end guard.
		boolean[] result = new boolean[51];
		int pos = 0;
        pos += appendPattern(result, pos, UpcEanReader.startEndPattern, true);
		// Digits 1..6; the check digit's parity bits pick the odd or even pattern set
		for (int i = 1; i <= 6; i++) {
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            // Digit i reads bit 6 - i, so digit 1 reads bit 5 and digit 6 reads bit 0. Example:
            // check digit 0 gives 0x38, binary 111000, so digits 1 to 3 move to the G set and
            // digits 4 to 6 stay in the L set.
            if (((parities >> 6 - i) & 1) == 1) {
                digit += 10;
            }
            // lAndGPatterns holds the L patterns at indexes 0 to 9 and the G patterns at 10 to 19,
            // which is why 10 is added above.
            pos += appendPattern(result, pos, UpcEanReader.lAndGPatterns[digit], false);
        }
        // The returned width is not needed because nothing follows the end pattern.
        appendPattern(result, pos, UpcEanReader.upcEEndPattern, false);
        return result;
	}
}
