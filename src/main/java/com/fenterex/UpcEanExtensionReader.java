package com.fenterex;

import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;

final class UpcEanExtensionReader {

    private final UpcEanExtension5Reader decoder;
    private final UpcEanExtension2Reader fallbackCodec;
    private static final int[] extensionStartPattern = {1, 1, 2};

    UpcEanExtensionReader() {
        this.fallbackCodec = new UpcEanExtension2Reader();
        this.decoder = new UpcEanExtension5Reader();
    }

    Result decode(int row, BitArray currentRow, int startGuardEnd) throws NotFoundException {
        int[] startGuardPattern = UpcEanReader.findGuardPattern(currentRow, startGuardEnd, false, extensionStartPattern);
        try {
            return decoder.decodeRow(row, currentRow, startGuardPattern);
        } catch (ReaderException e) {
            return fallbackCodec.decodeRow(row, currentRow, startGuardPattern);
        }
    }

}
