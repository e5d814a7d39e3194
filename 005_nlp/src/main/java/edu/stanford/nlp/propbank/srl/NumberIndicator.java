package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

/* Mark constituents containing a number: a word tagged CD, or written with digits */

class NumberIndicator extends PredRootNodeExtractor {

  private static final long serialVersionUID = -5150938049961787463L;

  public NumberIndicator() {
    this.idS = "number-indicator";
  }

  @Override
  public String value(Tree t) {
    for (Tree leaf : t.getLeaves()) {
      Tree pre = leaf.parent(t);
      // && binds tighter than ||, so the digit test applies even when the leaf has no parent in t;
      // e.g. "1990s" is marked whatever its tag.
      if (pre != null && "CD".equals(pre.label().value()) || leaf.value().matches(".*\\d.*")) {
        return Boolean.toString(true);
      }
    }
    return Boolean.toString(false);
  }
}
