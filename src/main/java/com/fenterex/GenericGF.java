/*
 * Builds the exp and log tables once in the constructor, then answers every product and inverse by
 * table lookup instead of modular multiplication. The zero and one polynomials are made once here
 * and shared by all users of the field.
 */
package com.fenterex;

/**
 * Arithmetic in the prime field GF(modulus), with powers of a generator for exp/log. The default
 * field is the one of PDF417 error correction: GF(929), generator 3.
 */
final class GenericGF {

    static final GenericGF DEFAULT_FIELD = new GenericGF(929, 3);

    private final int modulus;
    private final int[] expTable;
    private final int[] logTable;
    private final GFPoly zero;
    private final GFPoly one;

    private GenericGF(int modulus, int generator) {
        this.modulus = modulus;
        // expTable has modulus entries, one past the point where the powers repeat, so its last
        // index holds 1 again and inverse(1) can read it.
        expTable = new int[modulus];
        logTable = new int[modulus];
        int x = 1;
        for (int i = 0; i < modulus; i++) {
            expTable[i] = x;
            x = (x * generator) % modulus;
        }
        // Stops at modulus-2 so that the repeated 1 at the last index cannot overwrite log(1) = 0.
        for (int i = 0; i < modulus - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new GFPoly(this, new int[]{0});
        one = new GFPoly(this, new int[]{1});
    }

    GFPoly getZero() {
        return zero;
    }

    GFPoly getOne() {
        return one;
    }

    GFPoly buildMonomial(int degree, int coefficient) {
        // A zero coefficient gives the shared zero polynomial instead of a new array of zeros.
        if (coefficient == 0) {
            return zero;
        }
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GFPoly(this, coefficients);
    }

    int addOrSubtract(int a, int b) {
        return (a + b) % modulus;
    }

    int exp(int a) {
        return expTable[a];
    }

    int log(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        return logTable[a];
    }

    int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // Computes a^-1 as exp(modulus-1-log a). For a = 3, log 3 = 1, so this reads
        // expTable[927], and 3 times that value is 1.
        return expTable[modulus - logTable[a] - 1];
    }

    int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Example: multiply(3, 9) = expTable[(1 + 2) % 928] = 27. The remainder keeps the exponent
        // inside the table.
        return expTable[(logTable[a] + logTable[b]) % (modulus - 1)];
    }

    int getSize() {
        return modulus;
    }
}
