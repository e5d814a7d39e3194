package edu.stanford.nlp.util;

import edu.stanford.nlp.ling.CoreAnnotation;

import java.util.Set;

/**
 * A map from annotation keys (CoreAnnotation classes) to values of the key's type.
 */
public interface CoreMap {

  /** The value stored under the key, or null. */
  <V, K extends CoreAnnotation<V>> V get(Class<K> key);

  /** Stores the value under the key and returns the value stored there before (or null). */
  <V, K extends CoreAnnotation<V>> V set(Class<K> key, V value);

  /** Whether a value (possibly null) is stored under the key. */
  <V, K extends CoreAnnotation<V>> boolean containsKey(Class<K> key);

  /**
   * The annotation classes that have a stored value, including those storing null.
   */
  Set<Class<?>> keySet();
}
