package com.fenterex;

/**
 * A width and a height: a camera preview size, or the size of the view that shows the preview.
 */
public class ResultPoint2 {
    public final int width;
    public final int height;

    public ResultPoint2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** This size scaled, aspect ratio kept, to the smallest size that covers {@code dest}. */
    public ResultPoint2 scaleTo(ResultPoint2 dest) {
        if (width * dest.height >= dest.width * height) {
            return new ResultPoint2(dest.height * width / height, dest.height);
        }
        return new ResultPoint2(dest.width, dest.width * height / width);
    }
}
