package com.fenterex;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;

public class ReaderFactory extends XmlParser {

    public ReaderFactory(Reader config) {
        super(config);
    }

    @Override
    protected BinaryBitmap createSource(LuminanceSource source) {
        BinaryBitmap xmlSource = new  BinaryBitmap(
                new HybridBinarizer(source.invert()));
        return xmlSource;
    }
}
