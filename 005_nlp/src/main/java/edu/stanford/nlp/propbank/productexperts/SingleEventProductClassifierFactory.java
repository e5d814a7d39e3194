/*
 * Implements the classifier factory interface; trainClassifier returns null and never reads the
 * iterator.
 */
package edu.stanford.nlp.propbank.productexperts;

import java.util.Iterator;

public class SingleEventProductClassifierFactory implements InstanceClassifierFactory {

  Object type;

  Object[] historynames;

  public InstanceClassifier trainClassifier(Iterator iter) {
    return null;
  }

}
