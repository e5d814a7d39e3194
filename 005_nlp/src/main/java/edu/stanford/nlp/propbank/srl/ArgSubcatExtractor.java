package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;

/**
 * Feature "ARG_SUBCAT": the rule that expands the node itself, such as "PP -> IN NP"; empty
 * children are left out, as in SubcatExtractor. A preterminal gives its tag alone.
 */
class ArgSubcatExtractor extends PredRootNodeExtractor {

  private static final long serialVersionUID = -6997658113593683924L;

  public ArgSubcatExtractor() {
    idS = "ARG_SUBCAT";
    lexicalized = false;
  }

  /** "LABEL -> CHILD ..." for t, with marked (if not null) after the child that is that node. */
  static String rule(Tree t, Tree marked) {
    StringBuilder sb = new StringBuilder();
    sb.append(t.label().value());
    // A preterminal gives "NN" rather than "NN -> word".
    if (t.isPreTerminal()) {
      return sb.toString();
    }
    sb.append(" ->");
    for (Tree child : t.children()) {
      if (AnnotationUtils.isEmpty(child)) continue;
      sb.append(" ").append(child.label().value());
      // The comparison is by identity, so only that very node is marked, not another with the same
      // category.
      if (child == marked) {
        sb.append(PredRootListNodeExtractor.C);
      }
    }
    // When every child is empty, the result ends in "X ->" with nothing after.
    return sb.toString();
  }

  @Override
  public String value(Tree t) {
    // A leaf has no rule, so its word stands as the value.
    if (t.isLeaf()) {
      return t.value();
    }
    return rule(t, null);
  }
}
