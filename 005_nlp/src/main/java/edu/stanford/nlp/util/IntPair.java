package edu.stanford.nlp.util;

/**
 * Two ints, such as the first and last word of a span.
 */
public class IntPair extends IntTuple {

  private static final long serialVersionUID = 1L;

  public IntPair(int src, int trgt) {
    // The values are stored as elements 0 and 1, source first.
    super(new int[] {src, trgt});
  }

  public int getSource() {
    return get(0);
  }

  public int getTarget() {
    return get(1);
  }
}
