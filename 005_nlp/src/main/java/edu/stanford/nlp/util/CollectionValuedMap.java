package edu.stanford.nlp.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

/**
 * A map from each key to a collection of values; a key with no values gives an empty collection.
 */
public class CollectionValuedMap<K, V> extends HashMap<K, Collection<V>> {

  private static final long serialVersionUID = 1L;

  /** The values of the key, in the order added; empty (and not stored) if it has none. */
  @Override
  public Collection<V> get(Object key) {
    Collection<V> c = super.get(key);
    // The empty list is shared and cannot be added to; use add instead, which stores a fresh list
    // for the key.
    return c == null ? Collections.<V>emptyList() : c;
  }

  /** Adds value to the key's collection. */
  public void add(K key, V value) {
    Collection<V> c = super.get(key);
    if (c == null) {
      // An ArrayList, so values keep their order and duplicates are kept.
      c = new ArrayList<V>();
      put(key, c);
    }
    c.add(value);
  }
}
