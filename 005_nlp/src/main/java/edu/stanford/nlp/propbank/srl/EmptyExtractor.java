/*
 * Node extractor that returns the static empty field, initially "", for every node; it is marked
 * as not lexicalized.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

@SuppressWarnings("unchecked")
class EmptyExtractor extends AbstractNodeExtractor {
  static String empty = "";
  private static final long serialVersionUID = 5001007113883121371L;

  public EmptyExtractor() {
    this.idS = "EMPTY";
    this.lexicalized = false;
  }

  @Override
  public String value(Tree node) {
    return empty;
  }
}
