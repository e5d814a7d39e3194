package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

/**
 * "true" for the one node given at construction (the very Tree object), "false" for any other; it
 * marks that node in the head paths of LeafPathsExtractor.
 */
class NodeExtractorEquals extends AbstractNodeExtractor {

  private static final long serialVersionUID = 3092419707208263427L;

  private final Tree node;

  public NodeExtractorEquals(Tree node) {
    this.node = node;
    idS = "EQUALS";
    lexicalized = false;
  }

  @Override
  public String value(Tree t) {
    // Identity, not equals: a structurally equal subtree elsewhere in the sentence still gives
    // "false".
    return Boolean.toString(t == node);
  }
}
