/*
 * Produces a feature from a node's parent: the word stored on the parent's label when that label
 * begins with "PP", and "NA" otherwise.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.Tree;

class HeadOfPPParentExtractor extends PredRootNodeExtractor {

  static String na = "NA";
  
  static String PP = "PP";
  
  public HeadOfPPParentExtractor() {
    idS = "HPPPar";
    lexicalized = false;
  }
  
  private static final long serialVersionUID = -6143635892010409383L;

  @Override
  public String value(Tree t) {
    Tree parent = t.parent(this.root);
    if(parent == null)
      return na;
    if(parent.label() == null)
      return na;
    if(parent.label().value() ==  null)
      return na;
    // This is a prefix match, so a parent labelled "PP-LOC" also counts. Each earlier null check
    // returns "NA" instead of failing.
    if(parent.label().value().startsWith(PP)) {
      CoreLabel mL = (CoreLabel)parent.label();
      return mL.word();
    } else {
      return na;
    }
  }

}
