package edu.stanford.nlp.optimization;

/**
 * A differentiable function from R^n to R, for a {@link Minimizer}. A minimizer calls valueAt(x)
 * before derivativeAt(x) at the same point.
 */
public interface DiffFunction {

  /** n, the length of the arguments. */
  int domainDimension();

  /**
   * QNMinimizer calls this before derivativeAt at each point, and it clones the gradient that
   * derivativeAt returns.
   */
  double valueAt(double[] x);

  /** The gradient at x. */
  double[] derivativeAt(double[] x);
}
