/*
 * Locates a QR symbol in a binarized image and resamples it into a square grid of modules. decode
 * takes the first set of three finder patterns from ZXing's MultiFinderPatternFinder and estimates
 * the module size by measuring black-white-black runs through each finder center. From the
 * distances between centers it derives the symbol dimension and version, and for versions that
 * have one, it searches for the bottom-right alignment pattern in growing windows. A perspective
 * transform from ideal module coordinates to image pixels then drives the grid sampler; it is
 * anchored on the three finders plus either the alignment pattern or an extrapolated fourth
 * corner. The hint-supplied point callback is kept in a field so alignment searches can report
 * candidates too.
 */
package com.fenterex;

import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.PerspectiveTransform;
import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.multi.qrcode.detector.MultiFinderPatternFinder;
import com.google.zxing.qrcode.decoder.Version;
import com.google.zxing.qrcode.detector.FinderPatternInfo;

import java.util.Map;

public class MatrixDetector {

    private final BitMatrix image;

    /**
     * Set at the start of each decode call from the hints and read later by findAlignmentPattern,
     * so it only holds a meaningful value during a decode.
     */
    private ResultPointCallback pointCallback;

    public MatrixDetector(BitMatrix image) {
        this.image = image;
    }

    public final DetectorResult decode(Map<DecodeHintType,?> hints) throws NotFoundException, FormatException {
        pointCallback = hints == null ? null : (ResultPointCallback)hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);

        MultiFinderPatternFinder detector = new MultiFinderPatternFinder(image, pointCallback);
        // Only the first pattern set found is used; any further symbols in the image are ignored
        // by this detector.
        FinderPatternInfo finder = detector.findMulti(hints)[0];

        ResultPoint topLeft = finder.getTopLeft();
        ResultPoint topRight = finder.getTopRight();
        ResultPoint bottomLeft = finder.getBottomLeft();

        float moduleSize = calculateModuleSize(topLeft, topRight, bottomLeft);
        // A module narrower than one pixel cannot be sampled, so the image is treated as holding
        // no symbol.
        if (moduleSize < 1.0f) {
            throw NotFoundException.getNotFoundInstance();
        }
        int dimension = computeDimension(topLeft, topRight, bottomLeft, moduleSize);
        // a valid dimension is 17 + 4 * version
        if (dimension % 4 != 1) {
            throw FormatException.getFormatInstance();
        }
        Version provisionalVersion;
        try {
            // For example dimension 29 gives version (29 - 17) / 4 = 3; a number outside the valid
            // version range makes the library throw IllegalArgumentException, which is reported as
            // a format error.
            provisionalVersion = Version.getVersionForNumber((dimension - 17) / 4);
        } catch (IllegalArgumentException e) {
            throw FormatException.getFormatInstance();
        }
        // Finder centers sit 3.5 modules in from each edge, so their spacing is the dimension
        // minus 7, e.g. 29 - 7 = 22 modules for version 3.
        int modulesBetweenFPCenters = provisionalVersion.getDimensionForVersion() - 7;

        AlignmentPattern alignmentPattern = null;

        if (provisionalVersion.getAlignmentPatternCenters().length > 0) {

            // guess where a "bottom right" finder pattern would have been
            float bottomRightX = topRight.getX() - topLeft.getX() + bottomLeft.getX();
            float bottomRightY = topRight.getY() - topLeft.getY() + bottomLeft.getY();

            // the alignment pattern sits 3 modules closer to the top left than that corner
            float correctionToTopLeft = 1.0f - 3.0f / (float) modulesBetweenFPCenters;
            // With 22 modules between centers the factor is 1 - 3/22 ≈ 0.864, placing the estimate
            // about 86% of the way from the top-left center toward the guessed corner.
            int estAlignmentX = (int) (topLeft.getX() + correctionToTopLeft * (bottomRightX - topLeft.getX()));
            int estAlignmentY = (int) (topLeft.getY() + correctionToTopLeft * (bottomRightY - topLeft.getY()));

            // search in progressively larger areas
            for (int i = 4; i <= 16; i <<= 1) {
                try {
                    // Windows of 4, 8 and 16 module sizes are tried in turn; if all three throw,
                    // alignmentPattern stays null and the extrapolated corner is used below.
                    alignmentPattern = findAlignmentPattern(moduleSize, estAlignmentX, estAlignmentY, (float) i);
                    break;
                } catch (NotFoundException re) {
                    // try a larger area
                }
            }
        }

        // In ideal coordinates, finder centers lie 3.5 modules from the edges, e.g. 25.5 for
        // dimension 29; the alignment pattern center lies 3 modules further in, at 22.5.
        float dimMinusThree = dimension - 3.5F;
        float sourceBottomRightX;
        float sourceBottomRightY;
        float targetBottomRight;

