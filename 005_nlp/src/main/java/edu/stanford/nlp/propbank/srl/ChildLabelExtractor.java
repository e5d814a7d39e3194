/*
 * Feature extractor that returns the label of a node's child at a 1-based position, or NA when
 * that child is absent.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

class ChildLabelExtractor extends PredRootNodeExtractor {
  static String na = "NA";
  
  int numChild = 0;
  
  private static final long serialVersionUID = 3266697550374485593L;

  public ChildLabelExtractor(int numChild) {
    // Stored zero-based, so ChildLabelExtractor(2) reads getChild(1).
    this.numChild = numChild - 1;
    idS = "ChildLabel" + numChild;
    lexicalized = false;
  }
  
  @Override
  public String value(Tree t) {
    if (t.numChildren() < numChild + 1) return na;
    return t.getChild(numChild).value();
  }
}
