/*
 * Routes a barcode encode request to a format-specific ZXing writer and returns that writer's
 * BitMatrix. The four-argument encode forwards with null hints, so both entry points share one
 * dispatch path. Each call builds a fresh writer, so nothing is kept between calls, and the
 * contents, format, size and hints reach the chosen writer unchanged.
 */
package com.fenterex;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.strings.StringDecoder;

import java.util.Map;

public final class FormatEncoderDispatcher implements Writer {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height) throws WriterException {
        // Passing null hints lets the chosen writer fall back on its own defaults.
        return encode(contents, barcodeFormat, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        Writer barcodeWriter;
        // Picks the writer by the format's ordinal; unsupported formats are rejected.
        switch (barcodeFormat.ordinal()) {
            case 0:
                barcodeWriter = new AztecWriter();
                break;
            case 1:
                barcodeWriter = new CodaBarWriter();
                break;
            case 2:
                barcodeWriter = new Code39Writer();
                break;
            case 3:
                barcodeWriter = new com.google.zxing.oned.Code93Writer();
                break;
            case 4:
                barcodeWriter = new Code128Writer();
                break;
            case 5:
                barcodeWriter = new DataMatrixWriter();
                break;
            case 6:
                barcodeWriter = new EAN8Writer();
                break;
            case 7:
                barcodeWriter = new Ean13Writer();
                break;
            case 8:
                barcodeWriter = new ITFWriter();
                break;
            // Ordinals 9, 12 and 13 have no case, so like any ordinal above 15 they reach the
            // default branch and throw.
            case 10:
                barcodeWriter = new PDF417Writer();
                break;
            case 11:
                barcodeWriter = new QRCodeWriter();
                break;
            case 14:
                barcodeWriter = new UPCAWriter();
                break;
            case 15:
                barcodeWriter = new UPCEWriter();
                break;
            default:
                // The message joins a decoded string with the format's name, and because the
                // exception is unchecked it escapes even though encode declares only
                // WriterException.
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) + barcodeFormat);
        }
        // Errors raised by the chosen writer, such as a WriterException for contents it cannot
        // encode, propagate to the caller unchanged.
        return barcodeWriter.encode(contents, barcodeFormat, width, height, hints);
    }
}
