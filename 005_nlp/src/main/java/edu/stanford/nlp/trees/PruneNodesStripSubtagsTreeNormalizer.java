package edu.stanford.nlp.trees;

import edu.stanford.nlp.util.Filter;

/**
 * Removes the nodes that a filter rejects (with all below them, and the phrases left empty) and
 * strips functional tags and indices from the categories of the phrases and preterminals.
 */
public class PruneNodesStripSubtagsTreeNormalizer extends TreeNormalizer {

  private static final long serialVersionUID = 4405225327355773532L;

  private final Filter<Tree> filter;
  /**
   * This always uses the English categories, whatever treebank the trees come from.
   */
  private final TreebankLanguagePack tlp = new PennTreebankLanguagePack();

  public PruneNodesStripSubtagsTreeNormalizer(Filter<Tree> filter) {
    this.filter = filter;
  }

  @Override
  public Tree normalizeWholeTree(Tree tree, TreeFactory tf) {
    // With no factory given, the tree's own factory makes the pruned copy.
    Tree t = tree.prune(filter, tf == null ? tree.treeFactory() : tf);
    if (t != null) {
      for (Tree node : t) {
        // Leaves are words and are left alone, since "well-known" would otherwise be cut to
        // "well".
        if (!node.isLeaf() && node.label() != null && node.value() != null) {
          node.label().setValue(tlp.basicCategory(node.value()));
        }
      }
    }
    return t;
  }
}
