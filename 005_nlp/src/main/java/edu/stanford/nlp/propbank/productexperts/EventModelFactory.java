/*
 * Declares one method that builds an event model from a string array.
 */
package edu.stanford.nlp.propbank.productexperts;

interface EventModelFactory {
  EventModel createModel(String[] chars);
}
