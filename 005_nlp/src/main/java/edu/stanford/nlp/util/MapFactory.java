package edu.stanford.nlp.util;

import java.io.Serializable;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Makes new, empty maps of one kind, so that a class can be told which map to use.
 */
public abstract class MapFactory<K, V> implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Each call returns a new empty map, so maps made by earlier calls are unaffected.
   */
  public abstract Map<K, V> newMap();

  /** Maps whose keys match only when they are the same object. */
  public static <K, V> MapFactory<K, V> identityHashMapFactory() {
    return new MapFactory<K, V>() {
      // The anonymous subclass is Serializable as well, so it declares its own serialVersionUID.
      private static final long serialVersionUID = 1L;

      public Map<K, V> newMap() {
        // Keys match only when they are the same object, so two equal strings made separately
        // become two entries.
        return new IdentityHashMap<K, V>();
      }
    };
  }
}
