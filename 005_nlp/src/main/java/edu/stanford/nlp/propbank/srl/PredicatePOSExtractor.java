/*
 * Returns the predicate node's own label value, captured in update, for any node passed in.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

class PredicatePOSExtractor extends PredRootNodeExtractor{
  String value;

  private static final long serialVersionUID = -6024889000118954313L;

public PredicatePOSExtractor(){
  this.idS = "predPOS";
}

@Override
void update(){
  value = predNode.label().value();
}

@Override
public String value(Tree t){
  return value;
}

}
