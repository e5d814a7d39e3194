package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.optimization.DiffFunction;

import java.util.List;

/**
 * Objective for training the identification model: the negative log likelihood of the gold
 * argument nodes of each tree, summed over the trees, plus an optional Gaussian prior.
 */
public class NegLogLikIdFunction implements DiffFunction {
  private final int numFeatures;
  private final List<FeaturesAnnotatedTree> trees;
  private final double tol;
  private final boolean useGaussianPrior;
  private final double sigmaSquared;
  private double[] lastX;
  private int valueAtCalls;

  public NegLogLikIdFunction(int numFeatures, List<FeaturesAnnotatedTree> trees, double tol,
      boolean useGaussianPrior, double sigmaSquared) {
    this.numFeatures = numFeatures;
    this.trees = trees;
    this.tol = tol;
    this.useGaussianPrior = useGaussianPrior;
    this.sigmaSquared = sigmaSquared;
  }

  public int domainDimension() {
    return numFeatures;
  }

  public int numCalls() {
    return valueAtCalls;
  }

  public double valueAt(double[] lambda) {
    valueAtCalls++;
    // Cloned so that later changes the caller makes to the lambda array cannot alter the point
    // that derivativeAt compares against.
    lastX = lambda.clone();
    double lik = 0.0;
    for (FeaturesAnnotatedTree tree : trees) {
      lik -= tree.logLik(lambda);
    }
    if (useGaussianPrior) {
      for (int i = 0; i < lambda.length; i++) {
        lik += (lambda[i] * lambda[i]) / (sigmaSquared + sigmaSquared);
      }
    }
    System.err.println("value of objective " + lik);
    return lik;
  }

  public double[] derivativeAt(double[] lambda) {
    // Before any valueAt, lastX is null and the point is always valued; coordinates within tol of
    // the last point count as the same point.
    boolean eq = lastX != null;
    for (int j = 0; eq && j < lambda.length; j++) {
      // The trees hold the inside scores of the last point valued; another point is valued first.
      if (Math.abs(lambda[j] - lastX[j]) > tol) {
        eq = false;
      }
    }
    if (!eq) {
      valueAt(lambda);
    }
    // The prior loop indexes drvs by lambda's length, so lambda must not be longer than
    // numFeatures.
    double[] drvs = new double[numFeatures];
    for (FeaturesAnnotatedTree tree : trees) {
      tree.addDerivatives(drvs);
    }
    if (useGaussianPrior) {
      for (int j = 0; j < lambda.length; j++) {
        drvs[j] += lambda[j] / sigmaSquared;
      }
    }
    return drvs;
  }
}
