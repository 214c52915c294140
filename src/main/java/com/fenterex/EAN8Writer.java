package com.fenterex;

import com.strings.StringDecoder;

import java.util.Map;

/**
 * This object renders a EAN8 code as a {@link BitMatrix}.
 *
 */
public final class EAN8Writer extends OneDimensionalWriter {

    @Override
    public BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width,
                            int height,
                            Map<EncodeHint,?> hints) {
        if (format != BarcodeFormat.EAN_8) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encode(String contents) {
        if (contents.length() != 8) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) + contents.length());
        }

        boolean[] result = new boolean[67];
        int pos = 0;

        pos += PatternAppender.appendPattern(result, pos, UpcEanReader.START_END_PATTERN, true);

        for (int i = 0; i <= 3; i++) {
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            pos += PatternAppender.appendPattern(result, pos, UpcEanReader.L_PATTERNS[digit], false);
        }

        pos += PatternAppender.appendPattern(result, pos, UpcEanReader.MIDDLE_PATTERN, false);

        for (int i = 4; i <= 7; i++) {
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            pos += PatternAppender.appendPattern(result, pos, UpcEanReader.L_PATTERNS[digit], true);
        }
        PatternAppender.appendPattern(result, pos, UpcEanReader.START_END_PATTERN, true);

        return result;
    }
}
