package edu.stanford.nlp.objectbank;

import java.io.IOException;
import java.io.Reader;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The objects of a sequence of readers: each reader from the reader factory is turned into objects
 * by the iterator factory, and the objects of all readers are given in turn. Each reader is closed
 * when its objects run out.
 */
public class ObjectBank<E> implements Iterable<E> {

  private final ReaderIteratorFactory rif;
  private final IteratorFromReaderFactory<E> ifrf;

  public ObjectBank(ReaderIteratorFactory rif, IteratorFromReaderFactory<E> ifrf) {
    this.rif = rif;
    this.ifrf = ifrf;
  }

  public Iterator<E> iterator() {
    // Each call opens its own sequence of readers, so two iterators do not share a reader.
    final Iterator<Reader> readers = rif.iterator();
    return new Iterator<E>() {
      private Reader reader;
      // Starts empty so that the first hasNext opens the first reader.
      private Iterator<E> current = Collections.<E>emptyIterator();

      public boolean hasNext() {
        // A loop rather than an if, so readers that give no objects are closed and skipped.
        while (!current.hasNext()) {
          close();
          if (!readers.hasNext()) {
            return false;
          }
          reader = readers.next();
          current = ifrf.getIterator(reader);
        }
        return true;
      }

      public E next() {
        if (!hasNext()) {
          throw new NoSuchElementException();
        }
        return current.next();
      }

      private void close() {
        if (reader != null) {
          try {
            reader.close();
          } catch (IOException e) {
            // nothing more is read from it
          }
          reader = null;
        }
      }
    };
  }
}
