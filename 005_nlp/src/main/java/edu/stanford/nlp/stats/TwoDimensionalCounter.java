package edu.stanford.nlp.stats;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Counts of pairs of keys, held as one {@link ClassicCounter} of second keys per first key.
 */
public class TwoDimensionalCounter<K1, K2> implements Serializable {

  private static final long serialVersionUID = 1L;

  private final Map<K1, ClassicCounter<K2>> map = new HashMap<K1, ClassicCounter<K2>>();

  /**
   * The counter of second keys for the first key o; an empty one is made and kept if there was
   * none.
   */
  public ClassicCounter<K2> getCounter(K1 o) {
    // Unlike getCount, this adds an empty counter for an unseen key, which then shows in
    // firstKeySet.
    ClassicCounter<K2> c = map.get(o);
    if (c == null) {
      c = new ClassicCounter<K2>();
      map.put(o, c);
    }
    return c;
  }

  public void setCounter(K1 o, ClassicCounter<K2> c) {
    // The counter is kept, not copied, so later changes to c show here.
    map.put(o, c);
  }

  public double getCount(K1 o1, K2 o2) {
    // Reading never adds a key.
    ClassicCounter<K2> c = map.get(o1);
    return c == null ? 0.0 : c.getCount(o2);
  }

  public void setCount(K1 o1, K2 o2, double count) {
    getCounter(o1).setCount(o2, count);
  }

  public void incrementCount(K1 o1, K2 o2, double count) {
    getCounter(o1).incrementCount(o2, count);
  }

  public void incrementCount(K1 o1, K2 o2) {
    incrementCount(o1, o2, 1.0);
  }

  public Set<K1> firstKeySet() {
    // Live view of the keys; removing from it removes the rows.
    return map.keySet();
  }

  /** Sum of all counts. */
  public double totalCount() {
    // Summed over the rows on each call.
    double t = 0.0;
    for (ClassicCounter<K2> c : map.values()) {
      t += c.totalCount();
    }
    return t;
  }

  @Override
  public String toString() {
    return map.toString();
  }
}
