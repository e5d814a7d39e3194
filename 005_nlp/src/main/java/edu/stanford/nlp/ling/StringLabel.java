package edu.stanford.nlp.ling;

import java.io.Serializable;

/**
 * A label that is just a String value. Two StringLabels (of any subclass) are equal when their
 * values are equal, and for a tagged subclass such as TaggedWord both are tagged and the tags are
 * equal.
 */
public class StringLabel implements Label, Serializable {

  private static final long serialVersionUID = -4153619273767524247L;

  private String str;

  public StringLabel(String str) {
    this.str = str;
  }

  /** A label with the other label's value. */
  public StringLabel(Label label) {
    this.str = label.value();
  }

  public String value() {
    return str;
  }

  public void setValue(String value) {
    str = value;
  }

  public LabelFactory labelFactory() {
    return new StringLabelFactory();
  }

  @Override
  public String toString() {
    return str;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // a tagged label compares its tag too, so it never equals an untagged one
    if (!(o instanceof StringLabel) || o instanceof HasTag != this instanceof HasTag) {
      return false;
    }
    String other = ((StringLabel) o).str;
    return str == null ? other == null : str.equals(other);
  }

  @Override
  public int hashCode() {
    return str == null ? 3 : str.hashCode();
  }
}
