/*
 * Builds a grouping of items from a given collection of data.
 */
package edu.stanford.nlp.cluster;

import java.util.Collection;

public interface ClusteringFactory<T> {
  public Clustering<T> getClustering(Collection<T> dataCollection);
}
