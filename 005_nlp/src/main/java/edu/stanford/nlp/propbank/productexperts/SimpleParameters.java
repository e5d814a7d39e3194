/*
 * Parameters stored as a flat double array with a recorded element count. toArray returns the
 * backing array itself, so callers write through to it. set(double[]) copies only numElems values
 * and needs x to be at least that long. The no-argument constructor leaves values null for a
 * subclass to fill.
 */
package edu.stanford.nlp.propbank.productexperts;

import java.util.Arrays;

/**
 * implements Parameters backed by a flat array
 */
class SimpleParameters implements Parameters {

  protected int numElems;

  protected double[] values;

  SimpleParameters() {
  }

  SimpleParameters(double[] vals) {
    numElems = vals.length;
    values = vals;
  }

  SimpleParameters(int elems) {
    numElems = elems;
    values = new double[numElems];
  }

  public String toString() {
    StringBuffer b = new StringBuffer();
    b.append(numElems);
    b.append(" ");
    b.append("elements\n");
    for (int i = 0; i < numElems; i++) {
      b.append(values[i]);
      b.append(",");
    }
    return b.toString();
  }

  public double[] toArray() {
    return values;
  }

  public int dimension() {
    return numElems;
  }

  public void set(int index, double value) {
    values[index] = value;
  }

  public void set(double[] x) {
    System.arraycopy(x, 0, values, 0, numElems);
  }

  public void clear() {
    Arrays.fill(values, 0.0);
  }

  public Parameters emptyCopy() {
    return(new SimpleParameters(numElems));
  }
}
