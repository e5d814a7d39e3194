package edu.stanford.nlp.cluster;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A hard clustering given by a map from each item to its cluster id.
 */
public class BasicClustering<T> implements Clustering<T> {

  private final Map<T, Integer> classMap;

  public BasicClustering(Map<T, Integer> classMap) {
    // Holds the map itself, so later changes to it show in getClusters().
    this.classMap = classMap;
  }

  /** One set for each cluster id, holding the items mapped to it. */
  public Set<Set<T>> getClusters() {
    Map<Integer, Set<T>> clusters = new HashMap<Integer, Set<T>>();
    for (Map.Entry<T, Integer> entry : classMap.entrySet()) {
      // Groups items by id. The ids are not kept, and an empty map gives an empty set.
      clusters.computeIfAbsent(entry.getValue(), k -> new HashSet<T>()).add(entry.getKey());
    }
    return new HashSet<Set<T>>(clusters.values());
  }
}
