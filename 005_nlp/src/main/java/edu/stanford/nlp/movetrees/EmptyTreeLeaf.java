package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.LabeledScoredTreeNode;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeFactory;

import java.util.List;

/**
 * A leaf that stands for an empty element of a treebank tree (such as *T*-1 or the null
 * complementizer 0): it has a type (such as "aTrace" or "nullComp") and, for a trace, the node
 * that the trace points to (its antecedent), or null. Its yield is empty, as an empty element
 * has no words. An empty leaf equals only an empty leaf of the same type and label, so that it
 * is never mistaken for a word that is spelled the same.
 */
public class EmptyTreeLeaf<T> extends LabeledScoredTreeNode {

  private static final long serialVersionUID = -4316212386404125765L;

  private T emptyType;
  private Tree traceTo;

  public EmptyTreeLeaf(Label label, T emptyType) {
    this(label, emptyType, null);
  }

  public EmptyTreeLeaf(Label label, T emptyType, Tree traceTo) {
    super(label);
    this.emptyType = emptyType;
    this.traceTo = traceTo;
  }

  public T emptyType() {
    return emptyType;
  }

  public void setEmptyType(T emptyType) {
    this.emptyType = emptyType;
  }

  public Tree traceTo() {
    return traceTo;
  }

  public void setTraceTo(Tree traceTo) {
    this.traceTo = traceTo;
  }

  /** Its leaf copies (as TreeUtils.safeDeepCopy makes them) are empty leaves of its type. */
  @Override
  public TreeFactory treeFactory() {
    return new LabeledScoredTreeFactory(label().labelFactory()) {
      @Override
      public Tree newLeaf(Label label) {
        return new EmptyTreeLeaf<T>(super.newLeaf(label).label(), emptyType, traceTo);
      }
    };
  }

  @Override
  public List<Label> yield(List<Label> y) {
    return y;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof EmptyTreeLeaf) || !super.equals(o)) {
      return false;
    }
    Object type = ((EmptyTreeLeaf<?>) o).emptyType;
    return emptyType == null ? type == null : emptyType.equals(type);
  }

  @Override
  public int hashCode() {
    return super.hashCode() * 31 + (emptyType == null ? 0 : emptyType.hashCode());
  }
}
