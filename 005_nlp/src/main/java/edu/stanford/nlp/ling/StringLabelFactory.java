/*
 * Makes StringLabels from a String, or from another label's value only, so tags are lost.
 */
package edu.stanford.nlp.ling;

/** Makes StringLabels. */
public class StringLabelFactory implements LabelFactory {

  public Label newLabel(String labelStr) {
    return new StringLabel(labelStr);
  }

  public Label newLabel(Label oldLabel) {
    return new StringLabel(oldLabel);
  }
}
