package com.fenterex;

import java.util.Comparator;

class ScoreComparator implements Comparator {
    final DistanceCalculator calculator;
    final ResultPoint2 reference;

    @Override
    public int compare(Object o1, Object o2) {
        ResultPoint2 point1 = (ResultPoint2) o1;
        ResultPoint2 point2 = (ResultPoint2) o2;
        float distance1 = calculator.distance(point1, reference);
        float distance2 = calculator.distance(point2, reference);
        return Float.compare(distance2, distance1);
    }

    ScoreComparator(DistanceCalculator calculator, ResultPoint2 reference) {
        this.calculator = calculator;
        this.reference = reference;
    }
}
