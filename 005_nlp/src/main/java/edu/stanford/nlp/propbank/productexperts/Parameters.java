/*
 * The contract for a model's flat vector of real-valued parameters, which can be read and written
 * as a whole array or one index at a time.
 */
package edu.stanford.nlp.propbank.productexperts;

public interface Parameters {

  public int dimension();

  public double[] toArray();

  public void set(double[] p);

  public void clear();

  public Parameters emptyCopy();

  void set(int index, double value);
}
