package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.Tree;

/**
 * Feature "is-infinitival": "true" if a VP ancestor of the predicate is tagged TO, else "false".
 */
class IsPredicateInfinitival extends PredRootNodeExtractor {

  private static final long serialVersionUID = 6560282016243961023L;
  String value;

  public IsPredicateInfinitival() {
    idS = "is-infinitival";
  }

  /**
   * Walks up the chain of VP ancestors of the predicate node and records
   * whether one of them is tagged TO.
   */
  @Override
  void update() {
    
    Tree node = predNode;
    
    // Climbing stops at the first parent whose value does not start with "VP", which gives false.
    // A VP tagged TO gives true at once.
    while (true) {
      Tree parent = node.parent(root);
      CoreLabel coreLabel = (CoreLabel) parent.label();
      if (coreLabel.value() != null && coreLabel.value().startsWith("VP")) {
        if (coreLabel.tag().equals("TO")) {
          value = Boolean.toString(true);
          return;
        }
        node = parent;
      } else {
        break;
      }
    }
    value = Boolean.toString(false);
  }

  /**
   * Returns the result of the last update(), whatever tree is passed.
   */
  @Override
  public String value(Tree t) {
    return value;
  }

}
