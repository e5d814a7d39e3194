package edu.stanford.nlp.ling;

/**
 * Something that names a tree node or a word: it has a String value, which can be changed, and a
 * factory that makes more labels of its own kind.
 */
public interface Label {

  /** The label's value, or null when it has none (such as the unlabeled root of a treebank tree). */
  String value();

  /**
   * For StringLabel and CoreLabel this changes equals and hashCode, so a label must not be changed
   * while it is in a hash set or used as a map key.
   */
  void setValue(String value);

  /** A factory that makes labels of this kind; tree factories copy labels with it. */
  LabelFactory labelFactory();
}
