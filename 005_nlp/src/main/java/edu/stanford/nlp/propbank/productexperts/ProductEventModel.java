/*
 * Scores an event as the plain product of its sub-models' scores; the stored weights are returned
 * by weightOf but never enter scoreOf. All sub-model parameters are gathered into one union
 * vector, with component i belonging to sub-model i, and setParameters splits an incoming array
 * back out to each sub-model. derivative applies the product rule across the sub-models, and learn
 * passes each event to every sub-model. createNBModel builds a product of a prior over the
 * predicted field and one model for each history field conditioned on the prediction.
 */
package edu.stanford.nlp.propbank.productexperts;

import edu.stanford.nlp.math.ArrayMath;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.Interner;

import java.util.ArrayList;
import java.util.Arrays;

class ProductEventModel<T, K> implements EventModel<T, K> {

  double[] weights;
  EventModel<T, K>[] subModels;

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

    // This accumulator has params' component layout and is filled one component at a time below.
    UnionParameters derivative = (UnionParameters) params.emptyCopy();

    double[] scores = new double[subModels.length];
    double total = 0;
    for (int i = 0; i < subModels.length; i++) {
      // Summing logs lets each product of the other scores be recovered as exp(total - scores[i]).
      scores[i] = Math.log(subModels[i].scoreOf(e));
      total += scores[i];
    }

    // each component's derivative is scaled by the product of the other components' scores
    for (int i = 0; i < subModels.length; i++) {
      double deriv[] = subModels[i].derivative(e);
      // Example: scores 0.5, 0.2 and 0.1 give a product of 0.01, so sub-model 0's derivative is
      // multiplied by 0.02.
      double mult = Math.exp(total - scores[i]);
      ArrayMath.multiplyInPlace(deriv, mult);
      derivative.addParameters(i, deriv);

    }
    return derivative.toArray();
  }

  ProductEventModel(EventModel[] models, double[] wts){
    this.weights = wts;
    this.subModels = models;

    int[] lengths = new int[subModels.length];
    for (int i = 0; i < subModels.length; i++) {
      lengths[i] = subModels[i].getParameters().dimension();
    }
    // There is one component per sub-model, sized by that sub-model's parameter dimension, and the
    // order matches subModels.
    this.params = new SimpleUnionParameters(subModels.length, lengths);
    for (int i = 0; i < subModels.length; i++) {
      params.setParameters(i, subModels[i].getParameters());
    }

  }

  double weightOf(int index, Event<T, K> e) {
    return this.weights[index];
  }


  public double scoreOf(Event<T, K> e) {
    double score = 1.0;
    for (int i = 0; i < subModels.length; i++) {
      score *= subModels[i].scoreOf(e);
    }
    return score;
  }
  static <T,K> ProductEventModel<T,K> createNBModel(String eventType, String[] histNames, String predName, Index featIndex, Interner intern, double[] vSizes, double numClasses, double d, boolean useCount) {
    ArrayList<EventModel<T,K>> componentModels = new ArrayList<EventModel<T,K>> ();
    EventModel<T,K> prior = WBInterpolatedEventModel.createModel(eventType, new Object[0], predName, featIndex, intern, numClasses, d, useCount);
    componentModels.add(prior);
    for (int i = 0; i < histNames.length; i++) {
      // Each history model predicts its field given predName. For example, histNames {a, b} give
      // three models: the prior over predName, then a given predName, then b given predName.
      Object[] hist = new String[1];
      hist[0] = predName;
      double vSize = vSizes[i];

      EventModel<T,K> modeli = WBInterpolatedEventModel.createModel(eventType, hist, histNames[i], featIndex, intern, vSize, d, useCount);
      componentModels.add(modeli);
    }
    double wts[] = new double[componentModels.size()];
    // Every weight is 1.0; scoreOf ignores them either way.
    java.util.Arrays.fill(wts, 1.0);
    return new ProductEventModel<T,K>(componentModels.toArray(new EventModel[0]), wts );

  }

  public void learn(Event<T, K> e) {
    for (int i = 0; i < subModels.length; i++) {
      subModels[i].learn(e);
    }
  }


}
