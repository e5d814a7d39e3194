/*
 * Feature extractor that reports a node's parent label and head word when that label contains
 * "PP".
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.Tree;

class HeadOfAllPPParentExtractor extends PredRootNodeExtractor {

	private static final long serialVersionUID = -5781887443030546350L;

	public HeadOfAllPPParentExtractor() {
    idS = "HAllPPPar";
    lexicalized = false;
  }

	static String na = "NA";

	static String PP = "PP";

  @Override
  public String value(Tree t) {
    Tree parent = t.parent(root);
    if (parent == null)
      return na;
    if (parent.label() == null)
      return na;
    if (parent.label().value() == null)
      return na;
    // Any parent label containing "PP" matches. For example, a parent "PP" with head word "in"
    // gives "PP-in"; every other case gives "NA".
    if (parent.label().value().contains(PP)) {
    	CoreLabel coreLabel = (CoreLabel) parent.label();
    	return parent.label().value() + "-" + coreLabel.word();	    
    }
    return na;
  }

}
