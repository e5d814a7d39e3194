package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Trees;

import java.util.ArrayList;
import java.util.List;

class PartialPathExtractor extends PredRootNodeExtractor{


	private static final long serialVersionUID = -222463714807055609L;

static String ancestorToPred = "ancestorToPred";
  
  static String nodeToAncestor = "nodeToAncestor";
  
  String task;
  
  public PartialPathExtractor(String task){

    this.task = task;
    // Any task other than "ancestorToPred" is treated as nodeToAncestor, both in the id and in
    // value.
    this.idS = (task.equals(ancestorToPred) ? ancestorToPred : nodeToAncestor )+ "-partialPath";
    lexicalized = false;
  }
  



  @Override
  public String value(Tree t){
    
    
    // The lowest common ancestor is recomputed for each node, because it depends on both t and the
    // predicate.
    Tree lca = Trees.getLowestCommonAncestor(t, predNode, root);
    // Find least common ancestor of two nodes and then
    // return the path from that node to the predicate or to t, depending on the task
    
    Tree node = task.equals(ancestorToPred)? predNode : t;
    List<Tree> path = Trees.pathFromRoot(node, lca);
    
    // A null path gives the literal string "NULL" instead of a label list.
    if (path == null) {
      return "NULL";
    }
    
    List<String> pathConstituent = new ArrayList<String>();
    for(Tree n : path){
      // Only label values are kept, and the list is rendered by List.toString, e.g. "[S, VP]".
      pathConstituent.add(n.label().value());
    }
    return pathConstituent.toString();

  }

  
  
}
