package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;

import java.io.Serializable;
import java.util.Collection;

/** Extracts features for decisions about inserting null nodes
 *  into/under a subtree of a tree. */
interface InsertionFeatureCollector<F> extends Serializable {
  /**
   * Returns the features for inserting a null into or under t within root.
   */
  public Collection<F> getFeatures(Tree t, Tree gClass, Tree root, int depth);
}
