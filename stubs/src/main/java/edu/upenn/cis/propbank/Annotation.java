// Stand-in for the PropBank API's annotation (served by no registry): one line of a PropBank file,
// "file sentence terminal annotator roleset inflection argument...", where each argument is
// "location-LABEL"; edu.stanford.nlp.propbank.AnnotationUtils.newAnnotation reads it.
package edu.upenn.cis.propbank;

import edu.upenn.cis.treebank.TBNode;

public class Annotation {

  private final PASLoc pasLoc;
  private final String annotator;
  private final String roleSetId;
  private final String inflection;
  private final PAStruct paStruct;

  public Annotation(PASLoc pasLoc, String annotator, String roleSetId, String inflection,
      PAStruct paStruct) {
    this.pasLoc = pasLoc;
    this.annotator = annotator;
    this.roleSetId = roleSetId;
    this.inflection = inflection;
    this.paStruct = paStruct;
  }

  public PASLoc getPASLoc() {
    return pasLoc;
  }

  public String getAnnotator() {
    return annotator;
  }

  public String getRoleSetId() {
    return roleSetId;
  }

  public String getInflection() {
    return inflection;
  }

  public PAStruct getPAStruct() {
    return paStruct;
  }

  public String getLemma() {
    return paStruct.getLemma();
  }

  /** The predicate's terminal (height 0). */
  public TBNode getTBNode() {
    return new TBNode(pasLoc.getTerminal(), 0);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(pasLoc).append(' ').append(annotator).append(' ').append(roleSetId).append(' ')
        .append(inflection);
    for (Argument arg : paStruct.getArgs()) {
      sb.append(' ').append(arg);
    }
    return sb.toString();
  }
}
