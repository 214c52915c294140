package com.fenterex;

import com.strings.StringDecoder;

import java.util.Map;

public final class FormatEncoderDispatcher implements BarcodeWriter {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHint, ?> hints) throws WriterException {
        BarcodeWriter barcodeWriter;
        // Picks the writer by the format's ordinal; unsupported formats are rejected.
        switch (barcodeFormat.ordinal()) {
            case 0:
                barcodeWriter = new FormatWriter0();
                break;
            case 1:
                barcodeWriter = new FormatWriter1();
                break;
            case 2:
                barcodeWriter = new FormatWriter2();
                break;
            case 3:
                barcodeWriter = new FormatWriter3();
                break;
            case 4:
                barcodeWriter = new FormatWriter4();
                break;
            case 5:
                barcodeWriter = new FormatWriter5();
                break;
            case 6:
                barcodeWriter = new EAN8Writer();
                break;
            case 7:
                barcodeWriter = new Ean13Writer();
                break;
            case 8:
                barcodeWriter = new FormatWriter8();
                break;
            case 10:
                barcodeWriter = new FormatWriter10();
                break;
            case 11:
                barcodeWriter = new FormatWriter11();
                break;
            case 14:
                barcodeWriter = new FormatWriter14();
                break;
            case 15:
                barcodeWriter = new FormatWriter15();
                break;
            default:
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) + barcodeFormat);
        }
        return barcodeWriter.encode(contents, barcodeFormat, width, height, hints);
    }
}
