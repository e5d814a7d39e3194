/*
 * Computes the tree path from a node to the predicate. When the node's label lists covert IDs, it
 * also tries the path from each addressed node and keeps the shortest one found.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Trees;
import edu.stanford.nlp.util.IntPair;

import java.util.List;

class HiddenPredPathExtractor extends PredRootNodeExtractor {
  public HiddenPredPathExtractor() {
    idS = "HIDDEN_PATH";
    lexicalized = false;
  }
  private static final long serialVersionUID = 399579093263530413L;

  @Override
  public String value(Tree t) {
    List<String> pathList = Trees.pathNodeToNode(t,predNode,root);
    List<IntPair> emptyIds = ((CoreLabel) t.label()).get(CoreAnnotations.CovertIDAnnotation.class);    
    boolean dump = false;
    if(emptyIds != null) {
      for(IntPair covertId : emptyIds) {
        // If an addressed node lies outside root, the tree is printed and the ordinary path is
        // returned at once, skipping any remaining IDs.
        Tree covert = AnnotationUtils.addressedNode(covertId.getSource(), covertId.getTarget(), root);
        if(!root.dominates(covert)) {
          root.pennPrint();
          return pathList.toString();
        }
        List<String> covertPathList = Trees.pathNodeToNode(covert,predNode,root);
        // Only a strictly shorter path replaces the current one, so ties keep the earlier path.
        if(covertPathList.size() < pathList.size()) {
          pathList = covertPathList;
          dump = true;
        }
      }
    }
    
    if(dump)
      System.err.println("HiddenPath: " + pathList);
    return pathList.toString();    
  }
}
