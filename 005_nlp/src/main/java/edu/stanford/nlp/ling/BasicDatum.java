package edu.stanford.nlp.ling;

import java.util.ArrayList;
import java.util.Collection;

/** A Datum that holds its features in a list and one label (null when unknown). */
public class BasicDatum<L, F> implements Datum<L, F> {

  private static final long serialVersionUID = -4857004070061779966L;

  private final Collection<F> features;
  private final L label;

  public BasicDatum(Collection<F> features, L label) {
    // The features are copied, so later changes to the caller's collection do not reach this
    // datum.
    this.features = new ArrayList<F>(features);
    this.label = label;
  }

  /** A datum without a label. */
  public BasicDatum(Collection<F> features) {
    this(features, null);
  }

  public L label() {
    return label;
  }

  public Collection<F> asFeatures() {
    return features;
  }

  @Override
  public String toString() {
    return "BasicDatum[features=" + features + ",label=" + label + ']';
  }
}
