/*
 * Holds three values fixed at construction; equals and hashCode use all three, with null allowed,
 * so a Triple keeps a stable hash as a key.
 */
package edu.stanford.nlp.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * Three values held together; equal when all three are equal, so it can serve as a key.
 */
public class Triple<T1, T2, T3> implements Serializable {

  private static final long serialVersionUID = 1L;

  private final T1 first;
  private final T2 second;
  private final T3 third;

  public Triple(T1 first, T2 second, T3 third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  public T1 first() {
    return first;
  }

  public T2 second() {
    return second;
  }

  public T3 third() {
    return third;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Triple)) {
      return false;
    }
    Triple<?, ?, ?> t = (Triple<?, ?, ?>) o;
    return Objects.equals(first, t.first) && Objects.equals(second, t.second) && Objects.equals(third, t.third);
  }

  @Override
  public int hashCode() {
    // Objects.hash combines the three hashes in order, counting null as 0, so swapping two values
    // usually changes the hash.
    return Objects.hash(first, second, third);
  }

  @Override
  public String toString() {
    // Gives the values in parentheses separated by commas, e.g. (1,b,null).
    return "(" + first + "," + second + "," + third + ")";
  }
}
