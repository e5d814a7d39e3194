package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;

/**
 * Feature "NER": the named-entity label of the node's head word, read from the NER file that
 * SRLTransformer.setNERFile names ("index:label" pairs, one line a tree); "NONE" without one.
 */
class NERExtractor extends PredRootNodeExtractor {

  private static final long serialVersionUID = 4087126412962580412L;

  public NERExtractor() {
    idS = "NER";
  }

  @Override
  public String value(Tree t) {
    // The head leaf's position among the root's leaves is the index looked up in the NER data.
    Tree head = t.headTerminal(new edu.stanford.nlp.trees.CollinsHeadFinder());
    if (head == null) {
      return "NONE";
    }
    try {
      // Any NullPointerException from the lookup gives "NONE", not only a missing NER file.
      return SRLTransformer.getNERLabel(AnnotationUtils.getLeftTermNum(root, head));
    } catch (NullPointerException e) {
      // no NER file read
      return "NONE";
    }
  }
}
