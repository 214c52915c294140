/*
 * Turns an 8-digit string into the module pattern of an EAN-8 barcode, and only accepts the EAN_8
 * format. The inherited encode scales the boolean row returned by encode(String) to the requested
 * width and height. Appended in order: a guard, four left digits, a middle guard, four right
 * digits and the end guard.
 */
package com.fenterex;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.OneDimensionalCodeWriter;

import com.strings.StringDecoder;

import java.util.Map;

/**
 * This object renders a EAN8 code as a {@link BitMatrix}.
 *
 */
public final class EAN8Writer extends OneDimensionalCodeWriter {

    @Override
    public BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width,
                            int height,
                            Map<EncodeHintType,?> hints) {
        // Any other format is rejected before the superclass renders anything.
        if (format != BarcodeFormat.EAN_8) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encode(String contents) {
        // Only the length is checked. A non-digit character makes Integer.parseInt throw later,
        // and the check digit is not verified.
        if (contents.length() != 8) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) + contents.length());
        }

        // The 67 slots must hold everything appended below. Each appendPattern call writes from
        // pos and returns how many modules it added, and pos moves on by that much.
        boolean[] result = new boolean[67];
        int pos = 0;

        pos += appendPattern(result, pos, UpcEanReader.startEndPattern, true);

        for (int i = 0; i <= 3; i++) {
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            pos += appendPattern(result, pos, UpcEanReader.lPatterns[digit], false);
        }

        pos += appendPattern(result, pos, UpcEanReader.middlePattern, false);

        for (int i = 4; i <= 7; i++) {
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            // Right-hand digits use the same lPatterns table as the left ones, but start with
            // colour true, which flips their bars and spaces.
            pos += appendPattern(result, pos, UpcEanReader.lPatterns[digit], true);
        }
        appendPattern(result, pos, UpcEanReader.startEndPattern, true);

        return result;
    }
}
