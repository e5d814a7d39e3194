/*
 * Holds only a child array: label() stays Tree's null, and setChildren(null) stores the shared
 * empty array, so children() never returns null.
 */
package edu.stanford.nlp.trees;

/** A tree without labels or scores: only the shape. */
public class SimpleTree extends Tree {

  private static final long serialVersionUID = -8075763706877132926L;

  private Tree[] daughterTrees;

  public SimpleTree() {
    daughterTrees = EMPTY_TREE_ARRAY;
  }

  @Override
  public Tree[] children() {
    return daughterTrees;
  }

  @Override
  public void setChildren(Tree[] children) {
    daughterTrees = children == null ? EMPTY_TREE_ARRAY : children;
  }
}
