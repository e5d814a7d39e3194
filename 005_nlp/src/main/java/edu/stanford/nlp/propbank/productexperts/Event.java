package edu.stanford.nlp.propbank.productexperts;

import java.util.Iterator;

/** An event to learn on. It just says what the features are; the
 features contain the future and the history.
 */
abstract class Event <T,K> {
  /** Which option did this Event come from? */
  K key;
  
  public Event() {
    //default constructor
  }

  public Event(K key)  {
    this.key = key;
  }

  public abstract double value(Feature<T,K> f);

  public abstract Feature<T,K> feature(T type);

  public abstract Iterator<Feature<T,K>> iterator();

  public String toString() {
    StringBuffer sb = new StringBuffer();
    Iterator<Feature<T,K>> it = iterator();
    while (it.hasNext()) {
      Feature<T,K> f = it.next();
      sb.append(", ");
      sb.append(f.toString());
    }
    return sb.toString();
  }

  /**
   * Needs a non-null key; the no-argument constructor leaves it null.
   */
  public String keyString() {
    return key.toString();
  }
}
