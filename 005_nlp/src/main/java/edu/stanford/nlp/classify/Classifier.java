package edu.stanford.nlp.classify;

import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.stats.Counter;

import java.io.Serializable;
import java.util.Collection;

/**
 * Assigns one of its labels to a datum from the datum's features.
 */
public interface Classifier<L, F> extends Serializable {

  /** The label with the highest score. */
  L classOf(Datum<L, F> example);

  /** A score for each label; for a log-linear classifier, log-probabilities up to a constant. */
  Counter<L> scoresOf(Datum<L, F> example);

  /**
   * The labels that classOf chooses among and scoresOf scores.
   */
  Collection<L> labels();
}
