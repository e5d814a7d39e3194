package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.Tree;

/**
 * Label of the node, appended with ^PP and the parent's head word if the parent
 * is a prepositional phrase
 */
class LabelHWPPParentExtractor extends PredRootNodeExtractor {

  static String PP = "PP";

  static String underPP = "^PP";

  private static final long serialVersionUID = 7200686239370841398L;

  public LabelHWPPParentExtractor() {
    idS = "LHWPP";
    lexicalized = false;
  }

  @Override
  public String value(Tree t) {
    String label = t.label().toString();
    // The parent is null at the root, which keeps the plain label. There is no separator: NP under
    // a PP whose word is "in" gives "NP^PPin".
    Tree parent = t.parent(root);
    if (parent != null && parent.label().toString().startsWith(PP)) {
      label = label + underPP + ((CoreLabel) parent.label()).word();
    }
    return label;
  }
}
