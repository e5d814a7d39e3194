/*
 * Turns a list of keys into features whose type is the key's zero-based position, interned, and
 * whose key is the element; for example, [a, b] gives 0:a and then 1:b. Past the end, next returns
 * null rather than throwing.
 */
package edu.stanford.nlp.propbank.productexperts;

import edu.stanford.nlp.util.AbstractIterator;
import edu.stanford.nlp.util.Interner;

import java.util.ArrayList;
import java.util.Iterator;

class IndFeatureIterator<K> extends AbstractIterator<Feature<Integer,K>> {
  ArrayList<K> keys;
  Interner<Integer> interner;
  Iterator<K> it;
  int index;
  
  IndFeatureIterator(ArrayList<K> keys, Interner<Integer> interner) {
    this.keys = keys;
    this.interner = interner;
    this.it = keys.iterator();
    this.index = 0;
  }
  
  public boolean hasNext() {
    return it.hasNext();
  }

  public Feature<Integer,K> next() {
    if (!hasNext()) {
      return null;
    }
    K next = it.next();
    index++;
    return new Feature(interner.intern(index-1), next);
  }
}
