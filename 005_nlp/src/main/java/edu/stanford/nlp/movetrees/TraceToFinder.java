/*
 * Returns the trace target of the node's first child, which must be an EmptyTreeLeaf.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;

class TraceToFinder implements InsertionFinder {

  private static final long serialVersionUID = -1403156580899855682L;

  public Tree findInsertion(Tree t) {
    return ((EmptyTreeLeaf) t.children()[0]).traceTo();
  }

}
