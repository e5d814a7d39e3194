package edu.stanford.nlp.trees.international.negra;

import edu.stanford.nlp.trees.BobChrisTreeNormalizer;

/**
 * Makes context-free trees of Negra Penn trees as BobChrisTreeNormalizer does for English:
 * edge labels go ("NP-SB" becomes "NP"), the top node is ROOT, empty elements and the phrases
 * left empty go, and unary chains of one category become one node.
 */
public class NegraPennTreeNormalizer extends BobChrisTreeNormalizer {

  private static final long serialVersionUID = 8529514903815041064L;

  public NegraPennTreeNormalizer() {
    // BobChrisTreeNormalizer does all the normalizing, with the Negra language pack used in place
    // of the English one.
    super(new NegraPennLanguagePack());
  }
}
