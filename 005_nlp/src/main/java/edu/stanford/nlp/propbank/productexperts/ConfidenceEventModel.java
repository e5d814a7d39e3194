package edu.stanford.nlp.propbank.productexperts;

/** An event model where we know the confidence of the prediction we
 made.
 */

interface ConfidenceEventModel<T, K> extends EventModel<T, K> {
  /**
   * Both implementations here return values between 0 and 1 inclusive.
   */
  double confidence(Event<T, K> e);
}
