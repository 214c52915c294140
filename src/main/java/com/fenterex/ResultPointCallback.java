/*
 * Lets a caller be told of each possible result point, one call per point.
 */
package com.fenterex;

public interface ResultPointCallback {
    void foundPossibleResultPoint(Point point);
}
