/*
 * Gives every event the same score of 1/vSize, for example 0.25 when vSize is 4. It ignores
 * training, has no parameters and always reports confidence 0.
 */
package edu.stanford.nlp.propbank.productexperts;

class UniformEventModel<T, K> implements ConfidenceEventModel<T, K> {

  double prob;

  public Parameters getParameters() {
    return(new SimpleParameters(0));
  }

  public void setParameters(double[] x) {
  }

  public void setParameters(Parameters p) {
  }

  public double[] derivative(Event<T,K> e) {
    return(new double[]{});
  }

  public UniformEventModel(double vSize) {
    prob = 1.0 / vSize;
  }

  public void learn(Event<T,K> e) {
  };

  public double scoreOf(Event<T,K> e) {
    return prob;
  }

  public double confidence(Event<T,K> e) {
    return 0.0;
  }

}
