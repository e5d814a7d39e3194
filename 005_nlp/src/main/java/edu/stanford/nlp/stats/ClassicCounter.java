package edu.stanford.nlp.stats;

import edu.stanford.nlp.math.SloppyMath;
import edu.stanford.nlp.util.MapFactory;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A Counter backed by a Map from keys to counts; it keeps its total up to date.
 */
public class ClassicCounter<E> implements Counter<E>, Serializable {

  private static final long serialVersionUID = 1L;

  private final Map<E, Double> map;
  /**
   * Running sum kept by setCount, so totalCount needs no pass over the map.
   */
  private double total;

  public ClassicCounter() {
    this(new HashMap<E, Double>());
  }

  /** A counter on a map from the factory, e.g. an identity map that tells keys apart by identity. */
  public ClassicCounter(MapFactory<E, Double> mapFactory) {
    this(mapFactory.newMap());
  }

  private ClassicCounter(Map<E, Double> map) {
    this.map = map;
  }

  /** A copy of the counts of c. */
  public ClassicCounter(Counter<E> c) {
    // The copy always uses a HashMap, whatever map c uses.
    this();
    for (E key : c.keySet()) {
      setCount(key, c.getCount(key));
    }
  }

  public double getCount(Object key) {
    Double d = map.get(key);
    return d == null ? 0.0 : d;
  }

  public void setCount(E key, double value) {
    // A count of 0 is stored, so the key stays in keySet and size.
    Double old = map.put(key, value);
    // Adds the difference: a count going from 2 to 5 adds 3 to total.
    total += value - (old == null ? 0.0 : old);
  }

  public double incrementCount(E key, double value) {
    double v = getCount(key) + value;
    setCount(key, v);
    return v;
  }

  public double incrementCount(E key) {
    return incrementCount(key, 1.0);
  }

  public double logIncrementCount(E key, double value) {
    // containsKey decides, not the count: a present key with count 0 (log 1) is log-added, e.g.
    // logAdd(0, 0) = log 2.
    double v = map.containsKey(key) ? SloppyMath.logAdd(getCount(key), value) : value;
    setCount(key, v);
    return v;
  }

  public double totalCount() {
    return total;
  }

  public Set<E> keySet() {
    // Read-only but live: later changes to the counter show through it.
    return Collections.unmodifiableSet(map.keySet());
  }

  public int size() {
    return map.size();
  }

  @Override
  public boolean equals(Object o) {
    // Only the maps are compared; their types and the totals are not.
    return o instanceof ClassicCounter && map.equals(((ClassicCounter<?>) o).map);
  }

  @Override
  public int hashCode() {
    return map.hashCode();
  }

  @Override
  public String toString() {
    return map.toString();
  }
}
