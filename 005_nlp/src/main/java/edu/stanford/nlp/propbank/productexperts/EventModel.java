package edu.stanford.nlp.propbank.productexperts;

public interface EventModel<T,K> {
  void learn(Event<T,K> e);
  
  Parameters getParameters();

  void setParameters(double[] x);

  void setParameters(Parameters p);

  //  Derivative of this event's score with respect to the parameters
  double[] derivative(Event<T,K> e);

  /**
   * Callers take the logarithm of this score, so it must be positive for a finite result.
   */
  double scoreOf(Event<T,K> e);
}
