package edu.stanford.nlp.stats;

import java.io.Serializable;
import java.util.Random;

/**
 * A probability distribution over keys, made by normalizing the non-negative counts of a Counter.
 */
public class Distribution<E> implements Serializable {

  private static final long serialVersionUID = 1L;

  private static final Random RANDOM = new Random();

  private final ClassicCounter<E> probs;

  private Distribution(ClassicCounter<E> probs) {
    this.probs = probs;
  }

  /**
   * The distribution whose probabilities are the counts of c divided by their total. Throws
   * IllegalArgumentException if a count is negative or the total is not positive.
   */
  public static <E> Distribution<E> getDistribution(Counter<E> c) {
    double total = c.totalCount();
    // Written negated so that a NaN total is rejected too.
    if (!(total > 0.0)) {
      throw new IllegalArgumentException("Counts must have a positive total, not " + total);
    }
    ClassicCounter<E> probs = new ClassicCounter<E>();
    for (E key : c.keySet()) {
      double count = c.getCount(key);
      // Checked key by key, so a negative count throws even when the total is positive.
      if (count < 0.0) {
        throw new IllegalArgumentException("Negative count " + count + " for " + key);
      }
      probs.setCount(key, count / total);
    }
    return new Distribution<E>(probs);
  }

  /** Draws a key with its probability. */
  public E sampleFrom() {
    double r = RANDOM.nextDouble();
    E last = null;
    for (E key : probs.keySet()) {
      double p = probs.getCount(key);
      // Keys with probability 0 are never drawn and never become the fallback.
      if (p <= 0.0) {
        continue;
      }
      last = key;
      // Example: probabilities 0.5, 0.3, 0.2 and r = 0.6 leave 0.1, then -0.2, so the second key
      // is drawn.
      r -= p;
      if (r < 0.0) {
        return key;
      }
    }
    // Reached when rounding leaves r at or above 0 after the last positive probability; that key
    // is returned.
    return last;
  }

  @Override
  public String toString() {
    return probs.toString();
  }
}
