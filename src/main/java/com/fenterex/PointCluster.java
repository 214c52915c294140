/*
 * A running average of nearby detected points. Each cluster holds a mean position, a mean radius
 * and how many points it contains, and merge returns a new cluster instead of changing this one.
 */
package com.fenterex;

import com.google.zxing.ResultPoint;

/**
 * 点的聚类。
 */
public final class PointCluster extends ResultPoint {
    private final float radius;
    private final int count;

    PointCluster(float x, float y, float radius) {
        this(x, y, radius, 1);
    }

    private PointCluster(float x, float y, float radius, int count) {
        super(x, y);
        this.radius = radius;
        this.count = count;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * The parameter order is y then x. For example, a cluster of count 1 at x 10, y 20, radius 4,
     * merged with x 12, y 22, radius 6, gives x 11, y 21, radius 5 and count 2.
     */
    PointCluster merge(float y, float x, float radius) {
        int count = this.count + 1;
        float totalX = this.count * getX() + x;
        float totalY = this.count * getY() + y;
        float totalRadius = this.count * this.radius + radius;
        return new PointCluster(totalX / count, totalY / count,
                totalRadius / count, count);
    }

    /**
     * A point is near when both axis offsets are within the given radius and its radius differs
     * from this one by at most 1 or by at most this cluster's radius.
     */
    boolean isNear(float radius, float y, float x) {
        return (Math.abs(x - this.getX()) <= radius &&
                Math.abs(y - this.getY()) <= radius &&
                (Math.abs(radius - this.radius) <= 1 || Math.abs(radius - this.radius) <= this.radius));
    }

    int getCount() {
        return count;
    }

}
