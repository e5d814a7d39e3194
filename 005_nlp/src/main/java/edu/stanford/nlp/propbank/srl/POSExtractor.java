package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.Tree;

/**
 * Feature "POS": the tag of the node's head word; a leaf gives its own text.
 */
class POSExtractor extends AbstractNodeExtractor {

  private static final long serialVersionUID = 2419473815626426347L;

  public POSExtractor() {
    idS = "POS";
    lexicalized = false;
  }

  @Override
  public String value(Tree t) {
    if (t.isLeaf()) {
      // Leaves return their text before the CoreLabel cast; any other node whose label is not a
      // CoreLabel throws ClassCastException.
      return t.toString();
    }
    return ((CoreLabel) t.label()).tag();
  }
}
