package edu.stanford.nlp.ling;

/**
 * The key of one annotation in a CoreMap (such as a CoreLabel); V is the type of the value stored
 * under it.
 */
public interface CoreAnnotation<V> {
}
