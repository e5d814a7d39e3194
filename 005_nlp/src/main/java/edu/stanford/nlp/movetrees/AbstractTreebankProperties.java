/*
 * Abstract bundle of per-treebank settings. Subclasses supply the language pack, the feature
 * collectors, the head finder and the tree normalizer. Every type collection is handed off to an
 * EmptiesProcessor stored here.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.trees.TreebankLanguagePack;

import java.util.Collection;

abstract class AbstractTreebankProperties<T, F> implements TreebankProperties<T, F> {

  private static final long serialVersionUID = 4339723019853374047L;


  public abstract TreebankLanguagePack treebankLanguagePack();
  
  public abstract RelativizedFeatureCollector<F> treeRelocationFeatureCollector();
  
  public abstract UnrelativizedFeatureCollector<F> nullInsertionFeatureCollector();
  
  public abstract UnrelativizedFeatureCollector<F> identifyMovedNodeFeatureCollector();
  
  public abstract UnrelativizedFeatureCollector<F> identifyControlLocusFeatureCollector();
  
  public abstract HeadFinder headFinder();
  
  public abstract TreeNormalizer contextFreeTreeNormalizer();
  
  /**
   * Null until setEmptiesProcessor is called; the six type accessors below dereference it, so
   * calling one earlier throws NullPointerException.
   */
  private EmptiesProcessor<T> ep;
  
  public void setEmptiesProcessor(EmptiesProcessor<T> ep) {
    this.ep = ep;
  }
  
  
  public EmptiesProcessor<T> emptiesProcessor() {
    return ep;
  }

  /**
   * Returns whatever collection the processor returns; no copy is made here.
   */
  public Collection<T> controlLocusTypes() {
    return ep.controlLocusTypes();
  }

  public Collection<T> controlLocusPrunableTypes() {
    return ep.controlLocusPrunableTypes();
  }

  public Collection<T> nullInsertionTypes() {
    return ep.nullInsertionTypes();
  }

  public Collection<T> nullInsertionPrunableTypes() {
    return ep.nullInsertionPrunableTypes();
  }

  public Collection<T> relocationTypes() {
    return ep.relocationTypes();
  }

  public Collection<T> relocationPrunableTypes() {
    return ep.relocationPrunableTypes();
  }

}
