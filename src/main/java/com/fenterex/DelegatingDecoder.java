/*
 * Reads UPC-A barcodes by running an EAN-13 reader and reshaping its output. Each public decode
 * entry point forwards to the inner reader, then passes the Result to one shared converter. The
 * converter rejects any text not starting with '0' and drops that leading digit. decodeMiddle
 * passes straight through without this check, so the digits it appends still include the leading
 * one.
 */
package com.fenterex;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;

import java.util.Map;

/**
 * 委托给另一个解码器解码，结果必须以 0 开头，去掉这一位后作为 UPC-A 结果返回。
 *
 * @see com.fenterex.Ean13Reader
 */
public final class DelegatingDecoder extends UpcEanReader {

    /**
     * One EAN-13 reader, built with this object, does all the scanning, and every override below
     * hands its arguments to it unchanged.
     */
    private final UpcEanReader delegate = new Ean13Reader();

    /**
     * @see UpcEanReader#decodeRow(int, BitArray, java.util.Map)
     */
    @Override
    public Result decodeRow(int rowNumber,
                                                   BitArray row,
                                                   Map<DecodeHintType,?> hints)
            throws ChecksumException, NotFoundException, FormatException {

        // A 13-digit row result such as "0012345678905" comes back as UPC-A "012345678905". A
        // result starting with any other digit raises FormatException.
        return parseWithPrefix(delegate.decodeRow(rowNumber, row, hints));
    }

    @Override
    public Result decodeRowAt(int rowNumber,
                                                     BitArray row,
                                                     int[] startGuardRange,
                                                     Map<DecodeHintType,?> hints)
            throws ChecksumException, NotFoundException, FormatException {

        // This is the same conversion for a row decode that starts at a start guard the caller has
        // already found.
        return parseWithPrefix(delegate.decodeRowAt(rowNumber, row, startGuardRange, hints));
    }

    /**
     * @see UpcEanReader#decodeMiddle(BitArray, int[], StringBuilder)
     */
    @Override
    protected int decodeMiddle(BitArray row, int[] startRange, StringBuilder resultString)
            throws NotFoundException {
        // Returns whatever the delegate returns, and resultString keeps all 13 EAN digits, because
        // no prefix is stripped on this path.
        return delegate.decodeMiddle(row, startRange, resultString);
    }

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        // Decodes a whole image with the delegate and converts the result in the same way as a row
        // decode.
        return parseWithPrefix(delegate.decode(image));
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints) throws NotFoundException, FormatException {
        // Same as the one-argument form, but the hints are passed to the delegate.
        return parseWithPrefix(delegate.decode(image, hints));
    }

    /**
     * The rebuilt Result has no raw bytes, and its timestamp is the time of conversion rather than
     * of the inner decode. For example, "5012345678900" fails the check while "0036000291452"
     * becomes "036000291452".
     */
    private static Result parseWithPrefix(Result result) throws FormatException {
        // 结果必须以 0 开头，去掉这一位即为 UPC-A 码
        String data = result.getText();
        if (data.charAt(0) != '0') {
            throw FormatException.getFormatInstance();
        }
        Result ret = new Result(data.substring(1), null, result.getResultPoints(), BarcodeFormat.UPC_A, System.currentTimeMillis());
        // Metadata is copied onto the new Result after construction, so UPC-A callers see the same
        // entries the EAN-13 decode recorded.
        ret.putAllMetadata(result.getResultMetadata());
        return ret;
    }

    @Override
    BarcodeFormat getBarcodeFormat() {
        // Reports UPC_A even though the delegate reads EAN-13, matching the format stamped on
        // converted results.
        return BarcodeFormat.UPC_A;
    }

}
