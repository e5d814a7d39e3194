package edu.stanford.nlp.util;

import java.util.Iterator;

/**
 * An iterator whose subclasses give only hasNext and next; remove is not supported.
 */
public abstract class AbstractIterator<E> implements Iterator<E> {

  public abstract boolean hasNext();

  public abstract E next();

  public void remove() {
    // Every subclass refuses removal unless it overrides this method.
    throw new UnsupportedOperationException();
  }
}
