package edu.stanford.nlp.trees;

import edu.stanford.nlp.ling.CoreLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies a tree with a CoreLabel on every node (holding the old label's value, and its word and tag
 * where it has them), so that later steps can put annotations on the nodes. A leaf's word is its
 * value. The given tree is left as it is.
 */
public class CoreLabelTransformer implements TreeTransformer {

  private final TreeFactory tf = new LabeledScoredTreeFactory(CoreLabel.factory());

  public Tree transformTree(Tree t) {
    // A new label is built from the old one, so the given tree's labels are not changed.
    CoreLabel label = t.label() == null ? new CoreLabel() : new CoreLabel(t.label());
    if (t.isLeaf()) {
      if (label.word() == null) {
        // The word is taken from the value only when the old label had no word.
        label.setWord(label.value());
      }
      // tf copies the label again through CoreLabel.factory().
      return tf.newLeaf(label);
    }
    List<Tree> kids = new ArrayList<Tree>(t.numChildren());
    for (Tree kid : t.children()) {
      kids.add(transformTree(kid));
    }
    return tf.newTreeNode(label, kids);
  }
}
