package edu.stanford.nlp.classify;

import edu.stanford.nlp.ling.Datum;

import java.util.Collection;

/**
 * A datum together with the label a classifier guessed for it; label() stays the datum's own
 * (gold) label.
 */
public class ClassifiedDatum<L, F> implements Datum<L, F> {

  private static final long serialVersionUID = 1L;

  private final Datum<L, F> datum;
  private final L guessLabel;

  /**
   * Holds the datum itself; it is not copied.
   */
  public ClassifiedDatum(Datum<L, F> datum, L guessLabel) {
    this.datum = datum;
    this.guessLabel = guessLabel;
  }

  /**
   * The gold label of the wrapped datum, never the guess; compare it with guessLabel() to score a
   * prediction.
   */
  public L label() {
    return datum.label();
  }

  public Collection<F> asFeatures() {
    return datum.asFeatures();
  }

  public L guessLabel() {
    return guessLabel;
  }

  @Override
  public String toString() {
    return "ClassifiedDatum[" + datum + ",guess=" + guessLabel + ']';
  }
}
