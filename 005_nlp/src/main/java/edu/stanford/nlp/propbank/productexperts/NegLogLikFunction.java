/*
 * The objective for a gradient-based optimizer: the negative log-likelihood of the classifier over
 * the validation instances, optionally plus a Gaussian prior term. valueAt loads lambda into the
 * model before scoring it. derivativeAt reuses the loaded parameters when they match lambda within
 * tol and reloads through valueAt otherwise, so derivatives are taken at lambda. The validation
 * Iterable is iterated afresh on every evaluation.
 */
package edu.stanford.nlp.propbank.productexperts;

import edu.stanford.nlp.optimization.DiffFunction;

public class NegLogLikFunction implements DiffFunction {
	private final EventModelInstanceClassifier model;
	private final double tol;
	private final boolean useGaussianPrior;
	private Iterable validation;
	/**
	 * Counts valueAt calls, including those made from derivativeAt when the parameters differ.
	 */
	private int valueAtCalls;
	private double likelihood;
	/**
	 * The prior variance for each parameter, initially sigmaSquared everywhere. A replacement
	 * array from setSigmas must be at least as long as lambda.
	 */
	private double[] sigmas;

	/** Creates a new instance of NegLogLikFunction */
	public NegLogLikFunction(EventModelInstanceClassifier m, Iterable val,
			double tol, boolean useGaussianPrior, double sigmaSquared) {
		model = m;
		validation = val;
		this.tol = tol;
		this.useGaussianPrior = useGaussianPrior;
		this.sigmas = new double[model.numParameters()];
		for (int i =0; i < sigmas.length; i++) {
			sigmas[i] = sigmaSquared;
		}

	}

	/**
	 * Return the number of dimensions in the problem
	 */
	public int domainDimension() {
		return model.numParameters();
	}

	public double likelihood() {
		return likelihood;
	}

	public int numCalls() {
		return valueAtCalls;
	}

	public void setSigmas(double[] sigmas) {
		this.sigmas = sigmas;
	}

	/**
	 * Return the value of function at the prescribed x.
	 */
	public double valueAt(double[] lambda) {
		valueAtCalls++;
		model.setParameters(lambda);
		System.out.println("dumping parameters in valueAt num calls "
				+ valueAtCalls);
		System.out.println(model.getParameters());
		double lik = model.logLikelihood(validation.iterator());
		lik = -lik;
		if (useGaussianPrior) {
			for (int i = 0; i < lambda.length; i++) {
				// sigmas[i] + sigmas[i] is twice the variance. For example, lambda 2 with variance
				// 1 adds 4 / 2 = 2.
				lik += (lambda[i] * lambda[i]) / (sigmas[i] + sigmas[i]);
			}
		}
		likelihood = lik;
		System.out.println("final value of objective " + lik);
		return lik;
	}

	/**
	 * Return the first derivative of function at the prescribed x.
	 */
	public double[] derivativeAt(double[] lambda) {
		boolean eq = true;
		double[] params = model.paramsArr();
		for (int j = 0; j < lambda.length; j++) {
			// A single coordinate off by more than tol forces a fresh valueAt, which also updates
			// likelihood and the call count.
			if (Math.abs((lambda[j] - params[j])) > tol) {
				eq = false;
				break;
			}
		}
		if (!eq) {
			System.err.println("derivativeAt: call with different value");
			valueAt(lambda);
		}

		double[] drvs = model.getDerivatives(validation.iterator());
		if (useGaussianPrior) {
			for (int j = 0; j < lambda.length; j++) {
				// This is the gradient of the prior term lambda^2 / (2 sigma^2), which is lambda /
				// sigma^2. For example, lambda 2 with variance 1 adds 2.
				drvs[j] += lambda[j] / sigmas[j];
			}
		}
		return drvs;

	}
}
