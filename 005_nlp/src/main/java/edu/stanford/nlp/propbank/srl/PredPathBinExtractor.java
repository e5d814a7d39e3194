/*
 * Builds a binary-style path feature for a node and the predicate. It takes the labels on rootPath
 * from the node to their least common ancestor, then the marker STOP, then the labels on rootPath
 * from the predicate to that ancestor. value joins this list into one string. prefixedValues
 * returns the id followed by each label as its own entry.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.Tree;

import java.util.ArrayList;
import java.util.Collection;

class PredPathBinExtractor extends PredRootNodeExtractor{


	private static final long serialVersionUID = 3947756238734148554L;

public PredPathBinExtractor(){
  this.idS = "BINPATH";
  lexicalized = false;
}

  @Override
  public String value(Tree t){
    ArrayList<String> res = paths(t);
    return res.toString();
  }


private static void addAllLabelsHNH(Tree node, Collection<Tree> trees, Collection<String> res){
    boolean head = true;
    HeadFinder hF = new CollinsHeadFinder();
    
    Tree previous = node;

    for(Tree t : trees){
      // Once a node on the path is neither the previous node nor its head, head stays false for
      // every later label.
      if(head && t != previous && hF.determineHead(t) != previous){
        head=false;
      }
      res.add(t.label().value()+head);
    }
  }

  private static void addAllLabels(Collection<Tree> trees, Collection<String> res){
    for(Tree t : trees){
          res.add(t.label().value());
    }
  }

private ArrayList<String> paths(Tree t){
  Tree common = LeafPathsExtractor.leastCommonAncestor(t, predNode, root);
  ArrayList<Tree> path1 = LeafPathsExtractor.rootPath(t, common);
  ArrayList<Tree> path2 = LeafPathsExtractor.rootPath(predNode,common);
  ArrayList<String> res = new ArrayList<String>();
  addAllLabels(path1, res);
  res.add("STOP");
  addAllLabels(path2, res);
  return res;
}

@Override
public String[] prefixedValues(Tree t){
  ArrayList<String> res = paths(t);
  // The array has one extra slot at index 0 for the id. For example, five path labels give six
  // entries.
  String[] arr = new String[res.size()+1];
  arr[0] = idS.toString();
  for(int i=0;i<res.size();i++){
    arr[i+1] = (String)res.get(i);
  }
  return arr;
}


}
