/*
 * Immutable float point with Euclidean distance and exact value equality. Also provides
 * orderTriangle, which reorders three points in place so the vertex opposite the longest side
 * lands in the middle slot.
 */
package com.fenterex;

import com.codec.StringDecoder;
import com.google.zxing.common.detector.MathUtils;

public class Point {
    private final float x, y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static float distance(Point 矩形1, Point 矩形2) {
        return MathUtils.distance(矩形1.x, 矩形1.y, 矩形2.x, 矩形2.y);
    }

    public static void orderTriangle(Point[] 矩形) {
        float 长度1 = distance(矩形[0], 矩形[1]);
        float 长度2 = distance(矩形[1], 矩形[2]);
        float 长度3 = distance(矩形[0], 矩形[2]);

        Point 点1, 点2, 点3;
        // Each branch takes as 点1 the point opposite the longest side, with ties going to the
        // earlier branch. Example: for (0,0),(10,0),(0,10) the side from [1] to [2] is longest, so
        // 点1 is (0,0).
        if (长度2 >= 长度1 && 长度2 >= 长度3) {
            点1 = 矩形[0];
            点2 = 矩形[1];
            点3 = 矩形[2];
        } else if (长度3 >= 长度2 && 长度3 >= 长度1) {
            点1 = 矩形[1];
            点2 = 矩形[0];
            点3 = 矩形[2];
        } else {
            点1 = 矩形[2];
            点2 = 矩形[0];
            点3 = 矩形[1];
        }

        // Swap the outer points so the three points keep a consistent winding order
        if ((点3.x - 点1.x) * (点2.y - 点1.y) - (点3.y - 点1.y) * (点2.x - 点1.x) < 0) {
            Point 点4 = 点2;
            点2 = 点3;
            点3 = 点4;
        }

        // In that example the cross product is 0*0 - 10*10 = -100, so the outer points swap and
        // the array becomes (0,10), (0,0), (10,0).
        矩形[0] = 点2;
        矩形[1] = 点1;
        矩形[2] = 点3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Point)) return false;
        Point 点 = (Point) obj;
        return x == 点.x && y == 点.y;
    }

    @Override
    public final int hashCode() {

        // Combines the raw float bits of x and y.
        return Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y);
    }

    @Override
    public final String toString() {
        byte[] key = {(byte) 128};
        byte[] value = {(byte) 153, (byte) 88};
        return StringDecoder.decode(key, value) + x + "," + y + ")";
    }

    public final float getY() {
        return y;
    }

    public final float getX() {
        return x;
    }
}
