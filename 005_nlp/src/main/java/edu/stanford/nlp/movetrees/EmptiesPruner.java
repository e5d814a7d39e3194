package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeNormalizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Prunes, in place, nodes whose single child is an EmptyTreeLeaf of a type in pruneTypes. It also
 * normalizes each surviving child's label with tn.
 */
class EmptiesPruner<T> {

  private TreeNormalizer tn;
  private Collection<T> pruneTypes;

  /** Create a EmptiesPruner which will prune (at the root) leaves
   *  labeled with each of the emptyType strings in pruneTypes.
   */
  public EmptiesPruner(Collection<T> pruneTypes, TreeNormalizer tn) {
    this.pruneTypes = pruneTypes;
    this.tn = tn;
    if (Verbose.verbose) {
      System.err.println("#### Set prunable types collection to:\n" + pruneTypes);
    }
  }

  public void pruneEmpties(Tree t) {
    pruneEmptiesHelper(t);
  }

  /**
   * Works post-order, so a child is pruned and normalized before its parent looks at it. A node
   * left with no surviving kids comes back as null and its parent drops it.
   */
  public Tree pruneEmptiesHelper(Tree t) { // returns null if you get pruned
    if (t == null || t.isLeaf()) {
      return t;
    } else {
      Tree[] kids = t.children();
      List<Tree> newKids = new ArrayList<Tree>(kids.length);
      for (int i = 0, n = kids.length; i < n; i++) {
        Tree newKid = pruneEmptiesHelper(kids[i]);
        if (newKid != null) {
          // normalize label of each child
          if (newKid.isLeaf()) {
            newKid.label().setValue(tn.normalizeTerminal(newKid.label().value()));
          } else {
            newKid.label().setValue(tn.normalizeNonterminal(newKid.label().value()));
          }
          // remove empty SBARs (SBARs with no kids)
          if (newKid.label().value().equals("SBAR") && newKid.children().length == 0) {
            continue;
          }
          // determine whether to prune this child because it's an empty node of the appropriate type
          if (newKid.isLeaf()) {
            newKids.add(newKid);
          } else {
            if (newKid.children().length > 1) {
              newKids.add(newKid);
            } else {
              // This is reached only for a non-leaf with exactly one child. The child is dropped
              // only if it is an EmptyTreeLeaf whose type is listed.
              Tree firstKid = newKid.children()[0];
              if (!(firstKid instanceof EmptyTreeLeaf) || !pruneTypes.contains(((EmptyTreeLeaf) firstKid).emptyType())) {
                newKids.add(newKid);
              }
            }
          }
        }
      }
      // An empty result becomes null, so the emptiness cascades up to the caller.
      if (newKids.size() == 0) {
        return null;
      } else {
        t.setChildren(newKids);
      }
      return t;
    }
  }

}
