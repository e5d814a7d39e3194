package edu.stanford.nlp.stats.counters.ints;

import it.unimi.dsi.fastutil.ints.Int2DoubleMap;

/**
 * A map from int keys to double counts that can give the sum of its counts.
 */
public interface Int2DoubleCounter extends Int2DoubleMap {

  /** Sum of all counts. */
  double total();
}
