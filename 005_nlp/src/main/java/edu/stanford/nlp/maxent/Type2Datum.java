package edu.stanford.nlp.maxent;

import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One choice among candidate structures (for instance the labellings of a sentence): each
 * candidate has its own real-valued features, and trueClass is the number of the right candidate.
 */
public class Type2Datum<F> implements Serializable {

  private static final long serialVersionUID = 1L;

  private final List<ClassicCounter<F>> candidates;
  private final int trueClass;

  public Type2Datum(List<? extends Counter<F>> candidates, int trueClass) {
    // Each counter is copied, so later changes to the caller's counters do not reach this datum.
    this.candidates = new ArrayList<ClassicCounter<F>>();
    for (Counter<F> c : candidates) {
      this.candidates.add(new ClassicCounter<F>(c));
    }
    // Not checked against the candidates; Objective of LinearType2Classifier drops data whose true
    // class is out of range.
    this.trueClass = trueClass;
  }

  public int numCandidates() {
    return candidates.size();
  }

  /** The features of candidate i. */
  public Counter<F> candidate(int i) {
    // The stored counter itself, so a change made through it changes this datum.
    return candidates.get(i);
  }

  public Integer trueClass() {
    return trueClass;
  }

  public String toShortString() {
    return "Type2Datum[" + candidates.size() + " candidates, true " + trueClass + ']';
  }
}
