package edu.stanford.nlp.stats;

import java.util.Set;

/**
 * A map from keys to real-valued counts. A key that is absent has count 0.
 */
public interface Counter<E> {

  /** The count of the key, 0 if absent. */
  double getCount(Object key);

  /**
   * Replaces the key's count; totalCount changes by the difference between new and old.
   */
  void setCount(E key, double value);

  /** Adds value to the key's count and returns the new count. */
  double incrementCount(E key, double value);

  /** Adds 1 to the key's count and returns the new count. */
  double incrementCount(E key);

  /**
   * Treats counts as log values: the key's count becomes log(exp(count) + exp(value)); an absent
   * key is set to value. Returns the new count.
   */
  double logIncrementCount(E key, double value);

  /** Sum of all counts. */
  double totalCount();

  Set<E> keySet();

  int size();
}
