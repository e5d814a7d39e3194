package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.Tree;

/**
 * The tag of the node's head word, followed by the preposition itself when the node is a PP
 * ("IN_of"); see also LabelPrepNodeExtractor.
 */
class POSPrepNodeExtractor extends AbstractNodeExtractor {

  /**
   * Static and not final, so a change affects every instance.
   */
  static String PP = "PP";

  static String concat = "_";

  private static final long serialVersionUID = -1853097447513373412L;

  public POSPrepNodeExtractor() {
    idS = "HPOSPREP";
  }

  @Override
  public String value(Tree t) {
    CoreLabel l = (CoreLabel) t.label();
    String pos = l.tag();
    // startsWith, so PP-TMP and PP-LOC also get the head word, e.g. "IN_of".
    if (t.label().value().startsWith(PP)) {
      pos += concat;
      pos += l.word();
    }
    return pos;
  }
}
