package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

/**
 * Feature "SEM_HW": the head word of the node under semantic heads (the main verb rather than an
 * auxiliary, the noun rather than a preposition's object marker); a leaf is its own head word.
 */
class SemanticHeadWordExtractor extends AbstractNodeExtractor {

  private static final long serialVersionUID = 1306391713373432011L;

  public SemanticHeadWordExtractor() {
    idS = "SEM_HW";
  }

  @Override
  public String value(Tree t) {
    Tree head = t.headTerminal(LeafPathsExtractor.semanticHeadFinder);
    return head == null ? NULL : head.value();
  }
}
