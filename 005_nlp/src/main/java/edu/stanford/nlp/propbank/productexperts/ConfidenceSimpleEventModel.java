package edu.stanford.nlp.propbank.productexperts;

import edu.stanford.nlp.stats.Counter;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.IntTuple;
import edu.stanford.nlp.util.Interner;

/** Event Model with a confidence metric.  The confidence of a history
 is c / (c + d * n), where c is the count of the history and n the
 number of distinct futures seen with it.  Without counts, a fixed
 confidence of 1 / (1 + d) is used.  The single parameter is log(d).
*/

class ConfidenceSimpleEventModel<T, K> extends SimpleEventModel<T, K> implements ConfidenceEventModel<T, K> {
  
  /**
   * Kept in step with params, which holds log(d) so the optimizer can range over all reals while d
   * stays positive.
   */
  double d;
  boolean useCount = true;
  double fixed;

  public ConfidenceSimpleEventModel(String type, T[] hN, T pN, Index featIndex, Interner intern, double d) { 
    this(type, hN, pN, featIndex, intern, d, true);
  }

  public ConfidenceSimpleEventModel(String type, T[] hN, T pN, Index featIndex, Interner intern, double d, boolean useCnt) {
    super(type, hN, pN, featIndex, intern);
    this.d = d;    
    // Set regardless of useCnt; update() refreshes it only when counts are not used.
    fixed = 1.0 / (1.0 + d);
    double[] darr = new double[1];
    // d must be positive, since Math.log gives NaN below zero and negative infinity at zero.
    darr[0] = Math.log(d);
    params = new SimpleParameters(darr);
    useCount = useCnt;
  }
  
  protected void update() {
    d = Math.exp(params.toArray()[0]);
    if (!useCount) {
      fixed = 1.0 / (1.0 + d);
    }
  }  

  /**
   * Derivative of the confidence with respect to log(d). For c/(c + d n) the d-derivative is -c n
   * / (c + d n)^2, then times d by the chain rule. With c = 6, n = 2, d = 1 this is -12/64 =
   * -0.1875.
   */
  public double[] derivative(Event<T, K> e) {
    double[] ret = new double[1];
    
    // Non-applicable events and unseen histories contribute a zero gradient.
    if (!applicable(e)) {
      return ret;
    } else {
      if (!useCount) {
        // The d-derivative of 1/(1 + d) is -fixed^2; it is multiplied by d for the log parameter.
        ret[0] = (- d * fixed * fixed);
        return ret;
      }    
     
      IntTuple history = history(e);    

      Counter gC = c.getCounter(history);          
    
      double c_context = gC.totalCount();  
      double c_num = gC.keySet().size();

      if (c_context == 0) {  
      		return ret;
      }

      double denom = c_context + d*c_num;  
      
      double deriv = (-(c_context * c_num) / (denom*denom)); 
      deriv *= d;

      ret[0] = deriv;

      return ret;
    }
  }
  
  public double confidence(Event<T, K> e) {
    if (!useCount) {
      return fixed;
    }
    IntTuple history = history(e);    
    future(e);

    Counter gC = c.getCounter(history);          

    double c_context = gC.totalCount();  
    double c_num = gC.keySet().size();

    if (c_context == 0) {  
      return 0.0;
    }
    
    // E.g. c = 6, n = 2, d = 1 gives 0.75. A larger d lowers confidence most for histories with
    // many distinct futures.
    return c_context  / (c_context + d*c_num);
  }

}
