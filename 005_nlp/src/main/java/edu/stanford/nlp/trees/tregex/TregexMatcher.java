package edu.stanford.nlp.trees.tregex;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.tregex.TregexPattern.Node;
import edu.stanford.nlp.trees.tregex.TregexPattern.Relation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Finds the matches of a {@link TregexPattern} in one tree. Nodes are told apart by identity, and
 * parents and sisters are those within the tree given. A match is a node that the pattern's top
 * node answers to, with the nodes that the names stand for; one node can match in several ways
 * (a pattern {@code __ $-- __=x} matches once for each left sister x), and {@link #find} visits
 * each distinct way, nodes in preorder.
 */
public class TregexMatcher {

  private final TregexPattern pattern;

  private final Tree root;

  /**
   * Maps each child to its parent by identity, so equal subtrees in different places stay apart.
   * The root has no entry, so it has no parent and no sisters.
   */
  private final Map<Tree, Tree> parents = new IdentityHashMap<Tree, Tree>();

  /** The named nodes of the match being tried. */
  private final Tree[] slots;

  /**
   * Both fields are null when there is no current match.
   */
  private Tree match;

  private Tree[] named;

  /**
   * The preorder walk used by find. It is null until the first find and again after reset.
   */
  private Iterator<Tree> nodes;

  private Tree node;

  /**
   * Holds the distinct matches at node and which of them find hands out next.
   */
  private List<Tree[]> atNode = Collections.emptyList();

  private int next;

  TregexMatcher(TregexPattern pattern, Tree root) {
    this.pattern = pattern;
    this.root = root;
    // There is one slot per distinct name; a name used twice in the pattern shares one slot.
    slots = new Tree[pattern.names.size()];
    for (Tree t : root) {
      for (Tree kid : t.children()) {
        parents.put(kid, t);
      }
    }
  }

  /** Whether the pattern matches at t itself; if so, its first match becomes the current one. */
  public boolean matchesAt(Tree t) {
    match = null;
    named = null;
    // The slots are copied at the moment the whole pattern holds, because matchNode restores them
    // on the way back.
    if (matchNode(pattern.root, t, () -> {
      named = slots.clone();
      return true;
    })) {
      match = t;
      return true;
    }
    return false;
  }

  /** Whether the pattern matches at the root of the tree. */
  public boolean matches() {
    return matchesAt(root);
  }

  /** Moves to the next match in the tree; false, and no current match, when there is none left. */
  public boolean find() {
    if (nodes == null) {
      nodes = root.iterator();
    }
    // Skips nodes with no match. A node with several distinct matches is returned once per match
    // before the walk moves on.
    while (next >= atNode.size()) {
      if (!nodes.hasNext()) {
        match = null;
        named = null;
        return false;
      }
      node = nodes.next();
      atNode = allAt(node);
      next = 0;
    }
    match = node;
    named = atNode.get(next++);
    return true;
  }

  /** Makes {@link #find} start again from the root. */
  public void reset() {
    // The current match stays until the next find.
    nodes = null;
    atNode = Collections.emptyList();
    next = 0;
  }

  /** The node of the current match. */
  public Tree getMatch() {
    return match;
  }

  /** The node that name stands for in the current match, or null. */
  public Tree getNode(String name) {
    Integer slot = pattern.names.get(name);
    // Both an unknown name and the lack of a current match give null.
    return slot == null || named == null ? null : named[slot];
  }

  /** Every distinct way that the pattern matches at t. */
  private List<Tree[]> allAt(Tree t) {
    List<Tree[]> all = new ArrayList<Tree[]>();
    // The continuation returns false so that the search backtracks through every way of matching.
    // A set of named nodes already recorded is skipped, because different paths can bind the same
    // nodes. With no names, every way looks alike, so a node gives at most one match.
    matchNode(pattern.root, t, () -> {
      for (Tree[] seen : all) {
        if (sameNodes(seen, slots)) {
          return false;
        }
      }
      all.add(slots.clone());
      return false;
    });
    return all;
  }

  private static boolean sameNodes(Tree[] a, Tree[] b) {
    for (int i = 0; i < a.length; i++) {
      // Compares by identity, in line with how nodes are told apart.
      if (a[i] != b[i]) {
        return false;
      }
    }
    return true;
  }

  /** Whether n matches at t so that then goes through; the slots are as before on return. */
  private boolean matchNode(Node n, Tree t, BooleanSupplier then) {
    if (!n.description.matches(t)) {
      return false;
    }
    if (n.slot < 0) {
      return matchRelations(n, 0, t, then);
    }
    // The old binding is saved and put back, so whether the try succeeds or fails, the next
    // candidate starts from the same slots.
    Tree old = slots[n.slot];
    slots[n.slot] = t;
    boolean found = matchRelations(n, 0, t, then);
    slots[n.slot] = old;
    return found;
  }

  private boolean matchRelations(Node n, int i, Tree t, BooleanSupplier then) {
    // All relations hold, so control passes to the continuation, which may carry on with an outer
    // node's remaining relations.
    if (i == n.relations.size()) {
      return then.getAsBoolean();
    }
    Relation r = n.relations.get(i);
    for (Tree candidate : related(r, t)) {
      // The next relation is tried inside the continuation, so if a later relation fails, the loop
      // moves on to the next candidate for this one.
      if (matchNode(r.target, candidate, () -> matchRelations(n, i + 1, t, then))) {
        return true;
      }
    }
    return false;
  }

  /** The nodes that stand in relation r to t. */
  private List<Tree> related(Relation r, Tree t) {
    List<Tree> l = new ArrayList<Tree>();
    Tree parent = parents.get(t);
    Tree[] kids = t.children();
    List<Tree> sisters = parent == null ? Collections.<Tree>emptyList() : Arrays.asList(parent.children());
    // k is -1 at the root; sisters is then empty, so every sister case below gives nothing.
    int k = parent == null ? -1 : parent.objectIndexOf(t);
    switch (r.op) {
      case "<":
        l.addAll(Arrays.asList(kids));
        break;
      case ">":
        if (parent != null) {
          l.add(parent);
        }
        break;
      case "<<":
        l.addAll(t.subTreeList());
        // Drops the first entry, t itself, so that t does not dominate itself.
        l.remove(0);
        break;
      case ">>-":
        // Climbs while the current node is its parent's last child; each such ancestor has t as
        // its rightmost descendant.
        for (Tree c = t, p = parent; p != null && p.getChild(p.numChildren() - 1) == c; c = p, p = parents.get(p)) {
          l.add(p);
        }
        break;
      case ">-":
        if (parent != null && k == sisters.size() - 1) {
          l.add(parent);
        }
        break;
      case ">,":
        if (parent != null && k == 0) {
          l.add(parent);
        }
        break;
      case "<,":
        // Gives at most the first child; a leaf gives none.
        l.addAll(Arrays.asList(kids).subList(0, Math.min(1, kids.length)));
        break;
      case "<:":
        if (kids.length == 1) {
          l.add(kids[0]);
        }
        break;
      case "$+":
        // With k=1 of 3 sisters this is subList(2,3), the next sister; for the last sister, k=2,
        // it is subList(3,3), which is empty.
        l.addAll(sisters.subList(Math.min(k + 1, sisters.size()), Math.min(k + 2, sisters.size())));
        break;
      case "$-":
        // With k=0 this is subList(0,0), so the first sister has no previous one.
        l.addAll(sisters.subList(Math.max(k - 1, 0), Math.max(k, 0)));
        break;
      case "$++":
        l.addAll(sisters.subList(Math.min(k + 1, sisters.size()), sisters.size()));
        break;
      case "$--":
        l.addAll(sisters.subList(0, Math.max(k, 0)));
        break;
      case "<+":
        chainDown(r, t, l);
        break;
      // parseNode takes operators only from RELATIONS, so the only one left here is ">+".
      default: // ">+"
        // Every parent is added, but the walk goes above it only if it matches the chain. The
        // topmost node added is therefore the first non-matching ancestor, and it need not match.
        for (Tree p = parent; p != null; p = r.chain.matches(p) ? parents.get(p) : null) {
          l.add(p);
        }
    }
    return l;
  }

  /** The nodes below t reached through nodes that match the chain's description. */
  private static void chainDown(Relation r, Tree t, List<Tree> l) {
    // Every child is a candidate, but only children matching the chain are descended into;
    // candidates come in preorder.
    for (Tree kid : t.children()) {
      l.add(kid);
      if (r.chain.matches(kid)) {
        chainDown(r, kid, l);
      }
    }
  }
}
