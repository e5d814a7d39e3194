package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.Tree;

/**
 * Feature "HEAD_PATH_LENGTH": the number of head steps from the node down to the preterminal of
 * its head word (0 for a preterminal), as the Collins head rules find them.
 */
class NodeHeadPathLengthExtractor extends AbstractNodeExtractor {

  private static final long serialVersionUID = -6603311264452366640L;

  /**
   * One head finder shared by all instances.
   */
  static final HeadFinder hf = new CollinsHeadFinder();

  public NodeHeadPathLengthExtractor() {
    idS = "HEAD_PATH_LENGTH";
    lexicalized = false;
  }

  @Override
  public String value(Tree t) {
    int length = 0;
    Tree node = t;
    // Stops at a preterminal or leaf, or when no head is found; e.g. NP over a single NN gives 1,
    // and S over VP over VBD gives 2.
    while (node != null && !node.isLeaf() && !node.isPreTerminal()) {
      node = hf.determineHead(node);
      length++;
    }
    return Integer.toString(length);
  }
}
