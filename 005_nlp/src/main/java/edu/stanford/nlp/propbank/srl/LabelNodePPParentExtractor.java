package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;

/**
 * Label of node appended with ^PP if parent is a prepositional phrase. In the
 * pb1 version the node's own label is checked instead of the parent's.
 */
class LabelNodePPParentExtractor extends PredRootNodeExtractor {

  static String PP = "PP";

  static String underPP = "^PP";

  private static final long serialVersionUID = 1370021922255395449L;

  public LabelNodePPParentExtractor() {
    idS = "LPTPP";
    lexicalized = false;
  }

  @Override
  public String value(Tree t) {
    String label = t.label().toString();
    Tree parent = t.parent(root);
    // In pb1 mode the node stands in for its parent, so a PP node itself gets "^PP". Otherwise a
    // null parent at the root keeps the label unchanged.
    if(AnnotationUtils.pb1Version)
      parent = t;
    if (parent != null && parent.label().toString().startsWith(PP)) {
      label = label + underPP;
    }
    return label;
  }
}
