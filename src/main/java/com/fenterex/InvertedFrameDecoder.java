/*
 * Reads light-on-dark codes: the luminance source is inverted before HybridBinarizer, so the
 * reader sees dark modules on light as usual.
 */
package com.fenterex;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;

public class InvertedFrameDecoder extends FrameDecoder {

    public InvertedFrameDecoder(Reader reader) {
        super(reader);
    }

    @Override
    protected BinaryBitmap createSource(LuminanceSource source) {
        return new BinaryBitmap(
                new HybridBinarizer(source.invert()));
    }
}
