/*
 * An immutable width and height pair with one operation: scaling to cover another size.
 */
package com.fenterex;

/**
 * A width and a height: a camera preview size, or the size of the view that shows the preview.
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** This size scaled, aspect ratio kept, to the smallest size that covers {@code dest}. */
    public Size scaleTo(Size dest) {
        // Compares aspect ratios by cross-multiplying: scaling 1920x1080 into 1000x1000 gives
        // 1920000 >= 1080000, so the height is matched and the width becomes 1000*1920/1080 = 1777
        // after integer truncation.
        if (width * dest.height >= dest.width * height) {
            return new Size(dest.height * width / height, dest.height);
        }
        return new Size(dest.width, dest.width * height / width);
    }
}
