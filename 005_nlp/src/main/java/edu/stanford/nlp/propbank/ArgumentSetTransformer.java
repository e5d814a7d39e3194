package edu.stanford.nlp.propbank;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeTransformer;

import java.util.Map;

/**
 * Marks the nodes of a labelling on their tree, in place: a node with label ARG0 in the map gets
 * the category NP-ARG0, the predicate (REL) VBD-REL. Only the nodes of the map themselves (found by
 * identity) are marked; untransformTree takes the marks off again.
 */
public class ArgumentSetTransformer implements TreeTransformer {

  private final Map<Tree, String> labelMap;

  public ArgumentSetTransformer(Map<Tree, String> labelMap) {
    this.labelMap = labelMap;
  }

  public Tree transformTree(Tree t) {
    for (Tree node : t) {
      String label = labelOf(node);
      if (label != null) {
        node.label().setValue(node.value() + "-" + label);
      }
    }
    return t;
  }

  public Tree untransformTree(Tree t) {
    for (Tree node : t) {
      String label = labelOf(node);
      String v = node.value();
      // The suffix check leaves unmarked nodes alone, so a second call changes nothing. For
      // "NP-ARG0" with label "ARG0", 4 + 1 = 5 characters are cut, leaving "NP".
      if (label != null && v.endsWith("-" + label)) {
        node.label().setValue(v.substring(0, v.length() - label.length() - 1));
      }
    }
    return t;
  }

  /**
   * The map is searched by reference (==), not by Tree.equals, so a node with the same structure
   * that is a different object is never marked. Each lookup walks the whole map.
   */
  private String labelOf(Tree node) {
    for (Map.Entry<Tree, String> e : labelMap.entrySet()) {
      if (e.getKey() == node) {
        return e.getValue();
      }
    }
    return null;
  }
}
