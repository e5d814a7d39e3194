/*
 * Estimates the probability of a prediction feature given history features as a relative frequency
 * from counts. learn turns the event's history and prediction features into integer ids through
 * the shared index and increments a two-dimensional counter; scoreOf rebuilds the same ids and
 * divides. Events whose keyString differs from the type string are skipped by learn and scored
 * 1.0, which leaves a product of scores unchanged. The parameter vector has length zero, so
 * setParameters only triggers the empty update hook.
 */
package edu.stanford.nlp.propbank.productexperts;

import edu.stanford.nlp.stats.Counter;
import edu.stanford.nlp.stats.TwoDimensionalCounter;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.IntTuple;
import edu.stanford.nlp.util.Interner;

import java.util.ArrayList;
import java.util.List;

/**
 * Relative-frequency event model estimated from history/future counts.
 */
@SuppressWarnings({"unchecked"})
class SimpleEventModel<T, K> implements EventModel<T, K> {

  String typeString;

  Index<Object> featureIndex;

  Interner<IntTuple> intern;

  T[] historyNames;

  T predictionName;

  TwoDimensionalCounter c;

  Parameters params;

  public SimpleEventModel(String type, T[] hN, T pN,
                          Index<Object> featIndex, Interner<IntTuple> intern) {
    // type should be e.g. SRL
    typeString = type;
    historyNames = hN;
    predictionName = pN;
    featureIndex = featIndex;
    this.intern = intern;
    for (int i = 0; i < historyNames.length; i++) {
      System.err.print(" hist name " + historyNames[i] + " ");
    }
    System.err.println();
    c = new TwoDimensionalCounter();
    params = new SimpleParameters(0);
  }

  public Parameters getParameters() {
    return params;
  }

  public void setParameters(double[] x) {
    params.set(x);
    update();
  }

  protected void update() {
  }

  public void setParameters(Parameters p) {
    setParameters(p.toArray());
  }

  // Returns the parameter array itself, which is empty for this model.
  public double[] derivative(Event<T, K> e) {
    return params.toArray();
  }

  /**
   * updates counts for classification
   */
  public void learn(Event<T, K> e) {
    if (!(applicable(e))) {
      return;
    }
    IntTuple history = history(e);
    IntTuple future = future(e);
    c.incrementCount(history, future);
  }

  boolean applicable(Event<T,K> e) {
    return e.keyString().equals(typeString);
  }

  /** p(x) */
  public double scoreOf(Event<T, K> e) {
    if (!(applicable(e))) {
      return 1.0;
    }
    IntTuple history = history(e);
    IntTuple future = future(e);
    return scoreOf(history, future);
  }

  /** p(x) -- supports int format */
  public double scoreOf(IntTuple history, IntTuple future) {
    // Divides the count of this future by all counts seen with this history. For example, a
    // history seen 4 times with this future 3 times scores 0.75; an unseen history returns 0
    // rather than dividing by zero.
    double c_this = c.getCount(history, future);
    Counter<IntTuple> c = this.c.getCounter(history);
    double c_total = c.totalCount();
    if (c_total == 0) {
      return 0;
    }
    return c_this / c_total;
  }

  ;

  // should start at 0
  public IntTuple future(Event<T, K> e) {
    // The key is added to the index before lookup, so indexOf finds it; scoring an unseen event
    // therefore also grows the shared index.
    K key = extractKey(e, predictionName);
    ((Index<Object>) featureIndex).add(key);
    int index = ((Index<Object>) featureIndex).indexOf(key);
    IntTuple ret = IntTuple.getIntTuple(1);
    ret.set(0, index);
    return ret;
  }

  // should start at 0
  public IntTuple history(Event<T, K> e) {
    List<K> keys = extractKeys(e, historyNames);
    IntTuple intT = IntTuple.getIntTuple(keys.size());
    for (int i = 0; i < keys.size(); i++) {
      featureIndex.add(keys.get(i));
      intT.set(i, featureIndex.indexOf(keys.get(i)));
    }
    // Interning makes equal history tuples share one object for use as counter keys; the future
    // tuple is not interned.
    return intern.intern(intT);
  }

  K extractKey(Event<T, K> e, T name) {
    return e.feature(name).key();
  }


  List<K> extractKeys(Event<T, K> e, T[] names) {
    ArrayList<K> result = new ArrayList<K>();
    for (int j = 0; j < names.length; j++) {
      result.add(e.feature(names[j]).key());
    }
    return result;
  }


}
