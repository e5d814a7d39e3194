/*
 * Scores each alternative of an instance and picks one as its class.
 */
package edu.stanford.nlp.propbank.productexperts;

import edu.stanford.nlp.stats.ClassicCounter;

public interface InstanceClassifier {
  ClassicCounter scoresOf(Instance instance);

  int classOf(Instance instance);
}
