/*
 * Combines sub-models into one score by adding each model's weighted score, scaled by the product
 * of one minus every earlier weight; the abstract weightOf supplies the weights. The constructor
 * gathers each sub-model's parameters into one union, and setParameters splits a flat array back
 * into components by index.
 */
package edu.stanford.nlp.propbank.productexperts;

/** Interpolates sub-models in order, where the weight of each model is
 further scaled by one minus the weights of all models before it,
 so that the weights need not sum to one.
 */

abstract class AccumulatedInterpolatedEventModel<T, K> implements EventModel<T, K> {

  EventModel<T, K>[] subModels;
  
  /**
   * Running product of one minus the earlier weights during scoreOf; it starts at 1.0 and is set
   * back to 1.0 when the loop ends.
   */
  double carry;
  
  UnionParameters params;

  public Parameters getParameters() {
    return params;
  }

  public void setParameters(double[] x) {
    params.set(x);
    for (int i = 0; i < subModels.length; i++) {
      double[] x1 = params.getComponent(i);
      subModels[i].setParameters(x1);
    }
  }

  public void setParameters(Parameters p) {
    setParameters(p.toArray());
  }

  public double[] derivative(Event<T, K> e) {
    return null;
  }

  abstract double weightOf(int i, Event<T, K> e);

  public AccumulatedInterpolatedEventModel(EventModel<T, K>[] models) {
    subModels = models;
    carry = 1.0;

    int[] lengths = new int[subModels.length];
    for (int i = 0; i < subModels.length; i++) {
      lengths[i] = subModels[i].getParameters().dimension();
    }

    params = new SimpleUnionParameters(subModels.length, lengths);    
    for (int i = 0; i < subModels.length; i++) {
      params.setParameters(i, subModels[i].getParameters());
    }
  }

  public double scoreOf(Event<T, K> e) {
    double score = 0.0;

    for (int i = 0; i < subModels.length; i++) {
      double wt = weightOf(i, e);
      // Example: weights 0.5 and 0.5 with sub-scores 0.2 and 0.4 give 1*0.5*0.2 = 0.1, then carry
      // becomes 0.5, so the second term is 0.5*0.5*0.4 = 0.1, for a total of 0.2.
      score += combine(carry, wt * subModels[i].scoreOf(e));

      carry = carry * (1.0 - wt);
    }

    carry = 1.0;

    return score;
  }

  private final double combine(double carry, double score) {
    return carry * score;
  }

  public void learn(Event<T, K> e) {
    for (int i = 0; i < subModels.length; i++) {
      subModels[i].learn(e);
    }
  }

}
