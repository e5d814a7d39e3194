package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

/**
 * 
 * Like PredRootNodeExtractor, but contains pointers to all the other
 * arguments of the predicate.  This makes it possible to form
 * features that involve more than one argument.
 */
abstract class PredRootAllArgsNodeExtractor extends PredRootNodeExtractor {

	private static final long serialVersionUID = -4943123915066882860L;
	Tree[] leftArgs;
  Tree[] rightArgs;

  /**
   * update runs twice: once inside super.setParams while the previous argument arrays are still
   * set, then again after the new arrays are stored.
   */
  public void setParams(Tree predNode, Tree root, Tree[] left, Tree[] right){
    super.setParams(predNode, root);
    leftArgs = left;
    rightArgs = right;
    update();
  }
}
