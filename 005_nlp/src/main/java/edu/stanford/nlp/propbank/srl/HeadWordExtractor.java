/*
 * Reports a node's word as its feature. A leaf yields its own string form, while any other node
 * must carry a non-null word on its label or an exception is thrown.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.Tree;

class HeadWordExtractor extends AbstractNodeExtractor {
  public HeadWordExtractor() {
    idS = "HW";
  }

  private static final long serialVersionUID = 1844273698230191084L;

  @Override
  public String value(Tree t) {
    if(t.isLeaf())
      return t.toString();
    CoreLabel l = (CoreLabel)t.label();
    if(l == null || l.word() == null)
      throw new RuntimeException("HW Null for " + t);
    return l.word();
  }
}
