package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;

/**
 * Feature "missing-subject": "true" when the lowest clause (S) above the predicate has no subject
 * with words, i.e. no NP child before its VP or only an empty one (control and raising clauses,
 * imperatives), else "false".
 */
class IsMissingSubject extends PredRootNodeExtractor {

  private static final long serialVersionUID = -7937305460770102133L;

  String value;

  public IsMissingSubject() {
    idS = "missing-subject";
    // The value is computed once per predicate in update and is the same for every node.
    predicateGlobal = true;
  }

  @Override
  void update() {
    Tree clause = predNode.parent(root);
    // startsWith("S") also stops at SBAR, SINV or SQ. If no such clause lies above the predicate's
    // parent, the value is true.
    while (clause != null && !clause.label().value().startsWith("S")) {
      clause = clause.parent(root);
    }
    boolean missing = true;
    if (clause != null) {
      for (Tree child : clause.children()) {
        String label = child.label().value();
        // Only children before the first VP count, so an NP after it is not taken as a subject.
        if (label.startsWith("VP")) {
          break;
        }
        if (label.startsWith("NP") && !AnnotationUtils.isEmpty(child)) {
          missing = false;
        }
      }
    }
    value = Boolean.toString(missing);
  }

  @Override
  public String value(Tree t) {
    return value;
  }
}
