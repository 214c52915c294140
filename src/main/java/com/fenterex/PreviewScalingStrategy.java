package com.fenterex;

import android.graphics.Rect;

/**
 * How a camera preview size is fitted into the view that shows it.
 */
public abstract class PreviewScalingStrategy {

    /** Where a preview of {@code size} lies in a view of size {@code dest}. */
    public abstract Rect computeBounds(Size size, Size dest);

    /** How well a preview of {@code size} suits a view of size {@code dest}; higher is better. */
    protected abstract float getScore(Size size, Size dest);
}
