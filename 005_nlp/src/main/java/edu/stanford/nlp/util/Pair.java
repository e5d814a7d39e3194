/*
 * Holds two public, settable values; equals and hashCode compare both, with null allowed. Changing
 * a Pair while it is a key in a hash map would break lookups, since its hash changes.
 */
package edu.stanford.nlp.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * Two values held together; equal when both values are equal, so it can serve as a map key.
 */
public class Pair<T1, T2> implements Serializable {

  private static final long serialVersionUID = 1L;

  public T1 first;
  public T2 second;

  public Pair() {
  }

  public Pair(T1 first, T2 second) {
    this.first = first;
    this.second = second;
  }

  public T1 first() {
    return first;
  }

  public T2 second() {
    return second;
  }

  public void setFirst(T1 first) {
    this.first = first;
  }

  public void setSecond(T2 second) {
    this.second = second;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Pair)) {
      return false;
    }
    Pair<?, ?> p = (Pair<?, ?>) o;
    return Objects.equals(first, p.first) && Objects.equals(second, p.second);
  }

  @Override
  public int hashCode() {
    // The first value's hash times 31 plus the second's, with null counted as 0; e.g. (null, null)
    // hashes to 0.
    return Objects.hashCode(first) * 31 + Objects.hashCode(second);
  }

  @Override
  public String toString() {
    return "(" + first + "," + second + ")";
  }
}
