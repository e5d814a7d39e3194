package edu.stanford.nlp.trees;

import edu.stanford.nlp.ling.Label;

import java.util.List;

/** Makes tree nodes; a factory may copy the labels that it is given. */
public interface TreeFactory {

  Tree newLeaf(String word);

  /**
   * Tree.deepCopy, prune and spliceOut pass the old node's label here and to newTreeNode.
   */
  Tree newLeaf(Label label);

  Tree newTreeNode(String parent, List<Tree> children);

  Tree newTreeNode(Label parentLabel, List<Tree> children);
}
