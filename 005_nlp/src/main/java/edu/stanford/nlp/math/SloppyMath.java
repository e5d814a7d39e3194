package edu.stanford.nlp.math;

/**
 * Numeric helpers for values kept in log space.
 */
public final class SloppyMath {

  private SloppyMath() {
  }

  /**
   * log(exp(a) + exp(b)) without overflow; log 0 (negative infinity) is the identity.
   */
  public static double logAdd(double a, double b) {
    double max = Math.max(a, b);
    double min = Math.min(a, b);
    // Both negative infinity means log(0 + 0); returning early keeps min - max from being NaN.
    if (max == Double.NEGATIVE_INFINITY) {
      return max;
    }
    if (max == Double.POSITIVE_INFINITY) {
      return max;
    }
    // exp(min - max) is at most 1, so nothing overflows: logAdd(0, 0) = log 2.
    return max + Math.log1p(Math.exp(min - max));
  }
}
