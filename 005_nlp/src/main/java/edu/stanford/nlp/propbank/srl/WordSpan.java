package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.util.IntPair;

import java.util.List;
import java.util.Set;

/**
 * The words of an argument: one or more spans (first word, last word, both inclusive). Two word
 * spans are equal when they cover the same word positions.
 */
abstract class WordSpan {

  /** Whether the span w lies inside this one. */
  abstract boolean subsume(IntPair w);

  /** Whether the span b lies inside the span a. */
  boolean subsume(IntPair a, IntPair b) {
    // Both ends inclusive: (2,5) holds (3,5) and (2,5) but not (4,6).
    return a.getSource() <= b.getSource() && b.getTarget() <= a.getTarget();
  }

  /** One word span for each contiguous piece. */
  public abstract List<WordSpan> getAtomic();

  public abstract void add(IntPair span);

  /** The word positions covered. */
  abstract Set<Integer> positionSet();

  @Override
  public boolean equals(Object o) {
    // Equality is by covered positions only, so spans (2,3) and (4,5) together equal the single
    // span (2,5); hashCode agrees with this.
    return o instanceof WordSpan && positionSet().equals(((WordSpan) o).positionSet());
  }

  @Override
  public int hashCode() {
    return positionSet().hashCode();
  }

  @Override
  public String toString() {
    return positionSet().toString();
  }
}
