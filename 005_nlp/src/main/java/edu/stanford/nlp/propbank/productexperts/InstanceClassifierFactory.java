/*
 * Builds an instance classifier from an iterator over training instances.
 */
package edu.stanford.nlp.propbank.productexperts;

import java.util.Iterator;

public interface InstanceClassifierFactory {
  InstanceClassifier trainClassifier(Iterator trainingInstances);
}
