package edu.stanford.nlp.trees;

import edu.stanford.nlp.ling.Label;

import java.util.List;

/** A tree node with a label, a score and children; the usual node of trees read from a treebank. */
public class LabeledScoredTreeNode extends Tree {

  private static final long serialVersionUID = -8992385140984593817L;

  private Label label;
  private double score = Double.NaN;
  private Tree[] daughterTrees;

  public LabeledScoredTreeNode() {
    this(null);
  }

  /** A leaf with the label. */
  public LabeledScoredTreeNode(Label label) {
    this.label = label;
    daughterTrees = EMPTY_TREE_ARRAY;
  }

  public LabeledScoredTreeNode(Label label, double score) {
    this(label);
    this.score = score;
  }

  public LabeledScoredTreeNode(Label label, List<? extends Tree> daughterTreesList) {
    this.label = label;
    setChildren(daughterTreesList);
  }

  @Override
  public Tree[] children() {
    return daughterTrees;
  }

  @Override
  public void setChildren(Tree[] children) {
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

  @Override
  public double score() {
    return score;
  }

  @Override
  public void setScore(double score) {
    this.score = score;
  }
}
