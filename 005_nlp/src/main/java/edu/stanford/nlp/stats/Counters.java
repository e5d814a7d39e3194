package edu.stanford.nlp.stats;

import edu.stanford.nlp.math.ArrayMath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Static operations on Counters.
 */
public final class Counters {

  private Counters() {
  }

  /**
   * The key with the largest count; on ties the first such key in the counter's iteration order;
   * null for an empty counter.
   */
  public static <E> E argmax(Counter<E> c) {
    E best = null;
    double max = Double.NEGATIVE_INFINITY;
    for (E key : c.keySet()) {
      double v = c.getCount(key);
      // The first key is taken whatever its count, so a counter whose counts are all negative
      // infinity still gives a key.
      if (best == null || v > max) {
        best = key;
        max = v;
      }
    }
    return best;
  }

  /** Adds every count of arg to target. */
  public static <E> void addInPlace(Counter<E> target, Counter<? extends E> arg) {
    for (E key : arg.keySet()) {
      // Uses target's own incrementCount, so counts are added, not log-added.
      target.incrementCount(key, arg.getCount(key));
    }
  }

  /** A new counter with every count multiplied by s. */
  public static <E> ClassicCounter<E> scale(Counter<E> c, double s) {
    ClassicCounter<E> r = new ClassicCounter<E>();
    for (E key : c.keySet()) {
      r.setCount(key, c.getCount(key) * s);
    }
    return r;
  }

  /** Divides every count by the total in place, so that the counts sum to 1. */
  public static <E> void normalize(Counter<E> c) {
    double total = c.totalCount();
    // Dividing by a zero total would turn every count into NaN or infinity.
    if (total == 0.0) {
      throw new IllegalArgumentException("Cannot normalize a counter with total 0");
    }
    // Walks a copy so setCount on c cannot disturb the iteration. Example: counts 2 and 6, total
    // 8, become 0.25 and 0.75.
    for (E key : new ArrayList<E>(c.keySet())) {
      c.setCount(key, c.getCount(key) / total);
    }
  }

  /**
   * Treats counts as log values and subtracts their log-sum in place, so that their exps sum to 1.
   */
  public static <E> void logNormalizeInPlace(Counter<E> c) {
    List<E> keys = new ArrayList<E>(c.keySet());
    double[] scores = new double[keys.size()];
    for (int i = 0; i < scores.length; i++) {
      scores[i] = c.getCount(keys.get(i));
    }
    // Example: counts log 1 and log 3 give z = log 4 and become log 0.25 and log 0.75.
    double z = ArrayMath.logSum(scores);
    for (int i = 0; i < scores.length; i++) {
      c.setCount(keys.get(i), scores[i] - z);
    }
  }

  /** A new counter with the counts of c divided by their Euclidean length. */
  public static <E> ClassicCounter<E> L2Normalize(Counter<E> c) {
    double sumsq = 0.0;
    for (E key : c.keySet()) {
      double v = c.getCount(key);
      sumsq += v * v;
    }
    // An all-zero counter comes back as an unscaled copy; counts 3 and 4 give length 5 and become
    // 0.6 and 0.8.
    return scale(c, sumsq == 0.0 ? 1.0 : 1.0 / Math.sqrt(sumsq));
  }

  /**
   * Sum over the keys of counts of counts(k) * log(probs(k)): the log-probability of the counts
   * under the distribution probs (the cross entropy with its sign turned, scaled by the mass of
   * counts). A key that probs gives 0 makes it negative infinity.
   */
  public static <E> double crossEntropy(Counter<E> counts, Counter<E> probs) {
    double s = 0.0;
    for (E key : counts.keySet()) {
      double n = counts.getCount(key);
      // Skipping zero counts keeps 0 * log 0, which is NaN, out of the sum.
      if (n != 0.0) {
        s += n * Math.log(probs.getCount(key));
      }
    }
    return s;
  }

  /**
   * A new counter with each count multiplied by (1 + u * noise), u drawn uniformly from [0, 1).
   */
  public static <E> ClassicCounter<E> perturbCounts(Counter<E> c, Random random, double noise) {
    ClassicCounter<E> r = new ClassicCounter<E>();
    for (E key : c.keySet()) {
      // Each key draws its own factor in [1, 1 + noise) when noise is not negative.
      r.setCount(key, c.getCount(key) * (1.0 + random.nextDouble() * noise));
    }
    return r;
  }

  /** The keys sorted by count, largest first. */
  public static <E> List<E> toSortedList(Counter<E> c) {
    List<E> l = new ArrayList<E>(c.keySet());
    // The sort is stable, so keys with equal counts keep the counter's iteration order.
    Collections.sort(l, (a, b) -> Double.compare(c.getCount(b), c.getCount(a)));
    return l;
  }

  /** The k keys with the largest counts, largest first, as "[key=count, ...]". */
  public static <E> String toBiggestValuesFirstString(Counter<E> c, int k) {
    List<E> l = toSortedList(c);
    StringBuilder sb = new StringBuilder("[");
    // A k above size prints every key; k of 0 or less gives "[]".
    for (int i = 0; i < l.size() && i < k; i++) {
      if (i > 0) {
        sb.append(", ");
      }
      sb.append(l.get(i)).append('=').append(c.getCount(l.get(i)));
    }
    return sb.append(']').toString();
  }

  /** Prints "key count" lines to System.out, keys in their natural order. */
  @SuppressWarnings("unchecked")
  public static <E> void printCounterSortedByKeys(Counter<E> c) {
    List<E> l = new ArrayList<E>(c.keySet());
    // Raw sort: keys must be mutually Comparable, or ClassCastException is thrown.
    Collections.sort((List) l);
    for (E key : l) {
      System.out.println(key + " " + c.getCount(key));
    }
  }
}
