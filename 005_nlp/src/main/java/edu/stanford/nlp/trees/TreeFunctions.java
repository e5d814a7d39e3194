package edu.stanford.nlp.trees;

import edu.stanford.nlp.util.Function;

/** Functions from trees to trees. */
public class TreeFunctions {

  /**
   * This class holds only static methods and has no instances.
   */
  private TreeFunctions() {
  }

  /**
   * A function that copies a tree with labels that hold a category (the old value), a word and a
   * tag (CoreLabels), ready for {@link Tree#percolateHeads}. The given tree is left as it is.
   */
  public static Function<Tree, Tree> getLabeledTreeToCategoryWordTagTreeFunction() {
    return new Function<Tree, Tree>() {
      // One transformer is made per function and reused for every tree it is applied to.
      private final TreeTransformer copier = new CoreLabelTransformer();

      public Tree apply(Tree t) {
        return copier.transformTree(t);
      }
    };
  }
}
