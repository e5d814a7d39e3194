package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.trees.TreebankLanguagePack;

import java.io.Serializable;
import java.util.Collection;

/**
 * What a treebank brings to the classification regimens: its language pack, head finder and
 * normalizer, its empties processor with the empty types of each task (T), and the feature
 * collectors (features F) of each task.
 */
interface TreebankProperties<T, F> extends Serializable {

  public TreebankLanguagePack treebankLanguagePack();

  public RelativizedFeatureCollector<F> treeRelocationFeatureCollector();

  public UnrelativizedFeatureCollector<F> nullInsertionFeatureCollector();

  public UnrelativizedFeatureCollector<F> identifyMovedNodeFeatureCollector();

  public UnrelativizedFeatureCollector<F> identifyControlLocusFeatureCollector();

  public HeadFinder headFinder();

  public TreeNormalizer contextFreeTreeNormalizer();

  public void setEmptiesProcessor(EmptiesProcessor<T> ep);

  /**
   * TreesClassifier.memoryTreebank uses this processor as an EmptiesProcessor<String> in the
   * normalizer for every tree it reads.
   */
  public EmptiesProcessor<T> emptiesProcessor();

  /**
   * Each task has two type collections: the types it deals with, and its prunable types.
   */
  public Collection<T> controlLocusTypes();

  public Collection<T> controlLocusPrunableTypes();

  public Collection<T> nullInsertionTypes();

  public Collection<T> nullInsertionPrunableTypes();

  public Collection<T> relocationTypes();

  public Collection<T> relocationPrunableTypes();

}
