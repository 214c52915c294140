package com.fenterex;

import java.util.Comparator;

class ScoreComparator implements Comparator {
    final PreviewScalingStrategy calculator;
    final Size reference;

    @Override
    public int compare(Object o1, Object o2) {
        Size point1 = (Size) o1;
        Size point2 = (Size) o2;
        float score1 = calculator.getScore(point1, reference);
        float score2 = calculator.getScore(point2, reference);
        return Float.compare(score2, score1);
    }

    ScoreComparator(PreviewScalingStrategy calculator, Size reference) {
        this.calculator = calculator;
        this.reference = reference;
    }
}
