package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

/**
 * Feature "ARG_SUPERCAT": the rule that expands the node's parent, such as "S -> NP VP" for a
 * subject; "NULL" for the root.
 */
class ArgSuperCat extends PredRootNodeExtractor {

  private static final long serialVersionUID = 2731187713318432301L;

  public ArgSuperCat() {
    idS = "ARG_SUPERCAT";
    lexicalized = false;
  }

  @Override
  public String value(Tree t) {
    Tree parent = getParent(t);
    if (parent == null) {
      return NULL;
    }
    // There is no mark, so every child of one parent gets the same value; ARG_REL_SUBCAT is the
    // marked form.
    return ArgSubcatExtractor.rule(parent, null);
  }
}
