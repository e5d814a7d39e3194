package edu.stanford.nlp.stats;

import edu.stanford.nlp.math.SloppyMath;
import edu.stanford.nlp.util.MapFactory;

import java.io.Serializable;
import java.util.Collection;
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
    this();
    for (E key : c.keySet()) {
      setCount(key, c.getCount(key));
    }
  }

  /** Counts each element of the collection once per occurrence. */
  public ClassicCounter(Collection<E> collection) {
    this();
    for (E key : collection) {
      incrementCount(key);
    }
  }

  public double getCount(Object key) {
    Double d = map.get(key);
    return d == null ? 0.0 : d;
  }

  public void setCount(E key, double value) {
    Double old = map.put(key, value);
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

  public double decrementCount(E key, double value) {
    return incrementCount(key, -value);
  }

  public double decrementCount(E key) {
    return incrementCount(key, -1.0);
  }

  public double logIncrementCount(E key, double value) {
    double v = map.containsKey(key) ? SloppyMath.logAdd(getCount(key), value) : value;
    setCount(key, v);
    return v;
  }

  public double totalCount() {
    return total;
  }

  public Set<E> keySet() {
    return Collections.unmodifiableSet(map.keySet());
  }

  public Set<Map.Entry<E, Double>> entrySet() {
    return Collections.unmodifiableMap(map).entrySet();
  }

  public Collection<Double> values() {
    return Collections.unmodifiableCollection(map.values());
  }

  public boolean containsKey(E key) {
    return map.containsKey(key);
  }

  public double remove(E key) {
    Double old = map.remove(key);
    if (old == null) {
      return 0.0;
    }
    total -= old;
    return old;
  }

  public int size() {
    return map.size();
  }

  public boolean isEmpty() {
    return map.isEmpty();
  }

  public void clear() {
    map.clear();
    total = 0.0;
  }

  @Override
  public boolean equals(Object o) {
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
