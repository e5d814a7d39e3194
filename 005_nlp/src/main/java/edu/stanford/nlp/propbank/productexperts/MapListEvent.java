/*
 * An event whose features are held in a map keyed by feature type, with the values also copied
 * into a list for iteration. value gives 1.0 when the event's feature of the queried type equals
 * the queried feature, and 0 otherwise.
 */
package edu.stanford.nlp.propbank.productexperts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class MapListEvent<T, K> extends Event<T, K> {

  HashMap<T, Feature<T, K>> featureMap;
  ArrayList<Feature<T, K>> features;

  public MapListEvent(K key, HashMap<T, Feature<T, K>> featureMap) {
    this.key = key;
    this.featureMap = featureMap;
    this.features = new ArrayList<Feature<T, K>>();
    // The list follows the HashMap's iteration order, so iteration order is not the order of
    // insertion.
    for (Map.Entry<T, Feature<T, K>> mE : featureMap.entrySet()) {
      features.add(mE.getValue());
    }
  }

  public Iterator<Feature<T, K>> iterator() {
    return features.iterator();
  }

  public Feature<T, K> feature(T type) {
    return featureMap.get(type);
  }

  public double value(Feature<T, K> f) {
    Feature<T, K> f1 = feature(f.type());
    if (f1.equals(f)) { // could be simplfied with key interner
      return 1.0;
    } else {
      return 0;
    }
  }

}
