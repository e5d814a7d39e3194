package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.classify.Dataset;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.util.Filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * What the example processors share: the tree normalizer, the empty types that the task learns
 * (positiveTypes) and those that it ignores (prunableTypes), the pruners built from them, the
 * punctuation filter, and the data and test results of the last run. The prePruner removes the
 * prunable empties before the gold answers are read off a tree; the postPruner then removes the
 * empties of the learnt types, so that the classifier does not see them.
 */
abstract class AbstractExampleProcessor<L, F, T> implements ExampleProcessor<L, F> {

  TreeNormalizer tn = new TreeNormalizer();
  Collection<T> positiveTypes = new ArrayList<T>();
  Collection<T> prunableTypes = new ArrayList<T>();
  /**
   * Made from the initial empty lists; every setter below rebuilds both pruners from the current
   * normalizer and types.
   */
  EmptiesPruner<T> prePruner = new EmptiesPruner<T>(prunableTypes, tn);
  EmptiesPruner<T> postPruner = new EmptiesPruner<T>(positiveTypes, tn);
  /**
   * No punctuation tags until makePunctuationFilter is called.
   */
  Filter<Tree> isPunctuation = new IsPunctTreeFilter(new String[0]);
  Dataset<L, F> data = new Dataset<L, F>();
  /** Test results keyed by the gold trees; the value type is the task's own. */
  Map testResults;
  /** The test trees, for the processors' debugging output. */
  Collection<Tree> testData = new ArrayList<Tree>();

  public void setTreeNormalizer(TreeNormalizer tn) {
    this.tn = tn;
    // The pruners hold the normalizer they were made with, so they are rebuilt.
    makePruners();
  }

  /**
   * The given collection is used as it is, not copied.
   */
  public void setTypes(Collection<T> types) {
    // The collection is kept as given, not copied.
    positiveTypes = types;
    makePruners();
  }

  public void setPrunableTypes(Collection<T> prunableTypes) {
    this.prunableTypes = prunableTypes;
    makePruners();
  }

  private void makePruners() {
    prePruner = new EmptiesPruner<T>(prunableTypes, tn);
    postPruner = new EmptiesPruner<T>(positiveTypes, tn);
  }

  public void makePunctuationFilter(String[] punctuationTags) {
    isPunctuation = new IsPunctTreeFilter(punctuationTags);
  }

  public Map getTestResults() {
    return testResults;
  }

  public void printSummary() {
    System.out.println(getClass().getSimpleName() + ": types " + positiveTypes + ", prunable types " + prunableTypes);
  }
}
