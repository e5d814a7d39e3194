/*
 * Reads the reader one line at a time and turns each line into a collection of instances through
 * the factory. One collection is always read ahead into next, so hasNext is just a null check. A
 * null next means the input ended, a read failed, or the factory returned null for a line; after
 * that, advance does nothing more.
 */
package edu.stanford.nlp.propbank.productexperts;

import edu.stanford.nlp.util.AbstractIterator;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.NoSuchElementException;

class InstanceFileIterator extends AbstractIterator<Collection<Instance>> {
  Collection<Instance> next;
  BufferedReader in;
  InstanceFactory<String> factory;



  InstanceFileIterator(BufferedReader in, InstanceFactory<String> fact) {
    this.in = in;
    this.factory = fact;
    // This is a non-null placeholder, so the first advance call gets past its null guard and reads
    // the first line.
    next = new ArrayList<Instance>();
    advance();
  }

  void advance() {
    if (next == null) {
      return;
    }
    try {
      String line = in.readLine();
      if (line == null) {
        next = null;
        return;
      }
      next = factory.getInstances(line);
    } catch (Exception e) {
      e.printStackTrace();
      next = null;
    }
  }

  public Collection<Instance> next() {
    if (next == null) {
      throw new NoSuchElementException();
    }
    Collection<Instance> prev = next;
    advance();
    return prev;
  }

  public boolean hasNext() {
    return next != null;
  }

}
