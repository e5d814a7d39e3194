package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

/**
 * Feature "ARG_REL_SUBCAT": the rule that expands the node's parent with the node marked, such as
 * "S -> NP_C VP" for a subject; "NULL" for the root.
 */
class ArgRelativeSubcatExtractor extends PredRootNodeExtractor {

  private static final long serialVersionUID = -2446105036066302416L;

  public ArgRelativeSubcatExtractor() {
    idS = "ARG_REL_SUBCAT";
    lexicalized = false;
  }

  @Override
  public String value(Tree t) {
    Tree parent = getParent(t);
    if (parent == null) {
      return NULL;
    }
    // An empty t is left out of the rule and so gets no mark. A leaf's parent is a preterminal,
    // which gives its tag alone.
    return ArgSubcatExtractor.rule(parent, t);
  }
}
