package edu.stanford.nlp.stats;

/**
 * Maps an object to the class it is grouped under (for example in an {@link EquivalenceClassEval}).
 */
public interface EquivalenceClasser<IN, OUT> {

  /**
   * In EquivalenceClassEval the result is a counter key, compared by equals and hashCode.
   */
  OUT equivalenceClass(IN o);
}
