package com.fenterex;

import java.util.Map;

/**
 * 委托给另一个解码器解码，结果必须以 0 开头，去掉这一位后作为 UPC-A 结果返回。
 *
 * @see com.fenterex.BarcodeDigitDecoder
 */
public final class DelegatingDecoder extends UpcEanReader {

    private final UpcEanReader delegate = new BarcodeDigitDecoder();

    /**
     * @see UpcEanReader#decodeRow(int, com.fenterex.BitArray, java.util.Map)
     */
    @Override
    public com.fenterex.BarcodeResult2 decodeRow(int rowNumber,
                                                   com.fenterex.BitArray row,
                                                   Map<com.fenterex.DecodeHintType,?> hints)
            throws com.fenterex.ChecksumException, com.fenterex.NotFoundException, com.fenterex.FormatException2 {

        return parseWithPrefix(delegate.decodeRow(rowNumber, row, hints));
    }

    @Override
    public com.fenterex.BarcodeResult2 decodeRowAt(int rowNumber,
                                                     com.fenterex.BitArray row,
                                                     int[] startGuardRange,
                                                     Map<com.fenterex.DecodeHintType,?> hints)
            throws com.fenterex.ChecksumException, com.fenterex.NotFoundException, com.fenterex.FormatException2 {

        return parseWithPrefix(delegate.decodeRowAt(rowNumber, row, startGuardRange, hints));
    }

    /**
     * @see UpcEanReader#decodeMiddle(com.fenterex.BitArray, int[], StringBuilder)
     */
    @Override
    protected int decodeMiddle(com.fenterex.BitArray row, int[] startRange, StringBuilder resultString)
            throws com.fenterex.NotFoundException {
        return delegate.decodeMiddle(row, startRange, resultString);
    }

    @Override
    public com.fenterex.BarcodeResult2 decode(com.fenterex.BinaryBitmapWrapper image) throws com.fenterex.NotFoundException, com.fenterex.FormatException2 {
        return parseWithPrefix(delegate.decode(image));
    }

    @Override
    public com.fenterex.BarcodeResult2 decode(com.fenterex.BinaryBitmapWrapper image, Map<com.fenterex.DecodeHintType,?> hints) throws com.fenterex.NotFoundException, com.fenterex.FormatException2 {
        return parseWithPrefix(delegate.decode(image, hints));
    }

    private static com.fenterex.BarcodeResult2 parseWithPrefix(com.fenterex.BarcodeResult2 result) throws com.fenterex.FormatException2 {
        // 结果必须以 0 开头，去掉这一位即为 UPC-A 码
        String data = result.getText();
        if (data.charAt(0) != '0') {
            throw com.fenterex.FormatException2.getFormatInstance();
        }
        com.fenterex.BarcodeResult2 ret = new com.fenterex.BarcodeResult2(data.substring(1), null, result.getResultPoints(), com.fenterex.BarcodeFormat.UPC_A, System.currentTimeMillis());
        return ret;
    }

    @Override
    com.fenterex.BarcodeFormat getBarcodeFormat() {
        return com.fenterex.BarcodeFormat.UPC_A;
    }

}
