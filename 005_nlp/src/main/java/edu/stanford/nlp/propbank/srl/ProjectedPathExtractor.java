package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Trees;

import java.util.List;

class ProjectedPathExtractor extends PredRootNodeExtractor{


	private static final long serialVersionUID = 4907982352474147988L;

public ProjectedPathExtractor(){
  this.idS = "projected-path";
}

Tree projectedNode = null;

@Override
public void update(){
  // If projection fails, fall back to predNode itself. Both branches of value then yield the path
  // to predNode.
  try{
    projectedNode = AnnotationUtils.getProjectedPredNode(root, predNode);
  }catch(Exception e){
    projectedNode = predNode;
  }
}


  @Override
  public String value(Tree t){
    // projectedNode is the node reached by projection from predNode
    // (which may be predNode itself);
    // if t is dominated by this node, then return path from t to the
    // verb, else return path from t to this node
    if(projectedNode.dominates(t)){
      // Inside the projection, the path goes to the verb node itself rather than to the projected
      // node.
      return Trees.pathNodeToNode(t, predNode,root).toString();
    }else{
      List<String> path = Trees.pathNodeToNode(t, projectedNode,root);
      return path.toString();
    }
  }


  

  
}
