package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.Tree;

/**
 * Returns the label of the node except if the label is a PP in which case, the
 * preposition word is also added. See also LabelHWPPParentExtractor.
 */
class LabelPrepNodeExtractor extends AbstractNodeExtractor {

  static String PP = "PP";

  static String concat = "_";

  private static final long serialVersionUID = 6836887000043917389L;

  public LabelPrepNodeExtractor() {
    idS = "LPRDLP";
    lexicalized = false;
  }

  @Override
  public String value(Tree t) {
    String pt = t.label().value();
    // Tests value(), not toString(). A PP with word "of" gives "PP_of". Other labels are returned
    // unchanged.
    if (pt.startsWith(PP)) {
      pt += concat;
      pt += ((CoreLabel) t.label()).word();
    }
    return pt;
  }
}
