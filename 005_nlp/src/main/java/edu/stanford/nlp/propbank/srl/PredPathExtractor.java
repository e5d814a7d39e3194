/*
 * Gives the PATH feature: the labels that Trees.pathNodeToNode lists between a node and the
 * predicate under the current root, rendered by List.toString.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Trees;

import java.util.List;

class PredPathExtractor extends PredRootNodeExtractor{


	private static final long serialVersionUID = 6655283199119069645L;

public PredPathExtractor(){
  this.idS = "PATH";
  lexicalized = false;
}

@Override
public String value(Tree t){
  List<String> pathList = Trees.pathNodeToNode(t, predNode, root);
  return pathList.toString();
}



}
