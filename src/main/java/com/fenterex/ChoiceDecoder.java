package com.fenterex;

final class ChoiceDecoder {

    private final ProductCodeReader decoder;
    private final Codec fallbackCodec;
    private static final int[] versionCodes = {1, 1, 2};

    ChoiceDecoder() {
        this.fallbackCodec = new Codec();
        this.decoder = new ProductCodeReader();
    }

    BarcodeResult2 decode(int row, BitArray currentRow, int startGuardEnd) throws NotFoundException {
        int[] startGuardPattern = UpcEanReader.findGuardPattern(currentRow, startGuardEnd, false, versionCodes);
        try {
            return decoder.decodeRow(row, currentRow, startGuardPattern);
        } catch (FormatException e) {
            return fallbackCodec.decodeRow(row, currentRow, startGuardPattern);
        }
    }

}
