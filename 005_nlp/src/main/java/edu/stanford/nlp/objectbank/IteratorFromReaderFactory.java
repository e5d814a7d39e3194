package edu.stanford.nlp.objectbank;

import java.io.Reader;
import java.util.Iterator;

/**
 * Makes an iterator over the objects that a reader's text holds.
 */
public interface IteratorFromReaderFactory<T> {

  /**
   * ObjectBank calls this once for each reader and closes the reader once the returned iterator
   * has no more objects.
   */
  Iterator<T> getIterator(Reader r);
}
