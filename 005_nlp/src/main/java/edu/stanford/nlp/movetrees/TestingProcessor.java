/*
 * Adds a classifier, optional extra test data and a way to read back results to example
 * processing, so a processor can be run as a tester.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.classify.Classifier;
import edu.stanford.nlp.trees.Tree;

import java.util.Map;

/* 
 * Testing Processors include actual classifiers
 * 
 */
interface TestingProcessor<L,F> extends ExampleProcessor<L,F>  {
  void setExtraTestData(Map<Tree,Tree> extraTestData);
  Map getTestResults();
  void setClassifier(Classifier<L,F> classifier);
}
