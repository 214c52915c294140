/*
 * Relays ZXing possible-result-point callbacks to whichever FrameDecoder is currently set; points
 * arriving while no decoder is set are dropped.
 */
package com.fenterex;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public class ResultForwarder implements ResultPointCallback {
    private FrameDecoder decoder;

    public void setDecoder(FrameDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        if(decoder!= null) {
            decoder.foundPossibleResultPoint(point);
        }
    }
}
