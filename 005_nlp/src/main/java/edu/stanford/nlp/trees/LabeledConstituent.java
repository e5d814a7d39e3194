/*
 * Start, end and label are fixed at construction, and the accessors return them unchanged.
 */
package edu.stanford.nlp.trees;

import edu.stanford.nlp.ling.Label;

/** A constituent with a start, an end and a label. */
public class LabeledConstituent extends Constituent {

  private static final long serialVersionUID = -4826316451236545327L;

  private final int start;
  private final int end;
  private final Label label;

  /**
   * Nothing checks start against end, and the label object is kept as given, so later changes to
   * it show through label().
   */
  public LabeledConstituent(int start, int end, Label label) {
    this.start = start;
    this.end = end;
    this.label = label;
  }

  @Override
  public int start() {
    return start;
  }

  @Override
  public int end() {
    return end;
  }

  @Override
  public Label label() {
    return label;
  }
}
