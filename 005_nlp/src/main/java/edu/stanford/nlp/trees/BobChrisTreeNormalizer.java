package edu.stanford.nlp.trees;

import edu.stanford.nlp.util.Filter;

import java.util.Collections;

/**
 * Makes context-free trees of Penn Treebank trees: categories lose their functional tags and
 * indices ("NP-SBJ-1" becomes "NP"), the unlabeled top node becomes ROOT, empty elements
 * (-NONE- and their words) go with the phrases that are left empty, and a node whose only child
 * has the same category is replaced by that child.
 */
public class BobChrisTreeNormalizer extends TreeNormalizer {

  private static final long serialVersionUID = -1005188028979810143L;

  private static final String ROOT = "ROOT";
  private static final String EMPTY = "-NONE-";

  protected final TreebankLanguagePack tlp;

  public BobChrisTreeNormalizer() {
    this(new PennTreebankLanguagePack());
  }

  protected BobChrisTreeNormalizer(TreebankLanguagePack tlp) {
    this.tlp = tlp;
  }

  @Override
  public String normalizeTerminal(String leaf) {
    // Interning lets the many repeated words of a treebank share one String each.
    return leaf.intern();
  }

  @Override
  public String normalizeNonterminal(String category) {
    // A null or empty category is the unlabeled outer bracket of a Penn tree, and it becomes ROOT.
    if (category == null || category.isEmpty()) {
      return ROOT;
    }
    return tlp.basicCategory(category).intern();
  }

  @Override
  public Tree normalizeWholeTree(Tree tree, TreeFactory tf) {
    if (tf == null) {
      tf = tree.treeFactory();
    }
    Tree t = tree.prune(new Filter<Tree>() {
      private static final long serialVersionUID = 1L;

      public boolean accept(Tree node) {
        return node.isLeaf() || !EMPTY.equals(node.value());
      }
    }, tf);
    // Null when nothing is left, as for a tree of empty elements only; PennTreeReader then skips
    // it.
    if (t == null) {
      return null;
    }
    t = t.spliceOut(new Filter<Tree>() {
      private static final long serialVersionUID = 1L;

      public boolean accept(Tree node) {
        // A node is kept unless it has one child of its own category. Preterminals are always
        // kept, since the tag of (, ,) equals its word and splicing would lose the tag.
        return node.numChildren() != 1 || node.isPreTerminal() || node.value() == null
            || !node.value().equals(node.getChild(0).value());
      }
    }, tf);
    // A new ROOT goes on top only when the top node is not already ROOT.
    if (!ROOT.equals(t.value())) {
      t = tf.newTreeNode(ROOT, Collections.singletonList(t));
    }
    return t;
  }
}
