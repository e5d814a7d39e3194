package edu.stanford.nlp.trees;

import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.ling.LabelFactory;
import edu.stanford.nlp.ling.StringLabelFactory;

import java.util.List;

/**
 * Makes LabeledScoredTreeNodes. Labels come from the label factory: new ones from Strings, and
 * copies of the labels that it is given (so that trees made from another tree's labels do not
 * share them). Without a label factory, StringLabels are made from Strings, and a given label is
 * copied by its own class's factory.
 */
public class LabeledScoredTreeFactory implements TreeFactory {

  private final LabelFactory lf;

  public LabeledScoredTreeFactory() {
    this(null);
  }

  public LabeledScoredTreeFactory(LabelFactory lf) {
    this.lf = lf;
  }

  private Label newLabel(String str) {
    // Without a label factory, a new StringLabelFactory is made on each call.
    return (lf == null ? new StringLabelFactory() : lf).newLabel(str);
  }

  private Label copyLabel(Label label) {
    if (label == null) {
      return null;
    }
    // Without a label factory, the copy keeps the label's class, so a CoreLabel stays a CoreLabel.
    return (lf == null ? label.labelFactory() : lf).newLabel(label);
  }

  public Tree newLeaf(String word) {
    return new LabeledScoredTreeNode(newLabel(word));
  }

  public Tree newLeaf(Label label) {
    return new LabeledScoredTreeNode(copyLabel(label));
  }

  public Tree newTreeNode(String parent, List<Tree> children) {
    return new LabeledScoredTreeNode(newLabel(parent), children);
  }

  public Tree newTreeNode(Label parentLabel, List<Tree> children) {
    return new LabeledScoredTreeNode(copyLabel(parentLabel), children);
  }
}
