package edu.stanford.nlp.trees;

import edu.stanford.nlp.ling.Label;

import java.util.List;

/** A tree node with a label and children; the usual node of trees read from a treebank. */
public class LabeledScoredTreeNode extends Tree {

  private static final long serialVersionUID = -8992385140984593817L;

  private Label label;
  private Tree[] daughterTrees;

  /** A leaf with the label. */
  public LabeledScoredTreeNode(Label label) {
    this.label = label;
    // Leaves share one empty array instead of null, so children() can be looped over without a
    // check.
    daughterTrees = EMPTY_TREE_ARRAY;
  }

  public LabeledScoredTreeNode(Label label, List<? extends Tree> daughterTreesList) {
    this.label = label;
    setChildren(daughterTreesList);
  }

  @Override
  public Tree[] children() {
    // The array itself is returned; writing into it changes this node.
    return daughterTrees;
  }

  @Override
  public void setChildren(Tree[] children) {
    // A null array becomes the empty one, so children() is never null.
    daughterTrees = children == null ? EMPTY_TREE_ARRAY : children;
  }

  @Override
  public Label label() {
    return label;
  }

  @Override
  public void setLabel(Label label) {
    this.label = label;
  }
}
