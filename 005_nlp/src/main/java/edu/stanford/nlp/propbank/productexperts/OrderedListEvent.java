/*
 * An event with positional features: a feature's type is an index into featureKeys and its key is
 * the entry stored there. Iteration uses an index-based iterator that shares one static Integer
 * interner across all instances. value gives 1.0 when the stored key at the feature's index equals
 * the feature's key, and 0 otherwise.
 */
package edu.stanford.nlp.propbank.productexperts;

import edu.stanford.nlp.util.Interner;

import java.util.ArrayList;
import java.util.Iterator;

class OrderedListEvent<K> extends Event<Integer, K> {

  static Interner<Integer> intInterner = new Interner<Integer>();

  ArrayList<K> featureKeys;

  OrderedListEvent(K key, ArrayList<K> featureKeys) {
    this.key = key;
    this.featureKeys = featureKeys;
  }


  public Iterator<Feature<Integer, K>> iterator() {
    return new IndFeatureIterator<K>(featureKeys, intInterner);
  }

  public Feature<Integer, K> feature(Integer ind) {
    // An index outside featureKeys makes get throw IndexOutOfBoundsException.
    return new Feature<Integer, K>(ind, featureKeys.get(ind));
  }

  public double value(Feature<Integer, K> f) {
    Integer ind = f.type();
    K key1 = featureKeys.get(ind);
    if (key1.equals(f.key())) { // could be simplfied with key interner
      return 1.0;
    } else {
      return 0;
    }
  }

}
