/*
 * Outputs "1" when a node's getLeftTermNum number is below the predicate's, else "0". The
 * predicate's number is cached in update, so setParams must come first. Equal numbers give "0".
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;

class PositionExtractor extends PredRootNodeExtractor{


	private static final long serialVersionUID = -2640721104165506467L;

int verbPos;

public PositionExtractor(){
  this.idS = "POSITION";
  lexicalized = false;
}

@Override
void update(){
	verbPos = AnnotationUtils.getLeftTermNum(root,predNode);
}

@Override
public String value(Tree t){
  int argPos = AnnotationUtils.getLeftTermNum(root, t);
  Integer positionValue = argPos < verbPos ? 1 : 0;
  return positionValue.toString();
}

}
