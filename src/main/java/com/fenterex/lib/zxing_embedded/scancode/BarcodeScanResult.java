/*
 * Pairs a zxing Result with the PreviewFrame it was decoded from. getText returns the Result's
 * text, which ScanActivity puts in its reply.
 */
package com.fenterex.lib.zxing_embedded.scancode;

import com.fenterex.PreviewFrame;
import com.google.zxing.Result;

/**
 * What the scanner read, and the preview frame it read it from.
 */
public class BarcodeScanResult {
    private final Result result;
    private final PreviewFrame source;

    public BarcodeScanResult(Result result, PreviewFrame source) {
        this.result = result;
        this.source = source;
    }

    public String getText() {
        return result.getText();
    }
}
