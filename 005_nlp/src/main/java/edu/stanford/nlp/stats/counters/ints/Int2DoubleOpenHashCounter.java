package edu.stanford.nlp.stats.counters.ints;

import it.unimi.dsi.fastutil.doubles.DoubleIterator;
import it.unimi.dsi.fastutil.ints.Int2DoubleOpenHashMap;

/**
 * An {@link Int2DoubleCounter} on fastutil's open hash map; absent keys count 0.
 */
public class Int2DoubleOpenHashCounter extends Int2DoubleOpenHashMap implements Int2DoubleCounter {

  private static final long serialVersionUID = 1L;

  public double total() {
    // Summed on each call, so the cost grows with the number of keys; empty gives 0.
    double t = 0.0;
    for (DoubleIterator it = values().iterator(); it.hasNext();) {
      t += it.nextDouble();
    }
    return t;
  }
}
