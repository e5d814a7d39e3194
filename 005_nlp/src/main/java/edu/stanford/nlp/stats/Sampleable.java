package edu.stanford.nlp.stats;

/**
 * Something that gives, for an input of type T1, a Sampler of outputs of type T2.
 */
public interface Sampleable<T1, T2> {

  Sampler<T2> getSampler(T1 input);
}
