package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;

/**
 * Identity finder: returns its argument unchanged, with no tree lookup.
 */
class ThisNodeFinder implements InsertionFinder {

  private static final long serialVersionUID = -7325519262410477240L;

  public Tree findInsertion(Tree t) {
    // the insertion is *at* this node
    return t;
  }

}
