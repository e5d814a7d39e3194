package edu.stanford.nlp.stats;

/**
 * Draws samples of type T.
 */
public interface Sampler<T> {

  T drawSample();
}
