/*
 * find drives the search row by row, rowRuns splits a row into colour runs, oneModule tests a run
 * length and checkColumn confirms a horizontal hit vertically; the candidates list persists across
 * rows, so a centre confirmed twice ends the search and a lone candidate serves as fallback.
 */
package com.fenterex;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks for a QR alignment pattern (a dark module inside a light ring inside a dark ring, each one
 * module wide) in an area of the image. Rows are scanned from the middle of the area outwards for a
 * light-dark-light run of about one module each, between two dark runs; the column through it is
 * checked the same way. A centre seen twice is returned at once, else the first one seen.
 */
final class AlignmentPatternFinder {

    private final BitMatrix image;
    private final int startX;
    private final int startY;
    private final int width;
    private final int height;
    private final float moduleSize;
    private final ResultPointCallback callback;
    /**
     * Centres confirmed once, in the order found; checkColumn matches against and adds to it, find
     * falls back to its first entry.
     */
    private final List<AlignmentPattern> candidates = new ArrayList<>();

    AlignmentPatternFinder(BitMatrix image, int startX, int startY, int width, int height,
                           float moduleSize, ResultPointCallback callback) {
        this.image = image;
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        this.moduleSize = moduleSize;
        this.callback = callback;
    }

    AlignmentPattern find() throws NotFoundException {
        int middleY = startY + height / 2;
        for (int step = 0; step < height; step++) {
            // Rows go middle, -1, +1, -2, +2: with startY 10 and height 5, middleY 12 gives rows
            // 12, 11, 13, 10, 14; the range check keeps y inside the area.
            int offset = (step + 1) / 2;
            int y = middleY + ((step & 1) == 0 ? offset : -offset);
            if (y < startY || y >= startY + height) {
                continue;
            }
            List<int[]> runs = rowRuns(y);
            // runs alternate in colour; look for dark, light, dark, light, dark
            for (int i = 1; i + 3 < runs.size(); i++) {
                int[] light1 = runs.get(i);
                int[] dark = runs.get(i + 1);
                int[] light2 = runs.get(i + 2);
                // Starting at 1 and stopping at i + 3 ensures a run before light1 and after
                // light2; since runs alternate, both are dark whenever light1 is light, which this
                // test checks.
                if (light1[1] == 1 || !oneModule(light1[2]) || !oneModule(dark[2]) || !oneModule(light2[2])) {
                    continue;
                }
                // The centre is the dark run's midpoint: start 40, length 3 gives 41.5; the module
                // size passed on is the mean of the three run lengths.
                float centerX = dark[0] + dark[2] / 2.0f;
                AlignmentPattern found = checkColumn(centerX, y, (light1[2] + dark[2] + light2[2]) / 3.0f);
                if (found != null) {
                    return found;
                }
            }
        }
        if (!candidates.isEmpty()) {
            return candidates.get(0);
        }
        throw NotFoundException.getNotFoundInstance();
    }

    /** Runs of one colour in row y of the area, each as {start, dark ? 1 : 0, length}. */
    private List<int[]> rowRuns(int y) {
        List<int[]> runs = new ArrayList<>();
        int x = startX;
        int end = startX + width;
        while (x < end) {
            boolean dark = image.get(x, y);
            int start = x;
            while (x < end && image.get(x, y) == dark) {
                x++;
            }
            runs.add(new int[]{start, dark ? 1 : 0, x - start});
        }
        return runs;
    }

    private boolean oneModule(int length) {
        // A length counts as one module within half a module of moduleSize: with moduleSize 4,
        // runs of 3, 4 and 5 pass, 2 and 6 fail.
        return Math.abs(length - moduleSize) < moduleSize / 2.0f;
    }

    /** Checks the column through (x, y) for light, dark, light runs of one module, with dark beyond. */
    private AlignmentPattern checkColumn(float centerX, int y, float estimatedModuleSize) {
        // The column walk uses the whole image height, not just the search area, extending from
        // row y over adjoining dark pixels both ways.
        int x = (int) centerX;
        int maxY = image.getHeight();
        int top = y;
        while (top > 0 && image.get(x, top - 1)) {
            top--;
        }
        int bottom = y;
        while (bottom + 1 < maxY && image.get(x, bottom + 1)) {
            bottom++;
        }
        int above = top - 1;
        while (above >= 0 && !image.get(x, above)) {
            above--;
        }
        int below = bottom + 1;
        while (below < maxY && !image.get(x, below)) {
            below++;
        }
        // above and below must stop on dark pixels inside the image, so each light gap is closed
        // by the outer ring; the dark run and both gaps must each be one module.
        if (above < 0 || below >= maxY || !oneModule(bottom - top + 1)
                || !oneModule(top - 1 - above) || !oneModule(below - bottom - 1)) {
            return null;
        }
        // Example: top 20, bottom 22 gives centerY 21.5, the middle of the three dark pixels.
        float centerY = (top + bottom + 1) / 2.0f;
        for (AlignmentPattern candidate : candidates) {
            // A match with an earlier candidate returns the combined estimate and ends the search;
            // a new centre is stored and reported to the callback, and null keeps the scan going.
            if (candidate.aboutEquals(estimatedModuleSize, centerY, centerX)) {
                return candidate.combineEstimate(centerY, centerX, estimatedModuleSize);
            }
        }
        AlignmentPattern candidate = new AlignmentPattern(centerX, centerY, estimatedModuleSize);
        candidates.add(candidate);
        if (callback != null) {
            callback.foundPossibleResultPoint(candidate);
        }
        return null;
    }
}
