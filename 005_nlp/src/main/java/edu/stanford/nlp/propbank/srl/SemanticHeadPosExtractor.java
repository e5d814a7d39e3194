package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

/**
 * Feature "SEM_HPOS": the tag of the node's semantic head word (see SemanticHeadWordExtractor).
 */
class SemanticHeadPosExtractor extends AbstractNodeExtractor {

  private static final long serialVersionUID = -3360512263915585364L;

  public SemanticHeadPosExtractor() {
    idS = "SEM_HPOS";
    lexicalized = false;
  }

  @Override
  public String value(Tree t) {
    if (t.isLeaf()) {
      return t.toString();
    }
    Tree head = t.headPreTerminal(LeafPathsExtractor.semanticHeadFinder);
    return head == null ? NULL : head.value();
  }
}
