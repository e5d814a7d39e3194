/*
 * Builds a non-lexical feature from the node's category and its marking annotation, joined by "-".
 * If the node has no marking, string concatenation produces values such as "NP-null".
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.Tree;

/**
 * Label of the node followed by its marking annotation.
 */
class LabelARGNodeExtractor extends AbstractNodeExtractor {

  private static final long serialVersionUID = 7477088403829847465L;

  public LabelARGNodeExtractor() {
    idS = "LABELARG";
    lexicalized = false;
  }

  @Override
  public String value(Tree t) {
    String cat = t.label().toString();
    Object marking = ((CoreLabel) t.label()).get(CoreAnnotations.MarkingAnnotation.class);
    return cat + "-" + marking;
  }
}
