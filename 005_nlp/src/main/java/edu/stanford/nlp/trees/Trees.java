package edu.stanford.nlp.trees;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static helpers for nodes within a tree. Nodes are found by identity (==), and leaves are
 * counted with the empty elements, so leaf positions agree with the tree as read.
 */
public class Trees {

  private Trees() {
  }

  /** The number of leaves of root left of t, or -1 if t is not in root. */
  public static int leftEdge(Tree t, Tree root) {
    // A one-element array serves as a counter shared across the recursion.
    int[] count = {0};
    return leftEdge(t, root, count) ? count[0] : -1;
  }

  private static boolean leftEdge(Tree t, Tree node, int[] count) {
    if (node == t) {
      return true;
    }
    // Only leaves before t are counted. When t is itself a leaf, it returns before being counted.
    if (node.isLeaf()) {
      count[0]++;
      return false;
    }
    for (Tree kid : node.children()) {
      if (leftEdge(t, kid, count)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The leaf index just after t's last leaf (the left edge plus t's number of leaves), or -1 if
   * t is not in root.
   */
  public static int rightEdge(Tree t, Tree root) {
    int left = leftEdge(t, root);
    // This end is exclusive. In (S (NP (DT the) (NN cat)) (VP (VBD sat))), NP spans 0 to 2, where
    // setSpans gives (0,1).
    return left < 0 ? -1 : left + t.getLeaves().size();
  }

  /** The leaves of t, left to right. */
  public static List<Tree> leaves(Tree t) {
    return t.getLeaves();
  }

  /** The nodes from root down to t, both included (root first), or null if t is not in root. */
  public static List<Tree> pathFromRoot(Tree t, Tree root) {
    List<Tree> path = root.dominationPath(t);
    if (path != null) {
      // dominationPath returns a fresh list, so reversing it affects nothing else.
      Collections.reverse(path);
    }
    return path;
  }

  /**
   * The path from one node to another as strings: "up-" and the category of each node from
   * "from" up to their lowest common ancestor (that one included), then "down-" and the category
   * of each node below it down to "to". For NN to VBD in (S (NP (NN it)) (VP (VBD fell))) it is
   * [up-NN, up-NP, up-S, down-VP, down-VBD]. Null if either node is not in root.
   */
  public static List<String> pathNodeToNode(Tree from, Tree to, Tree root) {
    List<Tree> fromPath = pathFromRoot(from, root);
    List<Tree> toPath = pathFromRoot(to, root);
    if (fromPath == null || toPath == null) {
      return null;
    }
    int last = 0;
    int min = Math.min(fromPath.size(), toPath.size());
    // Both paths start at root, so last is at least 1, and last - 1 indexes the lowest common
    // ancestor.
    while (last < min && fromPath.get(last) == toPath.get(last)) {
      last++;
    }
    List<String> path = new ArrayList<String>();
    // The ancestor is listed once, as "up-". When from == to, the result is a single "up-" entry.
    for (int i = fromPath.size() - 1; i >= last - 1; i--) {
      path.add("up-" + fromPath.get(i).value());
    }
    for (int i = last; i < toPath.size(); i++) {
      path.add("down-" + toPath.get(i).value());
    }
    return path;
  }

  /** The lowest node of root that has both t1 and t2 at or below it, or null. */
  public static Tree getLowestCommonAncestor(Tree t1, Tree t2, Tree root) {
    return root.joinNode(t1, t2);
  }

  /** Puts replacement where node is in root (node is found by identity); the root itself stays. */
  public static void replaceNode(Tree node, Tree replacement, Tree root) {
    Tree parent = node.parent(root);
    if (parent != null) {
      // The node is found by identity. When node is root or not in root, parent is null and
      // nothing changes.
      parent.setChild(parent.objectIndexOf(node), replacement);
    }
  }
}
