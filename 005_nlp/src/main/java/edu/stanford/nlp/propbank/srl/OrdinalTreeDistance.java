package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Trees;

import java.util.List;

/**
 * Feature "TREE_DISTANCE": the number of nodes on the path from the node to the predicate (the
 * length of the PATH feature), e.g. 4 for the subject of "John joined the board".
 */
class OrdinalTreeDistance extends PredRootNodeExtractor {

  private static final long serialVersionUID = 5212098713364409270L;

  public OrdinalTreeDistance() {
    idS = "TREE_DISTANCE";
    lexicalized = false;
  }

  @Override
  public String value(Tree t) {
    List<String> path = Trees.pathNodeToNode(t, predNode, root);
    // Counts path elements, not characters; NULL when no path between the node and the predicate
    // is found.
    return path == null ? NULL : Integer.toString(path.size());
  }
}
