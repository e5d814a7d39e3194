package edu.stanford.nlp.optimization;

/**
 * Finds a point where a function is (locally) smallest.
 */
public interface Minimizer<T extends DiffFunction> {

  /**
   * Minimizes the function from the initial point and returns the point reached; it stops when
   * the value changes by less than functionTolerance relative to its size.
   */
  double[] minimize(T function, double functionTolerance, double[] initial);
}
