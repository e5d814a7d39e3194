package edu.stanford.nlp.trees;

import java.util.ArrayList;
import java.util.List;

/** Runs its transformers one after another, each on the tree that the one before made. */
public class CompositeTreeTransformer implements TreeTransformer {

  private final List<TreeTransformer> transformers = new ArrayList<TreeTransformer>();

  public void addTransformer(TreeTransformer tt) {
    transformers.add(tt);
  }

  public Tree transformTree(Tree t) {
    for (TreeTransformer tt : transformers) {
      // Transformers run in the order they were added; each gets whatever the one before returned.
      t = tt.transformTree(t);
    }
    return t;
  }
}
