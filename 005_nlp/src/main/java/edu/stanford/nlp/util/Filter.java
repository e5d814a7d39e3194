package edu.stanford.nlp.util;

import java.io.Serializable;

/**
 * Says whether an object is accepted.
 */
public interface Filter<T> extends Serializable {

  /**
   * Implementations must be serializable as well, since Filter extends Serializable.
   */
  boolean accept(T obj);
}
