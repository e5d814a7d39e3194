package edu.stanford.nlp.math.mtj;

import no.uib.cipr.matrix.AbstractMatrix;

import java.io.Serializable;

/**
 * A dense MTJ matrix whose entries are held in a plain row-major double[][], open to callers as
 * {@link #data}.
 */
public class ArrayMatrix extends AbstractMatrix implements Serializable {

  private static final long serialVersionUID = 1L;

  /** data[row][column]; every row has the same length. */
  public final double[][] data;

  /** Wraps the given array without copying it. */
  public ArrayMatrix(double[][] data) {
    // An empty array gives a 0 by 0 matrix; otherwise the column count comes from the first row
    // alone.
    super(data.length, data.length == 0 ? 0 : data[0].length);
    this.data = data;
  }

  @Override
  public double get(int row, int column) {
    return data[row][column];
  }

  @Override
  public void set(int row, int column, double value) {
    // Writes into data itself, so a caller holding the array sees the change.
    data[row][column] = value;
  }

  @Override
  public ArrayMatrix copy() {
    double[][] d = new double[data.length][];
    for (int i = 0; i < data.length; i++) {
      // Each row is cloned, so the copy shares no row with this matrix.
      d[i] = data[i].clone();
    }
    return new ArrayMatrix(d);
  }
}
