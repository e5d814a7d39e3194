package edu.stanford.nlp.ling;

import java.io.Serializable;
import java.util.Collection;

/** One example for a classifier: its features and its (gold) label, which may be null. */
public interface Datum<L, F> extends Serializable {

  /**
   * Null for an example whose label is not known.
   */
  L label();

  Collection<F> asFeatures();
}
