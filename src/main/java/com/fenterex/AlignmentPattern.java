/*
 * Holds a candidate point with its module size; aboutEquals checks whether a new sighting matches
 * it, and combineEstimate merges the two into a new instance.
 */
package com.fenterex;

import com.google.zxing.ResultPoint;

public final class AlignmentPattern extends ResultPoint {

    private final float estimatedModuleSize;

    AlignmentPattern(float posX, float posY, float estimatedModuleSize) {
        super(posX, posY);
        this.estimatedModuleSize = estimatedModuleSize;
    }

    /**
     * i is the row (y) and j the column (x); each value is averaged, e.g. stored x 10 and j 12
     * give 11.
     */
    AlignmentPattern combineEstimate(float i, float j, float newModuleSize) {
        float combinedX = (getX() + j) / 2.0f;
        float combinedY = (getY() + i) / 2.0f;
        float combinedModuleSize = (estimatedModuleSize + newModuleSize) / 2.0f;
        return new AlignmentPattern(combinedX, combinedY, combinedModuleSize);
    }

    boolean aboutEquals(float moduleSize, float i, float j) {
        if (Math.abs(i - getY()) <= moduleSize && Math.abs(j - getX()) <= moduleSize) {
            float moduleSizeDiff = Math.abs(moduleSize - estimatedModuleSize);
            // Accepts sizes within 1 or within the stored size, e.g. stored 3 and given 5.5 differ
            // by 2.5, which is at most 3.
            return moduleSizeDiff <= 1.0f || moduleSizeDiff <= estimatedModuleSize;
        }
        return false;
    }
}
