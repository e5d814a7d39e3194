/*
 * Marks a constituent as small when it covers fewer than five leaves, returning the string "true"
 * or "false" under the feature id "is-small".
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

/**
 * Distinguish small phrases from other phrases.
 */
class IsSmallPhrase extends PredRootNodeExtractor{

  private static final long serialVersionUID = 8109849247882082606L;

  public IsSmallPhrase() {
    idS = "is-small";
  }
  
  @Override
  public String value(Tree t) {
    // A node with four leaves gives "true"; one with five gives "false".
    boolean small = t.getLeaves().size() < 5;

    return Boolean.valueOf(small).toString();
  }
}
