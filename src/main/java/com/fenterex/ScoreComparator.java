/*
 * Orders Size objects by the score PreviewScalingStrategy gives each against one fixed reference
 * size.
 */
package com.fenterex;

import java.util.Comparator;

class ScoreComparator implements Comparator {
    final PreviewScalingStrategy strategy;
    final Size reference;

    @Override
    public int compare(Object o1, Object o2) {
        Size size1 = (Size) o1;
        Size size2 = (Size) o2;
        float score1 = strategy.getScore(size1, reference);
        float score2 = strategy.getScore(size2, reference);
        // The arguments are swapped, so a sort puts the highest score first; equal scores compare
        // as 0.
        return Float.compare(score2, score1);
    }

    ScoreComparator(PreviewScalingStrategy strategy, Size reference) {
        this.strategy = strategy;
        this.reference = reference;
    }
}
