/*
 * Holds four ints in an IntTuple, so it compares and hashes by value.
 */
package edu.stanford.nlp.util;

/**
 * Four ints.
 */
public class IntQuadruple extends IntTuple {

  private static final long serialVersionUID = 1L;

  public IntQuadruple(int a, int b, int c, int d) {
    super(new int[] {a, b, c, d});
  }
}
