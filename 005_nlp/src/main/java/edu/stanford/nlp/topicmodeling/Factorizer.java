package edu.stanford.nlp.topicmodeling;

import edu.stanford.nlp.stats.TwoDimensionalCounter;
import edu.stanford.nlp.util.Pair;

/**
 * Factor a matrix into the product of two matrices.
 */
public interface Factorizer<T1, T2> {
  /**
   * Returns row-by-topic and topic-by-column counts; numTopics is the shared inner dimension.
   */
  Pair<TwoDimensionalCounter<T1, Integer>, TwoDimensionalCounter<Integer, T2>> factor(
      TwoDimensionalCounter<T1, T2> counts, int numTopics);
}
