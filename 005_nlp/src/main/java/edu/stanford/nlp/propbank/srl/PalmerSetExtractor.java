/*
 * Tells whether a node belongs to the Palmer set for the current root and predicate, answering
 * "true" or "false". update builds the set once per predicate, so setParams must run before value
 * or the set is still null.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;

import java.util.Set;

class PalmerSetExtractor extends PredRootNodeExtractor{


	private static final long serialVersionUID = -5175729009851166749L;

Set<Tree> palmerSet = null;

public PalmerSetExtractor(){
  this.idS = "PalmerSet";
}

@Override
public void update(){
  palmerSet = AnnotationUtils.getPalmerSet(root,predNode);
}

@Override
public String value(Tree t){
  String val = Boolean.toString(palmerSet.contains(t));
  return val;
}

}
