package edu.stanford.nlp.cluster;

import edu.stanford.nlp.stats.TwoDimensionalCounter;
import edu.stanford.nlp.util.Pair;

/**
 * This interface is implemented by all factorization techniques.
 */

public interface Factorizer<T1,T2> {

  /**
   * Splits the input counter into an item-by-dimension factor and a dimension-by-feature factor,
   * each with numDim integer dimensions.
   */
  public Pair<TwoDimensionalCounter<T1, Integer>, TwoDimensionalCounter<Integer, T2>> factor(
      TwoDimensionalCounter<T1, T2> input, int numDim);

}
