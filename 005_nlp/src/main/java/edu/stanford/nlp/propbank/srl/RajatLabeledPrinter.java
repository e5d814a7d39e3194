/*
 * Turns a TreeTargetRoles into text of the form role(predWord-i, argWord-j), with one entry for
 * each leaf of each argument node. i and j are positions in an index that is rebuilt for every
 * tree. apply first fills that index from the tree's leaves. printTree then walks the argument
 * map, and printSubstance formats each predicate and argument leaf pair.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Function;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Index;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RajatLabeledPrinter implements Function {

  Index nodeIndex = new HashIndex();

  static String openBr = "(";

  static String dash = "-";

  static String closeBr = ")";

  static String comma = ",";

  static String space = " ";

  /**
   * The comma takes index 0, so the first leaf visited gets 1 and later leaves follow in the order
   * the tree iterator yields them.
   */
  private void hashIndices(Tree tree) {
    nodeIndex = new HashIndex();
    nodeIndex.add(comma);

    for (Iterator<Tree> it = tree.iterator(); it.hasNext();) {
      Tree node = it.next();
      if (node.isLeaf()) {
        nodeIndex.add(node);
      }
    }

  }

  public Object apply(Object o) {
    TreeTargetRoles tTTR = (TreeTargetRoles) o;
    hashIndices(tTTR.tree());
    // The first child of predNode is passed as the predicate leaf whose index appears in every
    // entry.
    return printTree(tTTR.tree(), tTTR.predNode().getChild(0), tTTR.argMap());
  }

  /**
   * Produces, for example, "ARG0(said-3, John-1) " for role ARG0, predicate leaf said at index 3
   * and argument leaf John at index 1. The trailing space separates consecutive entries.
   */
  public StringBuffer printSubstance(Tree tree, Tree predLeaf, Map<Tree, String> argMap, boolean isArg, String role) {
    StringBuffer s = new StringBuffer();
    s.append(role);
    s.append(openBr);
    s.append(predLeaf.label());
    s.append(dash);
    s.append(nodeIndex.indexOf(predLeaf));
    s.append(comma);
    s.append(space);
    s.append(tree.label());
    s.append(dash);
    s.append(nodeIndex.indexOf(tree));
    s.append(closeBr);
    s.append(space);

    return s;
  }

  public StringBuffer printTree(Tree tree, Tree predNode, Map<Tree, String> argMap) {
    StringBuffer sb = new StringBuffer();
    // Entries follow the map's key order, and every leaf under an argument node is printed as its
    // own relation with that node's role.
    for (Iterator<Tree> it = argMap.keySet().iterator(); it.hasNext();) {
      Tree node = it.next();
      String role = argMap.get(node);
      List<Tree> leaves = node.getLeaves();
      for (Tree leaf : leaves) {
        sb.append(printSubstance(leaf, predNode, argMap, true, role));
      }
    }
    return sb;
  }

}
