/*
 * Labeled, scored tree node that also keeps a reference to another tree, given at construction;
 * only the constructor sets it, and dislocatedFrom() returns it.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.trees.LabeledScoredTreeNode;
import edu.stanford.nlp.trees.Tree;

import java.util.List;

// a tree node that remembers the node it was dislocated from
class DislocatedTreeNode extends LabeledScoredTreeNode {
  private static final long serialVersionUID = 8105928181563759699L;
  private Tree dislocatedFrom;

  public DislocatedTreeNode(Label l, List<Tree> dtrs, Tree t) {
    super(l, dtrs);
    setDislocatedFrom(t);
  }

  public Tree dislocatedFrom() {
    return dislocatedFrom;
  }

  private void setDislocatedFrom(Tree t) {
    dislocatedFrom = t;
  }
}
