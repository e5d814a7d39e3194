package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

/**
 * Interface for multi-dimensional/hierarchical approaches
 */
public interface KeysExtractor {
  /**
   * Returns the keys for one node, one per dimension or level.
   */
  public Object[] getKeys(Tree t);
}
