/*
 * Corrects a received codeword array in place. decode computes syndromes, and if any is nonzero it
 * hands them to runEuclideanAlgorithm to get the error locator sigma and evaluator omega.
 * findErrorLocations finds sigma's roots and findErrorMagnitudes applies Forney's formula at them.
 * Coefficient arrays run highest degree first, so degree d of the received polynomial is index
 * length-1-d, and every inconsistent error pattern ends in a ChecksumException.
 */
package com.fenterex;

import com.google.zxing.ChecksumException;

/**
 * <p>Implements Reed-Solomon decoding, as the name implies.</p>
 */
public final class ReedSolomonDecoder {

  private final GenericGF field = GenericGF.DEFAULT_FIELD;

  /**
   * <p>Decodes given set of received codewords, which include both data and error-correction
   * codewords. Errors found are corrected in place and their number is returned.</p>
   */
  public int decode(int[] received, int twoS, int[] erasures) throws ChecksumException {
    GFPoly poly = new GFPoly(field, received);
    int[] syndromeCoefficients = new int[twoS];
    boolean noError = true;
    // Syndromes are stored highest power first: with twoS = 4, index 0 holds the value at exp(4)
    // and index 3 the value at exp(1).
    for (int i = twoS; i > 0; i--) {
      int eval = poly.evaluateAt(field.exp(i));
      syndromeCoefficients[twoS - i] = eval;
      if (eval != 0) {
        noError = false;
      }
    }
    // All syndromes zero means the word already checks out, so the array is left untouched.
    if (noError) {
      return 0;
    }
    GFPoly knownErrors = field.getOne();
    if (erasures != null) {
      for (int erasure : erasures) {
        int b = field.exp(received.length - 1 - erasure);
        // Add (1 - bx) term:
        GFPoly term = new GFPoly(field, new int[]{field.addOrSubtract(0, b), 1});
        knownErrors = knownErrors.multiply(term);
      }
    }
    GFPoly syndrome = new GFPoly(field, syndromeCoefficients);
    GFPoly[] sigmaOmega =
        runEuclideanAlgorithm(field.buildMonomial(twoS, 1), syndrome, twoS);
    GFPoly sigma = sigmaOmega[0];
    GFPoly omega = sigmaOmega[1];
    int[] errorLocations = findErrorLocations(sigma);
    int[] errorMagnitudes = findErrorMagnitudes(omega, sigma, errorLocations);
    for (int i = 0; i < errorLocations.length; i++) {
      // Maps a location back to an array index: length 10 and a location whose log is 3 give index
      // 6, while a log at or beyond the length gives a negative index, which is rejected.
      int position = received.length - 1 - field.log(errorLocations[i]);
      if (position < 0) {
        throw ChecksumException.getChecksumInstance();
      }
      received[position] = field.addOrSubtract(received[position], errorMagnitudes[i]);
    }
    return errorLocations.length;
  }

  private GFPoly[] runEuclideanAlgorithm(GFPoly a, GFPoly b, int R) throws ChecksumException {
    // Assume a's degree is >= b's
    if (a.getDegree() < b.getDegree()) {
      GFPoly temp = a;
      a = b;
      b = temp;
    }

    GFPoly rLast = a;
    GFPoly r = b;
    GFPoly tLast = field.getZero();
    GFPoly t = field.getOne();

    // Run Euclidean algorithm until r's degree is less than R/2
    while (r.getDegree() >= R / 2) {
      GFPoly rLastLast = rLast;
      GFPoly tLastLast = tLast;
      rLast = r;
      tLast = t;

      // Divide rLastLast by rLast, with quotient in q and remainder in r
      if (rLast.isZero()) {
        // Oops, Euclidean algorithm already terminated?
        throw ChecksumException.getChecksumInstance();
      }
      r = rLastLast;
      GFPoly q = field.getZero();
      int denominatorLeadingTerm = rLast.getCoefficient(rLast.getDegree());
      int dltInverse = field.inverse(denominatorLeadingTerm);
      // Long division: each pass cancels r's leading term with a scaled, shifted rLast and adds
      // that monomial to q, until r's degree drops below rLast's.
      while (r.getDegree() >= rLast.getDegree() && !r.isZero()) {
        int degreeDiff = r.getDegree() - rLast.getDegree();
        int scale = field.multiply(r.getCoefficient(r.getDegree()), dltInverse);
        q = q.addOrSubtract(field.buildMonomial(degreeDiff, scale));
        r = r.subtract(rLast.multiplyByMonomial(degreeDiff, scale));
      }

      // Carries the Bezout coefficient along as t = -(q*tLast - tLastLast), so t ends as the
      // unnormalized error locator.
      t = q.multiply(tLast).subtract(tLastLast).negate();
    }

    int sigmaTildeAtZero = t.getCoefficient(0);
    if (sigmaTildeAtZero == 0) {
      throw ChecksumException.getChecksumInstance();
    }

    // Scaling both by the inverse of t(0) makes sigma(0) equal 1; a zero constant term cannot be
    // normalized, hence the check above.
    int inverse = field.inverse(sigmaTildeAtZero);
    GFPoly sigma = t.multiply(inverse);
    GFPoly omega = r.multiply(inverse);
    return new GFPoly[]{sigma, omega};
  }

  private int[] findErrorLocations(GFPoly errorLocator) throws ChecksumException {
    // This is a direct application of Chien's search
    int numErrors = errorLocator.getDegree();
    int[] result = new int[numErrors];
    int e = 0;
    // Tries each nonzero element as a root and records its inverse as an error location, stopping
    // once degree-many roots are found.
    for (int i = 1; i < field.getSize() && e < numErrors; i++) {
      // test点是一个中间变量
      int test = i;
      if (errorLocator.evaluateAt(test) == 0) {
        result[e] = field.inverse(i);
        e++;
      }
    }
    // A degree-2 locator with only one root in the field leaves e at 1 and fails here.
    if (e != numErrors) {
      throw ChecksumException.getChecksumInstance(); // Too many (or few) errors
    }
    return result;
  }

  private int[] findErrorMagnitudes(GFPoly errorEvaluator, GFPoly errorLocator, int[] errorLocations) {
    // Formal derivative of the error locator
    int errorLocatorDegree = errorLocator.getDegree();
    int[] formalDerivativeCoefficients = new int[errorLocatorDegree];
    // The coefficient at x^i times i becomes the coefficient at x^(i-1): for degree 2, index 0
    // gets multiply(2, sigma_2) and index 1 gets multiply(1, sigma_1).
    for (int i = 1; i <= errorLocatorDegree; i++) {
      formalDerivativeCoefficients[errorLocatorDegree - i] =
          field.multiply(i, errorLocator.getCoefficient(i));
    }
    GFPoly formalDerivative = new GFPoly(field, formalDerivativeCoefficients);

    // Forney's formula
    int s = errorLocations.length;
    int[] result = new int[s];
    for (int i = 0; i < s; i++) {
      int xiInverse = field.inverse(errorLocations[i]);
      // Forney: magnitude = -omega(X^-1) / sigma'(X^-1), with subtraction from zero giving the
      // negation.
      int numerator = field.addOrSubtract(0, errorEvaluator.evaluateAt(xiInverse));
      int denominator = field.inverse(formalDerivative.evaluateAt(xiInverse));
      result[i] = field.multiply(numerator, denominator);
    }
    return result;
  }

}
