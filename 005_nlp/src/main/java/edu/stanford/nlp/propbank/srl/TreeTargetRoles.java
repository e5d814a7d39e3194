/*
 * Holds one parse tree, the node of its predicate, a map from argument nodes to role labels, and a
 * score, with plain accessors.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

import java.util.Map;

public class TreeTargetRoles
{

  public Tree tree;

  public Tree predNode;

  public Map<Tree, String> argMap;
  
  double score;

  public String toString()
  {
    // The score is not included in this text.
    StringBuilder sb = new StringBuilder();
    sb.append("tree: ").append(tree).append("\n");
    sb.append("pred: ").append(predNode).append("\n");
    sb.append("argMap: ").append(argMap).append("\n");
    return sb.toString();
  }

  public Tree tree()
  {
    return tree;
  }

  public void setMap(Map<Tree, String> map)
  {

    // Stores the given map itself, so later changes to it show through argMap.
    this.argMap = map;
  }

  public Tree predNode()
  {
    return predNode;
  }

  public Map<Tree, String> argMap()
  {
    return argMap;
  }

  public TreeTargetRoles(Tree tree, Tree predNode,
      Map<Tree, String> argMap)
  {
    // Without a score, 0.0 is used.
    this(tree, predNode, argMap, 0.0);
  }

  public TreeTargetRoles(Tree tree, Tree predNode,
      Map<Tree, String> argMap, double score)
  {
    super();
    this.tree = tree;
    this.predNode = predNode;
    this.argMap = argMap;
    this.score=score;
  }

 

}
