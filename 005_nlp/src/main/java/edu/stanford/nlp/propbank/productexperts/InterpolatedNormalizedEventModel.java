/*
 * Mixes the sub-models' scores as a weighted average. Each sub-model's weight is its interpolation
 * weight times its confidence for the event, renormalized over the sub-models with nonzero
 * confidence. The sub-models' parameters and the log weights share one union vector. setParameters
 * splits that vector back into each sub-model and exponentiates the last component into weights.
 * Learning is passed on to every sub-model.
 */
package edu.stanford.nlp.propbank.productexperts;

import java.util.Arrays;

class InterpolatedNormalizedEventModel<T, K> implements EventModel<T, K> {

  double[] weights;
  ConfidenceEventModel<T, K>[] subModels;

  UnionParameters params;

  public InterpolatedNormalizedEventModel(ConfidenceEventModel<T, K>[] subModels) {
    this.subModels = subModels;

    weights = new double[subModels.length];
    // The weights start equal, for example 0.25 each for four sub-models.
    double unif = 1.0 / subModels.length;
    Arrays.fill(weights, unif);

    // The sub-models' parameters in their order, then the log interpolation weights; a log weight
    // of 0 scores as the equal weights do, since scoreOf divides by the summed weights.
    int[] lengths = new int[subModels.length + 1];
    for (int i = 0; i < subModels.length; i++) {
      lengths[i] = subModels[i].getParameters().dimension();
    }
    lengths[subModels.length] = subModels.length;
    params = new SimpleUnionParameters(lengths.length, lengths);
    for (int i = 0; i < subModels.length; i++) {
      params.setParameters(i, subModels[i].getParameters());
    }
  }

  public Parameters getParameters() {
    return params;
  }

  public void setParameters(double[] x) {
    params.set(x);
    for (int i = 0; i < subModels.length; i++) {
      double[] x1 = params.getComponent(i);
      subModels[i].setParameters(x1);
    }
    // the component after the sub-models holds the log interpolation weights
    double[] gamma = (params.getComponent(weights.length));
    for (int i = 0; i < gamma.length; i++) {
      // Exponentiating keeps every weight positive, whatever value the optimizer gives the log
      // weight.
      weights[i] = Math.exp(gamma[i]);

    }
  }

  public void learn(Event<T, K> e) {
    for (int i = 0; i < subModels.length; i++) {
      subModels[i].learn(e);
    }
  }

  public void setParameters(Parameters p) {
    setParameters(p.toArray());
  }

  public double[] derivative(Event<T, K> e) {
    return new double[0];
  }

  public double scoreOf(Event<T, K> e) {
    double wt = 0;
    double score = 0;
    for (int i = 0; i < subModels.length; i++) {
      double cf = subModels[i].confidence(e);
      // A sub-model with zero confidence is skipped, so its scoreOf is never called for this
      // event.
      if (cf != 0.0) {
        double prob = subModels[i].scoreOf(e);
        wt += cf * weights[i];
        score += cf * weights[i] * prob;
      }
    }
    // When no sub-model is confident, the score is 1.0 and no division by zero happens.
    if (wt == 0.0) {
      return 1.0;
    }
    // Example: weights 1 and 1, confidences 1 and 0.5, probabilities 0.2 and 0.8 give wt = 1.5 and
    // score = 0.2 + 0.4 = 0.6, so the result is 0.4.
    return score / wt;
  }

}
