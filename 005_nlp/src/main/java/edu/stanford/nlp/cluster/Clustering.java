/*
 * Exposes a grouping of items as a set of item sets, one inner set per cluster.
 */
package edu.stanford.nlp.cluster;

import java.util.Set;

/**
 * Retrieves the clusters
 * 
 */
public interface Clustering<T> {
  public Set<Set<T>> getClusters();
}
