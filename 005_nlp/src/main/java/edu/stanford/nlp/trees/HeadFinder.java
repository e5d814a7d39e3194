package edu.stanford.nlp.trees;

/** Picks the head child of a tree node. */
public interface HeadFinder {

  /** The child of t that is its head (null for a leaf). */
  Tree determineHead(Tree t);
}
