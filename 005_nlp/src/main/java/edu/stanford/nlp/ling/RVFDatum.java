package edu.stanford.nlp.ling;

import edu.stanford.nlp.stats.Counter;

import java.util.Collection;

/** A Datum whose features carry real values (counts, weights), kept in a Counter. */
public class RVFDatum<L, F> implements Datum<L, F> {

  private static final long serialVersionUID = 1L;

  private final Counter<F> features;
  private final L label;

  public RVFDatum(Counter<F> features, L label) {
    // The counter is kept, not copied, so later changes to it show in this datum.
    this.features = features;
    this.label = label;
  }

  public L label() {
    return label;
  }

  /** The features that have a value. */
  public Collection<F> asFeatures() {
    // Only the feature names. asFeaturesCounter gives their values too.
    return features.keySet();
  }

  public Counter<F> asFeaturesCounter() {
    return features;
  }

  @Override
  public String toString() {
    return "RVFDatum[features=" + features + ",label=" + label + ']';
  }
}
