package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.Tree;

/**
 * returns the label of the node except if the label is a PP in which case, the
 * head word is also added
 */
class LabelNodeAllPPHeadExtractor extends PredRootNodeExtractor {

  static String na = "NA";

  static String PP = "PP";

  private static final long serialVersionUID = -4023511050362989028L;

  public LabelNodeAllPPHeadExtractor() {
    idS = "LNHPP";
    lexicalized = false;
  }

  @Override
  public String value(Tree t) {

    // contains rather than startsWith, so any label holding PP gets the word; for example "PP-LOC"
    // with word "in" gives "PP-LOC-in".
    if (t.label().value().contains(PP)) {
      CoreLabel coreLabel = (CoreLabel) t.label();
      return t.label().value() + "-" + coreLabel.word();
    }

    return t.label().value();
  }
}
