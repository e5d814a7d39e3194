package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Filter;

/**
 * Feature "ARG_REL_SUBSUBCAT": as SubSubcatExtractor, but around the node instead of the
 * predicate: the node's grandparent over its children and the children of the node's parent, the
 * node's own category marked with "_C"; "null" without a grandparent.
 */
class ArgRelativeSubSubcatExtractor extends PredRootNodeExtractor {

  private static final long serialVersionUID = 7359207345815209944L;

  public ArgRelativeSubSubcatExtractor() {
    idS = "ARG_REL_SUBSUBCAT";
    lexicalized = false;
  }

  @Override
  public String value(final Tree t) {
    final Tree parent = getParent(t);
    final Tree grandParent = getGrandParent(t);
    // The value here is the lowercase "null", not the NULL of the other extractors. A node
    // directly under the root gets it too.
    if (parent == null || grandParent == null) {
      return "null";
    }
    // The filter keeps the grandparent, its children and the parent's children; the rest of the
    // subtree is spliced out.
    Tree sub = grandParent.spliceOut(new Filter<Tree>() {
      private static final long serialVersionUID = 4511632204327796376L;

      public boolean accept(Tree n) {
        return n == grandParent || grandParent.objectIndexOf(n) >= 0 || parent.objectIndexOf(n) >= 0;
      }
    }, new LabeledScoredTreeFactory());
    // the spliced tree has new nodes; the node is found again among its parent's children
    Tree subParent = sub.getChild(grandParent.objectIndexOf(parent));
    Tree mark = subParent.getChild(parent.objectIndexOf(t));
    // The value is changed on a fresh CoreLabel, so the mark goes on a label of this node's own.
    mark.setLabel(new CoreLabel(mark.label()));
    mark.label().setValue(mark.label().value() + PredRootListNodeExtractor.C);
    return sub.toString();
  }
}
