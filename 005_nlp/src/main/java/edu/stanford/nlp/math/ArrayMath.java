package edu.stanford.nlp.math;

import java.util.Random;

/**
 * Operations on arrays of doubles seen as vectors, and on log-space vectors.
 */
public final class ArrayMath {

  private ArrayMath() {
  }

  public static double sum(double[] a) {
    double s = 0.0;
    for (double v : a) {
      s += v;
    }
    return s;
  }

  /** Index of the largest value; the first such index on ties, -1 for an empty array. */
  public static int argmax(double[] a) {
    int best = -1;
    double max = Double.NEGATIVE_INFINITY;
    for (int i = 0; i < a.length; i++) {
      // The first element is always taken, so an array of negative infinities still gives 0, not
      // -1; a NaN is never greater, so later NaNs are passed over.
      if (best < 0 || a[i] > max) {
        max = a[i];
        best = i;
      }
    }
    return best;
  }

  /** Index of the smallest value; the first such index on ties, -1 for an empty array. */
  public static int argmin(double[] a) {
    int best = -1;
    double min = Double.POSITIVE_INFINITY;
    for (int i = 0; i < a.length; i++) {
      // The first element is always taken, so an array of positive infinities still gives 0; later
      // NaNs are never smaller.
      if (best < 0 || a[i] < min) {
        min = a[i];
        best = i;
      }
    }
    return best;
  }

  public static double[] exp(double[] a) {
    double[] r = new double[a.length];
    for (int i = 0; i < a.length; i++) {
      r[i] = Math.exp(a[i]);
    }
    return r;
  }

  public static double[] log(double[] a) {
    double[] r = new double[a.length];
    for (int i = 0; i < a.length; i++) {
      // Math.log gives negative infinity for 0 and NaN for a negative value.
      r[i] = Math.log(a[i]);
    }
    return r;
  }

  public static double[] multiply(double[] a, double c) {
    double[] r = new double[a.length];
    for (int i = 0; i < a.length; i++) {
      r[i] = a[i] * c;
    }
    return r;
  }

  public static void multiplyInPlace(double[] a, double c) {
    for (int i = 0; i < a.length; i++) {
      a[i] *= c;
    }
  }

  /** a[i] += b[i] for every i. */
  public static void pairwiseAddInPlace(double[] a, double[] b) {
    // Checked before any change, so on a length mismatch a is left as it was.
    if (a.length != b.length) {
      throw new IllegalArgumentException("Arrays differ in length: " + a.length + " and " + b.length);
    }
    for (int i = 0; i < a.length; i++) {
      a[i] += b[i];
    }
  }

  /** Scales the values in place so that they sum to 1. */
  public static void normalize(double[] a) {
    double total = sum(a);
    // A zero total would make every entry infinite or NaN, and a NaN total every entry NaN, so
    // both are refused.
    if (total == 0.0 || Double.isNaN(total)) {
      throw new IllegalArgumentException("Cannot normalize an array that sums to " + total);
    }
    multiplyInPlace(a, 1.0 / total);
  }

  /**
   * log(sum of exp(a[i])), computed stably; negative infinity for an empty array.
   */
  public static double logSum(double[] a) {
    // Subtracting the maximum keeps every exp at most 1: logSum of {1000, 1000} is 1000 + log 2,
    // about 1000.693, where exp(1000) alone overflows.
    double max = Double.NEGATIVE_INFINITY;
    for (double v : a) {
      if (v > max) {
        max = v;
      }
    }
    // Also covers the empty array; an infinite maximum is returned as it is, since max - max would
    // be NaN.
    if (max == Double.NEGATIVE_INFINITY || max == Double.POSITIVE_INFINITY) {
      return max;
    }
    double s = 0.0;
    for (double v : a) {
      s += Math.exp(v - max);
    }
    return max + Math.log(s);
  }

  /** Subtracts logSum(a) from every value in place, so that the exponentials sum to 1. */
  public static void logNormalize(double[] a) {
    // z is fixed before the loop changes a: {0, 0} becomes {-log 2, -log 2}.
    double z = logSum(a);
    for (int i = 0; i < a.length; i++) {
      a[i] -= z;
    }
  }

  /**
   * Draws an index with probability proportional to its (non-negative) weight.
   */
  public static int sampleFromDistribution(double[] d, Random random) {
    // r lies in [0, total); the first index whose running sum exceeds r is drawn: weights {1, 0,
    // 3} with r = 2.5 give 2.
    double r = random.nextDouble() * sum(d);
    double acc = 0.0;
    int last = -1;
    for (int i = 0; i < d.length; i++) {
      // Zero and negative weights are never drawn.
      if (d[i] <= 0.0) {
        continue;
      }
      acc += d[i];
      last = i;
      if (r < acc) {
        return i;
      }
    }
    // An empty array, or one with no positive weight, has nothing to draw.
    if (last < 0) {
      throw new IllegalArgumentException("No positive weight to sample from");
    }
    // When r is not below the final running sum, the last index with positive weight is drawn.
    return last;
  }
}
