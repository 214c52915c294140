package com.fenterex;

import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;

final class ChoiceDecoder {

    private final ProductCodeReader decoder;
    private final Codec fallbackCodec;
    private static final int[] versionCodes = {1, 1, 2};

    ChoiceDecoder() {
        this.fallbackCodec = new Codec();
        this.decoder = new ProductCodeReader();
    }

    Result decode(int row, BitArray currentRow, int startGuardEnd) throws NotFoundException {
        int[] startGuardPattern = UpcEanReader.findGuardPattern(currentRow, startGuardEnd, false, versionCodes);
        try {
            return decoder.decodeRow(row, currentRow, startGuardPattern);
        } catch (ReaderException e) {
            return fallbackCodec.decodeRow(row, currentRow, startGuardPattern);
        }
    }

}
