package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.Tree;

class PredicateHeadPathCurrentExtractor extends PredRootNodeExtractor{

  private static final long serialVersionUID = -2133513450427341086L;

String notOnPath = "NOT_ON_PATH";

//Set root word of predicate as headword. Get headword path using LeafPathsExtractor.
String predWord;
LeafPathsExtractor e = new LeafPathsExtractor();
HeadFinder hf = new CollinsHeadFinder(); // this is overwritten to be semantic when the <code>semantic</code> constructor argument is set.


public PredicateHeadPathCurrentExtractor(boolean semantic){
  this.idS = "PredicateHeadPathCurrentExtractor";
  if (semantic) {
      this.idS = "PredicateHeadPathCurrentExtractorSem";
      hf = LeafPathsExtractor.semanticHeadFinder;
  }
  predicateGlobal = false;

}

  @Override
  public void update(){
    predWord = ((CoreLabel)predNode.label()).word();
  }

@Override
public String value(Tree t){
  Tree parent = t.parent(root);
  // Only nodes whose parent carries the predicate's word get a path. Any parent with the same word
  // string qualifies, and a node without a parent gives NOT_ON_PATH.
  if(parent == null) return notOnPath;
  if (!((CoreLabel)parent.label()).word().equals(predWord)) return notOnPath;
  
  // The path starts at predNode's first child, so predNode must have a child.
  return e.headPath(root,predNode.getChild(0),100, true, true, t, hf).toString();
  
}


}
