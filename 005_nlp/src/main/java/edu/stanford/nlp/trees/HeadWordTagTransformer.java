package edu.stanford.nlp.trees;

/**
 * Gives every node whose label has a word and tag (a CoreLabel, as CoreLabelTransformer makes)
 * the word and tag of its head, as CollinsHeadFinder finds it. The tree is changed in place and
 * returned.
 */
public class HeadWordTagTransformer implements TreeTransformer {

  private final HeadFinder hf = new CollinsHeadFinder();

  public Tree transformTree(Tree t) {
    // Labels are changed in place; transform a copy, such as one from CoreLabelTransformer, to
    // keep the original.
    t.percolateHeads(hf);
    return t;
  }
}
