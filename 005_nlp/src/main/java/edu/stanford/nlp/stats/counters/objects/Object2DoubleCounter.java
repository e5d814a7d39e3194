package edu.stanford.nlp.stats.counters.objects;

import it.unimi.dsi.fastutil.doubles.DoubleIterator;
import it.unimi.dsi.fastutil.objects.Object2DoubleOpenHashMap;

/**
 * A map from objects to double counts on fastutil's open hash map; absent keys count 0.
 */
public class Object2DoubleCounter<K> extends Object2DoubleOpenHashMap<K> {

  private static final long serialVersionUID = 1L;

  /** Sum of all counts. */
  public double total() {
    // Summed on each call, so the cost grows with the number of keys; empty gives 0.
    double t = 0.0;
    for (DoubleIterator it = values().iterator(); it.hasNext();) {
      t += it.nextDouble();
    }
    return t;
  }
}
