package edu.stanford.nlp.classify;

import edu.stanford.nlp.ling.RVFDatum;
import edu.stanford.nlp.stats.Counter;

import java.io.Serializable;

/**
 * A classifier of data whose features carry real values.
 */
public interface RVFClassifier<L, F> extends Serializable {

  /**
   * The Classifier counterpart for RVFDatum; it has no labels().
   */
  L classOf(RVFDatum<L, F> example);

  Counter<L> scoresOf(RVFDatum<L, F> example);
}
