/*
 * Builds the path between a node and the predicate, rendering each step with another extractor
 * (here LabelSlashedExtractor) prefixed by up- or down-.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Trees;

import java.util.ArrayList;
import java.util.List;

class PredPathSlashedExtractor extends PredRootNodeExtractor{


	private static final long serialVersionUID = 426917979460129882L;

NodeExtractor labelSlashed = new LabelSlashedExtractor();

public PredPathSlashedExtractor(){
  this.idS = "PATHSL";
  lexicalized = false;
}

  @Override
  public String value(Tree t){
    List<String> pathList = pathNodeToNode(t, predNode, root,labelSlashed);
    return pathList.toString();
  }

  public static List<String> pathNodeToNode(Tree from, Tree to, Tree root,NodeExtractor extractor) {
    List<Tree> fromPath = Trees.pathFromRoot(from, root);
    // If either root path comes back null, the whole result is null.
    if (fromPath == null) return null;
    List<Tree> toPath = Trees.pathFromRoot(to, root);
    if (toPath == null) return null;

    int last = 0;
    int min = (fromPath.size() <= toPath.size()) ? fromPath.size() : toPath.size();
    Tree lastNode = null;
    // Walks both root paths in step. last ends at the first differing index, and lastNode is the
    // deepest shared node.
    for (; last < min; last++) {
      if (!fromPath.get(last).equals(toPath.get(last))) break;
      lastNode = (Tree) fromPath.get(last);
    }
    

    List<String> totalPath = new ArrayList<String>();

    // Example: fromPath [S,VP,NP] and toPath [S,VP,VBD] give last=2 and lastNode VP, which yields
    // up-NP, up-VP, down-VBD. When to is an ancestor of from, no down steps follow.
    for(int i=fromPath.size()-1;i>=last;i--){
      Tree t = fromPath.get(i);
      totalPath.add("up-"+extractor.value(t));
    }
    if(lastNode != null){
      totalPath.add("up-"+extractor.value(lastNode));
    }
    
    for(int i=last;i<toPath.size();i++){
      Tree t = toPath.get(i);
      totalPath.add("down-"+extractor.value(t));
    }


    return totalPath;
  }



}
