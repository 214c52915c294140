/*
 * Immutable holder pairing a ZXing bit matrix with a list of point arrays, both handed back
 * exactly as given to the constructor.
 */
package com.fenterex;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.List;

public final class DetectorResult {
    private final BitMatrix bits;
    private final List<ResultPoint[]> points;

    public DetectorResult(BitMatrix bits, List<ResultPoint[]> points) {
        this.bits = bits;
        this.points = points;
    }

    public List<ResultPoint[]> getPoints() {
        return points;
    }

    public BitMatrix getBits() {
        return this.bits;
    }
}
