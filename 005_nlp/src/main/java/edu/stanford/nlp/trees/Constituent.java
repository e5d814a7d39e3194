package edu.stanford.nlp.trees;

import edu.stanford.nlp.ling.Label;

import java.io.Serializable;

/**
 * A stretch of a sentence's leaves, from start up to end (as given), maybe with a label. Two
 * constituents are equal when start, end and label are.
 */
public abstract class Constituent implements Serializable {

  private static final long serialVersionUID = 5372632087734722233L;

  public abstract int start();

  public abstract int end();

  /** The label, or null for an unlabeled constituent. */
  public Label label() {
    return null;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Constituent)) {
      return false;
    }
    Constituent c = (Constituent) o;
    Label l = label();
    Label cl = c.label();
    String v = l == null ? null : l.value();
    String cv = cl == null ? null : cl.value();
    // Only label values are compared, so labels of different classes with the same value are
    // equal; a missing label equals a null value.
    return start() == c.start() && end() == c.end() && (v == null ? cv == null : v.equals(cv));
  }

  @Override
  public int hashCode() {
    Label l = label();
    int h = start() * 31 + end();
    // Hashes only what equals compares; (2,5) without a label gives 2 * 31 + 5 = 67.
    return l == null || l.value() == null ? h : h * 31 + l.value().hashCode();
  }

  /** "LABEL(start,end)", or "(start,end)" without a label. */
  @Override
  public String toString() {
    Label l = label();
    return (l == null ? "" : l.value()) + '(' + start() + ',' + end() + ')';
  }
}
