/*
 * Gives the accumulated interpolation a fixed weight for each sub-model, looked up by index and
 * independent of the event.
 */
package edu.stanford.nlp.propbank.productexperts;

class InterpolatedEventModel<T, K> extends AccumulatedInterpolatedEventModel<T, K> {
  double[] weights;

  InterpolatedEventModel(EventModel<T, K>[] models, double[] wts) {
    super(models);
    this.weights = wts;
  }

  double weightOf(int index, Event<T, K> e) {
    return this.weights[index];
  }


}