        if (alignmentPattern != null) {
            sourceBottomRightX = alignmentPattern.getX();
            sourceBottomRightY = alignmentPattern.getY();
            targetBottomRight = dimMinusThree - 3.0F;
        } else {
            // Without an alignment pattern, the fourth corner completes a parallelogram from the
            // three finder centers, which does not account for perspective skew.
            sourceBottomRightX = (topRight.getX() - topLeft.getX()) + bottomLeft.getX();
            sourceBottomRightY = (topRight.getY() - topLeft.getY()) + bottomLeft.getY();
            targetBottomRight = dimMinusThree;
        }

        // Maps the ideal quadrilateral in module units onto the matching image points, both listed
        // as top-left, top-right, bottom-right, bottom-left.
        PerspectiveTransform transform = PerspectiveTransform.quadrilateralToQuadrilateral(3.5f, 3.5f, dimMinusThree, 3.5f,
                targetBottomRight, targetBottomRight, 3.5f,
                dimMinusThree, topLeft.getX(), topLeft.getY(), topRight.getX(), topRight.getY(),
                sourceBottomRightX, sourceBottomRightY, bottomLeft.getX(), bottomLeft.getY());

        BitMatrix bits = sampleGrid(image, transform, dimension, dimension);

        // Result points are listed bottom-left, top-left, top-right, with the alignment pattern
        // appended only when one was found.
        ResultPoint[] points = alignmentPattern == null ?
                new ResultPoint[] {bottomLeft, topLeft, topRight} :
                new ResultPoint[] {bottomLeft, topLeft, topRight, alignmentPattern};
        return new DetectorResult(bits, points);
    }

    private float calculateModuleSize(ResultPoint topLeft, ResultPoint topRight, ResultPoint bottomLeft) {
        // average of the estimates along both finder pattern axes
        return (calculateModuleSizeOneWay(topLeft, topRight) +
                calculateModuleSizeOneWay(topLeft, bottomLeft)) / 2.0f;
    }

    /**
     * Measures a line through the center in both directions, so the total covers the whole
     * black-white-black-white-black span of a finder pattern instead of half of it.
     */
    private float sizeOfBlackWhiteBlackRunBothWays(int fromX, int fromY, int toX, int toY) {

        float result = sizeOfBlackWhiteBlackRun(fromX, fromY, toX, toY);

        // count the other way too, without running off the image
        float scale = 1.0f;
        // The mirrored end point is clipped to the image and the other coordinate is scaled by the
        // same fraction; e.g. fromX 5 and toX 20 give otherToX -10, so scale is 5/15 and the Y
        // offset shrinks to a third.
        int otherToX = fromX - (toX - fromX);
        if (otherToX < 0) {
            scale = (float) fromX / (fromX - otherToX);
            otherToX = 0;
        } else if (otherToX >= image.getWidth()) {
            scale = (float) (image.getWidth() - 1 - fromX) / (otherToX - fromX);
            otherToX = image.getWidth() - 1;
        }
        int otherToY = (int) (fromY - (toY - fromY) * scale);

        scale = 1.0f;
        if (otherToY < 0) {
            scale = (float) fromY / (fromY - otherToY);
            otherToY = 0;
        } else if (otherToY >= image.getHeight()) {
            scale = (float) (image.getHeight() - 1 - fromY) / (otherToY - fromY);
            otherToY = image.getHeight() - 1;
        }
        // The Y clip works the same way, rescaling the already clipped X offset so the shortened
        // line keeps its direction.
        otherToX = (int) (fromX + (otherToX - fromX) * scale);

        result += sizeOfBlackWhiteBlackRun(fromX, fromY, otherToX, otherToY);

        // the middle pixel was counted twice
        return result - 1.0f;
    }

    /**
     * Steps along the line Bresenham-style and returns the pixel distance from the start to the
     * white pixel that ends the second black run, or NaN if the walk never enters that second
     * black run.
     */
    private float sizeOfBlackWhiteBlackRun(int fromX, int fromY, int toX, int toY) {
        // walk along the axis with the larger delta, one pixel per step
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }

        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // Starting the error term at -dx/2 rounds y to the nearest pixel, advancing it once the
        // accumulated dy passes half a step.
        int error = -dx / 2;
        int xstep = fromX < toX ? 1 : -1;
        int ystep = fromY < toY ? 1 : -1;

        // 0: in black looking for white, 1: in white looking for black, 2: in black looking for white again
        int state = 0;

        int xLimit = toX + xstep;
        for (int x = fromX, y = fromY; x != xLimit; x += xstep) {
            int realX = steep ? y : x;
            int realY = steep ? x : y;

            // State 1 waits for a black pixel and states 0 and 2 wait for a white one, so this
            // test is true exactly when the pixel ends the current run.
            if ((state == 1) == image.get(realX, realY)) {
                if (state == 2) {
                    // The distance is taken in the possibly swapped coordinates, which leaves its
                    // value unchanged.
                    return MathUtils.distance(x, y, fromX, fromY);
                }
                state++;
            }

            error += dy;
            if (error > 0) {
                // Ends the walk instead of stepping y past the end row.
                if (y == toY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }

        // the end point was reached while still in the second black run
        if (state == 2) {
            // Counts the run as reaching one pixel past the end point.
            return MathUtils.distance(toX + xstep, toY, fromX, fromY);
        }

        return Float.NaN;
    }

    private float calculateModuleSizeOneWay(ResultPoint from, ResultPoint to) {

        float result = sizeOfBlackWhiteBlackRunBothWays((int) from.getX(), (int) from.getY(), (int) to.getX(), (int) to.getY());
        float result2 = sizeOfBlackWhiteBlackRunBothWays((int) to.getX(), (int) to.getY(), (int) from.getX(), (int) from.getY());

        // If one direction failed, the other run alone, spanning 7 modules, gives the estimate; if
        // both failed the result stays NaN.
        if (Float.isNaN(result)) {
            return result2 / 7.0F;
        }
        if (Float.isNaN(result2)) {
            return result / 7.0F;
        }
        // each run spans 7 modules of a finder pattern
        return (result + result2) / 14.0F;
    }

    private static int computeDimension(ResultPoint topLeft,
                                        ResultPoint topRight,
                                        ResultPoint bottomLeft,
                                        float moduleSize) throws NotFoundException {
        // E.g. center distances of 210 and 214 pixels with a module size of 10 both round to 21,
        // giving 21 + 7 = 28 modules.
        int tltrCentersDimension = MathUtils.round(ResultPoint.distance(topLeft, topRight) / moduleSize);
        int tlblCentersDimension = MathUtils.round(ResultPoint.distance(topLeft, bottomLeft) / moduleSize);
        int dimension = ((tltrCentersDimension + tlblCentersDimension) / 2) + 7;
        // Valid dimensions are 1 mod 4: 28 (remainder 0) becomes 29, remainder 2 steps down by
        // one, and remainder 3 throws instead of being corrected.
        switch (dimension & 0x03) {
            case 0:
                dimension++;
                break;
            case 2:
                dimension--;
                break;
            case 3:
                throw NotFoundException.getNotFoundInstance();
        }
        return dimension;
    }

    protected final AlignmentPattern findAlignmentPattern(float overallEstModuleSize,
                                                          int estAlignmentX,
                                                          int estAlignmentY,
                                                          float allowanceFactor)
            throws NotFoundException {
        // search area around the estimated center, clipped to the image
        int allowance = (int) (allowanceFactor * overallEstModuleSize);
        int alignmentAreaLeftX = Math.max(0, estAlignmentX - allowance);
        int alignmentAreaRightX = Math.min(image.getWidth() - 1, estAlignmentX + allowance);
        // A window clipped to under 3 module sizes wide fails this attempt, and the loop in decode
        // moves on to the next factor.
        if (alignmentAreaRightX - alignmentAreaLeftX < overallEstModuleSize * 3) {
            throw NotFoundException.getNotFoundInstance();
        }

        int alignmentAreaTopY = Math.max(0, estAlignmentY - allowance);
        int alignmentAreaBottomY = Math.min(image.getHeight() - 1, estAlignmentY + allowance);
        if (alignmentAreaBottomY - alignmentAreaTopY < overallEstModuleSize * 3) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The finder gets the window's pixel origin and size, the module size, and the shared
        // point callback.
        AlignmentPatternFinder alignmentFinder =
                new AlignmentPatternFinder(image,
                        alignmentAreaLeftX,
                        alignmentAreaTopY,
                        alignmentAreaRightX - alignmentAreaLeftX,
                        alignmentAreaBottomY - alignmentAreaTopY,
                        overallEstModuleSize,
                        pointCallback);
        return alignmentFinder.find();
    }

    private static BitMatrix sampleGrid(BitMatrix image,
                                        PerspectiveTransform transform,
                                        int dimensionX,
                                        int dimensionY) throws NotFoundException {

        // GridSampler.getInstance returns the process-wide sampler, so a sampler installed
        // elsewhere is used here too; it reads each module center through the transform into a
        // dimensionX by dimensionY matrix.
        GridSampler sampler = GridSampler.getInstance();
        return sampler.sampleGrid(image, dimensionX, dimensionY, transform);
    }
}
