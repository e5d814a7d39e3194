package edu.stanford.nlp.maxent;

import edu.stanford.nlp.stats.Counter;

import java.util.ArrayList;
import java.util.List;

/**
 * A Type2Datum as a {@link Type2Corpus} keeps it: one section of features a candidate.
 */
public class SectionedType2Datum<F> extends Type2Datum<F> {

  private static final long serialVersionUID = 1L;

  public SectionedType2Datum(Type2Datum<F> d) {
    // The candidates go into a fresh list, and the Type2Datum constructor copies each counter in
    // turn.
    super(candidates(d), d.trueClass());
  }

  private static <F> List<Counter<F>> candidates(Type2Datum<F> d) {
    List<Counter<F>> l = new ArrayList<Counter<F>>();
    for (int i = 0; i < d.numCandidates(); i++) {
      l.add(d.candidate(i));
    }
    return l;
  }

  /**
   * The datum with every candidate whose features repeat an earlier candidate's left out; the true
   * class becomes the first candidate with the true candidate's features.
   */
  public static <F> Type2Datum<F> removeRepetitions(Type2Datum<F> d) {
    List<Counter<F>> kept = new ArrayList<Counter<F>>();
    int trueClass = -1;
    for (int i = 0; i < d.numCandidates(); i++) {
      Counter<F> c = d.candidate(i);
      // indexOf uses equals, so a candidate repeats when its feature counter equals an earlier
      // one; every candidate is compared with every kept one.
      int at = kept.indexOf(c);
      if (at < 0) {
        at = kept.size();
        kept.add(c);
      }
      if (i == d.trueClass()) {
        // Candidates A, B, A with true class 2 give A, B with true class 0; a true class outside
        // the candidates leaves -1.
        trueClass = at;
      }
    }
    return new Type2Datum<F>(kept, trueClass);
  }
}
