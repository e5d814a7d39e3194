/*
 * Reports the part-of-speech tag stored on a non-leaf node's label as its feature value. Leaves
 * are rejected with an exception.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.Tree;

class HeadPOSExtractor extends AbstractNodeExtractor {

  public HeadPOSExtractor() {
    idS = "HeadPOS";
  }

  private static final long serialVersionUID = 9057715877685563703L;

  @Override
  public String value(Tree t) {
    if(t.isLeaf())
      throw new RuntimeException("Shouldn't Use Leaves!");
    CoreLabel ml = (CoreLabel)t.label();
    return ml.tag();
  }

}
