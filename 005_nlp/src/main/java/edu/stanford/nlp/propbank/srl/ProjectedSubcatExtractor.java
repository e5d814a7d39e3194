/*
 * Computes one subcategorization string per predicate. update takes the parent of the projected
 * predicate node and writes its label, "->", and the labels of its children other than "-NONE-".
 * value returns that cached string whatever tree it is given, so update must run first.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;

class ProjectedSubcatExtractor extends PredRootNodeExtractor {
  private static final long serialVersionUID = 5765981690298445970L;

  public ProjectedSubcatExtractor() {
    idS = "projected-subcat";
  }

  Tree projectedNode = null;

  String value = null;

  public void update() {
    projectedNode = AnnotationUtils.getProjectedPredNode(root, predNode);
    Tree predNodeParent = projectedNode.parent(root);
    Tree[] children = predNodeParent.children();
    StringBuilder sb = new StringBuilder();
    sb.append(predNodeParent.label().value()).append(" ->");
    for (Tree child : children) {
      // A VP over VBD, -NONE- and NP gives "VP -> VBD NP".
      if (!child.label().value().equals("-NONE-"))
        sb.append(" ").append(child.label().value());
    }
    value = sb.toString();
  }

  public String value(Tree t) {
    return value;
  }
}
