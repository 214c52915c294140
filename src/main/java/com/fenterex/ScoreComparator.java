package com.fenterex;

import java.util.Comparator;

class ScoreComparator implements Comparator {
    final DistanceCalculator calculator;
    final Size reference;

    @Override
    public int compare(Object o1, Object o2) {
        Size point1 = (Size) o1;
        Size point2 = (Size) o2;
        float distance1 = calculator.distance(point1, reference);
        float distance2 = calculator.distance(point2, reference);
        return Float.compare(distance2, distance1);
    }

    ScoreComparator(DistanceCalculator calculator, Size reference) {
        this.calculator = calculator;
        this.reference = reference;
    }
}
