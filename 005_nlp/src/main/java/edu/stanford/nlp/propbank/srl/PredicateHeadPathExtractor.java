/*
 * Computes once per predicate, in update, the LeafPathsExtractor.headPath starting at the
 * predicate's first child, and returns it for every node. Heads come from Collins rules, or from
 * the semantic head finder when built with semantic true.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.Tree;

import java.util.ArrayList;

class PredicateHeadPathExtractor extends PredRootNodeExtractor{

  private static final long serialVersionUID = -465585433977315470L;
LeafPathsExtractor e = new LeafPathsExtractor();
HeadFinder hf = new CollinsHeadFinder(); // overwritten to semantic head finder if <code>semantic</code>

public PredicateHeadPathExtractor(boolean semantic){
  this.idS = "PredicateHeadPathExtractor";
  if (semantic) {
	  this.idS = "PredicateHeadPathExtractorSem";
	  hf = LeafPathsExtractor.semanticHeadFinder;
  }
  predicateGlobal = true;
}

  String value = "null";
@Override
public void update(){
  try{
    ArrayList<String> path = e.headPath(root,predNode.getChild(0),100, true, true, hf);
    value = path.toString();
  }catch(Exception e){
    value = "null";
    e.printStackTrace();
  }
}

@Override
public String value(Tree t){
  return value;
}


}
