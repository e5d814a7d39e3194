package edu.stanford.nlp.trees;

/** Turns a tree into another (or the same, changed) tree. */
public interface TreeTransformer {

  /**
   * The result may be t itself, changed in place.
   */
  Tree transformTree(Tree t);
}
