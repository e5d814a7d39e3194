/*
 * Wires treebank properties into the null-insertion processors and runs a two-stage experiment.
 * trainingProcessor and testingProcessor configure matching processors with the punctuation
 * filter, head finder, insertion types, prunable types and feature collector. main trains and
 * tests a classifier for which empty type each node needs. It then feeds those test results into a
 * second classifier trained on insertion locations, and compares the empty leaves in gold and
 * guessed trees, grouped by empty type. It expects three arguments: a training path, a
 * number-range filter for that path, and a test path.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.io.NumberRangesFileFilter;
import edu.stanford.nlp.stats.EquivalenceClassEval;
import edu.stanford.nlp.stats.EquivalenceClasser;
import edu.stanford.nlp.trees.BobChrisTreeNormalizer;
import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.Constituent;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Treebank;
import edu.stanford.nlp.util.Generics;
import edu.stanford.nlp.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Classifies nodes in trees according to whether and how they
 * should be given empty node daughters. */
class InsertNullsRegimen<L> extends AbstractClassificationRegimen<L, String, String> {

  private static final long serialVersionUID = -1961463764985787661L;

  public InsertNullsRegimen(TreebankProperties<String, String> tp) { setTreebankProperties(tp); }

  public InsertNullsRegimen() {
    // With no arguments, English Penn Treebank properties are used.
    this(new EnglishPennTreebankProperties());
  }

  public ExampleProcessor<L, String> trainingProcessor() {
    InsertNullsTrainingProcessor<L, String> processor = new InsertNullsTrainingProcessor<L, String>();
    processor.makePunctuationFilter(tp.treebankLanguagePack().punctuationTags());
    processor.setHeadFinder(tp.headFinder());
    processor.setTypes(tp.nullInsertionTypes());
    processor.setPrunableTypes(tp.nullInsertionPrunableTypes());
    processor.setFeatureCollector(tp.nullInsertionFeatureCollector());
    // Only the training processor prints a summary of its configuration.
    processor.printSummary();
    return processor;
  }

  public TestingProcessor<L, String> testingProcessor() {
    InsertNullsTestingProcessor<L, String> processor = new InsertNullsTestingProcessor<L, String>();
    processor.makePunctuationFilter(tp.treebankLanguagePack().punctuationTags());
    processor.setHeadFinder(tp.headFinder());
    processor.setTypes(tp.nullInsertionTypes());
    processor.setPrunableTypes(tp.nullInsertionPrunableTypes());
    processor.setFeatureCollector(tp.nullInsertionFeatureCollector());
    return processor;
  }


  public static void main(String[] args) {
    TreesClassifier<String, String> treesClassifier = new TreesClassifier<String, String>(new InsertNullsRegimen<String>());
    // The threshold is set through a static method, so it is set again before the second stage.
    TreesClassifier.setFeatureCountThreshold(4);
    Treebank trainTrees = treesClassifier.memoryTreebank();
    Treebank testTrees = treesClassifier.memoryTreebank();

    // args[1] is a number-range expression that selects which files under args[0] are read for
    // training.
    trainTrees.loadPath(args[0], new NumberRangesFileFilter(args[1], true));
    testTrees.loadPath(args[2]);
    treesClassifier.train(trainTrees);
    treesClassifier.test(testTrees);

    System.out.println("returning trees with insertions...");
    EmptiesProcessor<String> emptiesProcessor = new EnglishPennTreebankEmptiesProcessor();
    TreesClassifier<String, String> insertionClassifier = new TreesClassifier
    	<String, String>(new InsertionLocationRegimen<String>
    	                 (new CollinsHeadFinder(),
    	           new EnglishPennTreebankProperties(),
    	           new BobChrisTreeNormalizer(),
    	           emptiesProcessor.relocationTypes(),
    	           emptiesProcessor.relocationPrunableTypes(),
    	           new TraceToFinder(),
    	           new NullInsertionFeatureCollector()));
    TreesClassifier.setFeatureCountThreshold(4);
    // The same training and test files are loaded into fresh treebanks for the second stage.
    Treebank trainTrees1 = treesClassifier.memoryTreebank();
    Treebank testTrees1 = treesClassifier.memoryTreebank();
    trainTrees1.loadPath(args[0], new NumberRangesFileFilter(args[1], true));
    testTrees1.loadPath(args[2]);
    insertionClassifier.train(trainTrees1);
    System.out.println("trained insertion model");
    // The first stage's per-tree results are passed in as extra test data for the location
    // classifier.
    insertionClassifier.setExtraTestData(treesClassifier.getTestResults());
    insertionClassifier.test(testTrees1);

    Map<Tree, Tree> results = insertionClassifier.getTestResults();
    EquivalenceClassEval<Pair<Constituent, String>, String> eval =
    	new EquivalenceClassEval<Pair<Constituent, String>, String>
    	(new EquivalenceClasser<Pair<Constituent, String>, String>() {
    	  // Grouping by the pair's second element, the empty type, makes the evaluation report
    	  // each empty type separately.
    	  public String equivalenceClass(Pair<Constituent, String> o) {
    	    return o.second();
    	  }
    	});
    // Each result maps a gold tree to its guessed tree, and the empties found in each are scored
    // against each other.
    for (Map.Entry<Tree, Tree> entry : results.entrySet()) {
      Tree goldTree = entry.getKey();
      Tree guessTree = entry.getValue();
      Collection<Pair<Constituent, String>> guessNulls = nullInsertions(guessTree);
      Collection<Pair<Constituent, String>> goldNulls = nullInsertions(goldTree);
      eval.eval(guessNulls, goldNulls);
    }
    eval.display();

  }

  /**
   * Collects every EmptyTreeLeaf in t as its constituent span within t, paired with its empty
   * type; a tree with no such leaves gives an empty collection.
   */
  static <T> Collection<Pair<Constituent, T>> nullInsertions(Tree t) {
    Collection<Pair<Constituent, T>> nulls = new ArrayList<Pair<Constituent, T>>();
    for (Tree subTree : t.subTrees()) {
      if (subTree instanceof EmptyTreeLeaf) {
    nulls.add(Generics.<Constituent,T>newPair(TreeUtils.constituentFromTree(subTree, t), ((EmptyTreeLeaf<T>) subTree).emptyType()));
      }
    }
    return nulls;
  }

}
