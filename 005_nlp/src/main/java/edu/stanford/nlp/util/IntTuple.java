package edu.stanford.nlp.util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * A fixed-length tuple of ints; equal when the lengths and all elements are equal, so it can serve
 * as a key.
 */
public class IntTuple implements Serializable {

  private static final long serialVersionUID = 1L;

  protected final int[] elements;

  public IntTuple(int[] arr) {
    // The array is kept, not copied. Changing it, or calling set, changes equals and hashCode, so
    // a tuple used as a map key must not change.
    elements = arr;
  }

  /** A tuple of num zeros. */
  public static IntTuple getIntTuple(int num) {
    // The new int array starts as all zeros.
    return new IntTuple(new int[num]);
  }

  /** A tuple of the list's values, in order. */
  public static IntTuple getIntTuple(List<Integer> integers) {
    int[] arr = new int[integers.size()];
    for (int i = 0; i < arr.length; i++) {
      // A null in the list throws NullPointerException on unboxing.
      arr[i] = integers.get(i);
    }
    return new IntTuple(arr);
  }

  public int get(int num) {
    return elements[num];
  }

  public void set(int num, int val) {
    elements[num] = val;
  }

  public int length() {
    return elements.length;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof IntTuple && Arrays.equals(elements, ((IntTuple) o).elements);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(elements);
  }

  @Override
  public String toString() {
    // Elements are joined with single spaces, so (1, 2) prints as "1 2".
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < elements.length; i++) {
      sb.append(i == 0 ? "" : " ").append(elements[i]);
    }
    return sb.toString();
  }
}
