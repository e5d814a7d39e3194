package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeTransformer;

/**
 * Marks infinitival verb phrases, in place: a VP whose head is "to" (head tag TO, as
 * HeadWordTagTransformer sets it) gets the category VP-INF, so that paths through it tell
 * infinitives apart. The tree's labels must be CoreLabels with their heads.
 */
public class InfinitivalTransformer implements TreeTransformer {

  public Tree transformTree(Tree t) {
    for (Tree node : t) {
      // Only CoreLabels carry the head tag; other labels are left as they are. Matching exactly
      // "VP" means a second run changes nothing.
      if (node.label() instanceof CoreLabel && "VP".equals(node.value())
          && "TO".equals(((CoreLabel) node.label()).tag())) {
        node.label().setValue("VP-INF");
      }
    }
    // This returns the same tree, changed in place.
    return t;
  }
}
