/*
 * Encodes a 13-digit EAN-13 string into 95 bar/space modules, which UPCEANWriter then scales into
 * a BitMatrix. The format, the length and the check digit are validated first. The first digit is
 * never drawn; it only chooses which left-half digits use G patterns.
 */
package com.fenterex;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.UPCEANWriter;

import com.decoder.StringDecoder;

import java.util.Map;

public final class Ean13Writer extends UPCEANWriter {

    @Override
    public BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width,
                            int height,
                            Map<EncodeHintType, ?> hints) {
        if (format != BarcodeFormat.EAN_13) {
            // Rejects every format other than EAN_13 before the parent encodes.
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) + format);
        }
        return super.encode(contents, format, width, height, hints);
    }


    @Override
    public boolean[] encode(String contents) {
        int length = contents.length();
        if (length != 13) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{})
                    + length);
        }
        // Both a failed checksum and a ReaderException from the check end up as
        // IllegalArgumentException.
        try {
            if (!UpcEanReader.checkStandardUpcEanChecksum(contents)) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } catch (ReaderException ignored) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        int firstDigit = Integer.parseInt(contents.substring(0, 1));
        // Bit (6 - i) of this parity entry marks digit i as G-coded, shifting it to index digit +
        // 10 in lAndGPatterns; for i = 1 bit 5 is tested.
        int parities = Ean13Reader.PARITY_TABLE[firstDigit];
        // 95 modules = 3 start + 6 × 7 left + 5 middle + 6 × 7 right + 3 end.
        boolean[] result = new boolean[95];
        int pos = 0;

        // appendPattern returns the number of modules it wrote, which advances pos; true starts
        // the pattern with a bar.
        pos += appendPattern(result, pos, UpcEanReader.startEndPattern, true);

        for (int i = 1; i <= 6; ++i) {
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            if ((parities >> (6 - i) & 1) == 1) {
                digit += 10;
            }
            pos += appendPattern(result, pos, UpcEanReader.lAndGPatterns[digit], false);
        }

        pos += appendPattern(result, pos, UpcEanReader.middlePattern, false);

        for (int i = 7; i <= 12; ++i) {
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            // Right-half digits reuse L patterns but start with a bar, which inverts them into R
            // codes.
            pos += appendPattern(result, pos, UpcEanReader.lPatterns[digit], true);
        }
        appendPattern(result, pos, UpcEanReader.startEndPattern, true);

        return result;
    }

}
