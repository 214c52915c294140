/*
 * Finds the add-on's start guard after the main symbol, then tries to read five digits and falls
 * back to two. Both digit readers are created once per instance, and both start from the same
 * guard range.
 */
package com.fenterex;

import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;

final class UpcEanExtensionReader {

    private final UpcEanExtension5Reader extension5Reader;
    private final UpcEanExtension2Reader extension2Reader;
    /**
     * The widths of the add-on's start guard, matched by UpcEanReader.findGuardPattern.
     */
    private static final int[] extensionStartPattern = {1, 1, 2};

    UpcEanExtensionReader() {
        this.extension2Reader = new UpcEanExtension2Reader();
        this.extension5Reader = new UpcEanExtension5Reader();
    }

    Result decode(int row, BitArray currentRow, int startGuardEnd) throws NotFoundException {
        int[] startGuardPattern = UpcEanReader.findGuardPattern(currentRow, startGuardEnd, false, extensionStartPattern);
        // Trying five digits first means a valid five-digit add-on is never cut short to just its
        // first two digits.
        try {
            return extension5Reader.decodeRow(row, currentRow, startGuardPattern);
        } catch (ReaderException e) {
            return extension2Reader.decodeRow(row, currentRow, startGuardPattern);
        }
    }

}
