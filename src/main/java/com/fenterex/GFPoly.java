/*
 * Holds coefficients with leading zeros stripped, so getDegree is exact and only the zero
 * polynomial has 0 first; every operation builds a new GFPoly, combining coefficients with the
 * field's addOrSubtract and multiply.
 */
package com.fenterex;

/**
 * A polynomial over a {@link GenericGF}, coefficients from the highest degree down.
 */
final class GFPoly {

    private final GenericGF field;
    private final int[] coefficients;

    GFPoly(GenericGF field, int[] coefficients) {
        this.field = field;
        int firstNonZero = 0;
        // Stops one short of the end so an all-zero input keeps a single 0: {0,0,3,1} becomes
        // {3,1}, {0,0} becomes {0}.
        while (firstNonZero < coefficients.length - 1 && coefficients[firstNonZero] == 0) {
            firstNonZero++;
        }
        this.coefficients = new int[coefficients.length - firstNonZero];
        System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
    }

    int getDegree() {
        return coefficients.length - 1;
    }

    boolean isZero() {
        return coefficients[0] == 0;
    }

    /** The coefficient of x^degree. */
    int getCoefficient(int degree) {
        // Index from the end: for {3,1}, degree 0 is 1 and degree 1 is 3.
        return coefficients[coefficients.length - 1 - degree];
    }

    int evaluateAt(int a) {
        int result = 0;
        // Horner's rule from the highest coefficient: {3,1} at a gives 3·a + 1.
        for (int coefficient : coefficients) {
            result = field.addOrSubtract(field.multiply(a, result), coefficient);
        }
        return result;
    }

    GFPoly addOrSubtract(GFPoly other) {
        int[] larger = coefficients.length >= other.coefficients.length ? coefficients : other.coefficients;
        int[] smaller = larger == coefficients ? other.coefficients : coefficients;
        int[] sum = larger.clone();
        // The shorter array is aligned to the low-degree end; {1,2,3} plus {5} changes only the
        // last entry.
        int shift = larger.length - smaller.length;
        for (int i = 0; i < smaller.length; i++) {
            sum[shift + i] = field.addOrSubtract(sum[shift + i], smaller[i]);
        }
        return new GFPoly(field, sum);
    }

    GFPoly subtract(GFPoly other) {
        return addOrSubtract(other.negate());
    }

    GFPoly negate() {
        int[] negated = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            // Maps each c to (size - c) mod size, so 0 stays 0.
            negated[i] = (field.getSize() - coefficients[i]) % field.getSize();
        }
        return new GFPoly(field, negated);
    }

    GFPoly multiply(GFPoly other) {
        // Each pair of terms adds into position i + j, so degrees m and n give degree m + n in m +
        // n + 1 slots.
        int[] product = new int[coefficients.length + other.coefficients.length - 1];
        for (int i = 0; i < coefficients.length; i++) {
            for (int j = 0; j < other.coefficients.length; j++) {
                product[i + j] = field.addOrSubtract(product[i + j], field.multiply(coefficients[i], other.coefficients[j]));
            }
        }
        return new GFPoly(field, product);
    }

    GFPoly multiply(int scalar) {
        return multiplyByMonomial(0, scalar);
    }

    GFPoly multiplyByMonomial(int degree, int coefficient) {
        // Scales every coefficient and leaves degree zeros at the end: {3,1} with degree 2 and
        // coefficient 5 gives {3·5, 1·5, 0, 0}.
        int[] product = new int[coefficients.length + degree];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GFPoly(field, product);
    }
}
