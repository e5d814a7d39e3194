/*
 * Gives a confidence of 1 when the counter fetched for the event's history has a nonzero total
 * count, and 0 otherwise; scoring and learning are inherited from SimpleEventModel.
 */
package edu.stanford.nlp.propbank.productexperts;

import edu.stanford.nlp.stats.Counter;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.IntTuple;
import edu.stanford.nlp.util.Interner;

/** 0/1 confidence model (confidence is 1 if the history has been seen, 0
 otherwise).
 */

class Confidence01EventModel<T, K> extends SimpleEventModel<T, K> implements ConfidenceEventModel<T, K> {
  public Confidence01EventModel(String type, T[] hN, T pN, Index featIndex, Interner intern) {
    super(type, hN, pN, featIndex, intern);
  }
  
  public double confidence(Event<T, K> e) {
    IntTuple history = history(e);    

    Counter gC = c.getCounter(history);          
    
    double c_context = gC.totalCount();  
    
    // A history never learned has a total count of zero.
    if (c_context == 0) {  
      return 0.0;
    } else {
      return 1.0;
    }
  }

}
