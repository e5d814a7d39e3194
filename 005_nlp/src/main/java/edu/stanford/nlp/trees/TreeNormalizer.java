package edu.stanford.nlp.trees;

import java.io.Serializable;

/**
 * Normalizes trees as they are read: their terminal and nonterminal Strings, then the whole tree.
 * This one changes nothing; subclasses strip or rename what their treebank needs.
 */
public class TreeNormalizer implements Serializable {

  private static final long serialVersionUID = 1540681875853883387L;

  public TreeNormalizer() {
  }

  public String normalizeTerminal(String leaf) {
    // Subclasses that change words here change what yield and taggedYield return.
    return leaf;
  }

  /** The category of a node; null for an unlabeled node (such as a treebank tree's root). */
  public String normalizeNonterminal(String category) {
    return category;
  }

  /** The tree to use (tf makes any new nodes); null drops the tree. */
  public Tree normalizeWholeTree(Tree tree, TreeFactory tf) {
    // The same object comes back, and tf is not used.
    return tree;
  }
}
