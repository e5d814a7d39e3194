package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;

import java.io.Serializable;

/** Finds an insertion for a tree. */
interface InsertionFinder extends Serializable {
  /**
   * Returns the tree to insert for the given tree.
   */
  public Tree findInsertion(Tree tree);
}
