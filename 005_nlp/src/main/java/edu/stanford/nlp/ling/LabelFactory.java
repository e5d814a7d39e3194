package edu.stanford.nlp.ling;

/** Makes labels of one class, from a String or as a copy of another label. */
public interface LabelFactory {

  /**
   * A label of this factory's class with the given value.
   */
  Label newLabel(String labelStr);

  /** A new label of this factory's class with the other label's contents (at least its value). */
  Label newLabel(Label oldLabel);
}
