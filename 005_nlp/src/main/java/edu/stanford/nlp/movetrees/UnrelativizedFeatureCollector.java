package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;

import java.util.Collection;

/**
 * A thing that can collect features for a node of a tree on its own (not relative to another node).
 */
interface UnrelativizedFeatureCollector<F> {

  /**
   * @param t A node, from which features should be extracted
   * @param root The root of the tree that t is in
   * @return Features for t
   */
  public Collection<F> getFeatures(Tree t, Tree root);

  /** Print summary of the feature collector state (e.g., numbers of different types of features) */
  public void printSummary();
}
