/*
 * Keeps Type2Datum instances in one list in the order added, which iterator walks;
 * summaryStatistics prints to standard error the number of data, the total candidates and the
 * distinct feature keys over all candidates.
 */
package edu.stanford.nlp.maxent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Training data for a {@link LinearType2Classifier}.
 */
public class Type2Dataset<F> implements Iterable<Type2Datum<F>> {

  private final List<Type2Datum<F>> data = new ArrayList<Type2Datum<F>>();

  public void add(Type2Datum<F> d) {
    data.add(d);
  }

  public int size() {
    return data.size();
  }

  public Iterator<Type2Datum<F>> iterator() {
    return data.iterator();
  }

  public void summaryStatistics() {
    int candidates = 0;
    Set<F> features = new HashSet<F>();
    for (Type2Datum<F> d : data) {
      candidates += d.numCandidates();
      for (int i = 0; i < d.numCandidates(); i++) {
        // A feature that appears in many candidates or data counts once, since the set keeps each
        // key once.
        features.addAll(d.candidate(i).keySet());
      }
    }
    System.err.println(getClass().getSimpleName() + ": " + data.size() + " data, " + candidates + " candidates, "
        + features.size() + " features");
  }
}
