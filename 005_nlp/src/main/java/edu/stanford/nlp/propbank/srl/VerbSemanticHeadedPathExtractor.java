package edu.stanford.nlp.propbank.srl;

/**
 * VerbHeadedPathExtractor with semantic heads (auxiliaries do not head their VPs), so that the
 * path of the subject of "was sold" ends at the clause that "sold" heads.
 */
class VerbSemanticHeadedPathExtractor extends VerbHeadedPathExtractor {

  private static final long serialVersionUID = 6027447745302106245L;

  public VerbSemanticHeadedPathExtractor() {
    idS = "VERB_SEM_HEADED_PATH";
    // Replaces the head finder set by the superclass before any update(), so every projection is
    // built with semantic heads.
    hf = LeafPathsExtractor.semanticHeadFinder;
  }
}
