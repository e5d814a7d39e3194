/*
 * Classifies each node with a previously supplied classifier, stores the classified datum, and
 * collects nodes whose guessed label is not "no" into a results map shared with the caller. The
 * map arrives through setExtraTestData and is keyed by currentTree, which is set outside this
 * class. Each entry pairs the root with the list of nodes predicted to be moved. setClassifier
 * must be called before processNode, since classifier starts out null.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.classify.ClassifiedDatum;
import edu.stanford.nlp.classify.Classifier;
import edu.stanford.nlp.classify.LinearClassifier;
import edu.stanford.nlp.ling.BasicDatum;
import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Testing processor that classifies each node as moved or not and records
 * the nodes predicted to be moved in the test results.
 */
class IdentifyMovedNodesTestingProcessor<T> extends IdentifyMovedNodesProcessor<T> implements TestingProcessor<String,String> {

  public IdentifyMovedNodesTestingProcessor(TreeNormalizer tn, Collection<T> types, Collection<T> prunableTypes) {
    setTreeNormalizer(tn);
    setTypes(types);
    setPrunableTypes(prunableTypes);
  }

  Classifier<String,String> classifier = null;
  /**
   * Static, so it affects every instance; the regimen's main sets it when -verbose is given.
   */
  static boolean verbose = false;

  /**
   * Should be called before processNode is ever called
   *
   * @param classifier passed to processNode to classify extracted examples
   */
  public void setClassifier(Classifier<String,String> classifier) {
    this.classifier = classifier;
  }

  /**
   * Classifies whether this node gets moved by a movement transformation.
   */
  public String processNode(Tree t, Tree root, String goldLabel) {
    // The guess comes from classifier.classOf; the gold label only travels with the stored datum
    // for later comparison.
    Collection<String> features = getFeatures(t, root);
    Datum<String,String> datum = new BasicDatum<String,String>(features, goldLabel);
    String guessLabel = classifier.classOf(datum);
    ClassifiedDatum<String,String> classifiedDatum = new ClassifiedDatum<String,String>(datum, guessLabel);
    data.add(classifiedDatum);
    // Verbose and mistake output cast the classifier to LinearClassifier to print a justification,
    // so they need a linear classifier.
    if (verbose) {
      System.out.println("Tree:");
      root.pennPrint();
      System.out.println("Sentence:\n" + root.yield());
      System.out.println("Classified node: " + t);
      System.out.println("Justification:\n");
      ((LinearClassifier)classifier).justificationOf(datum);
      System.out.println("Guessed label:" + guessLabel);
    }
    // When this flag is on, a gold "no" guessed otherwise is printed as a false positive, and a
    // guessed "no" with another gold label as a false negative.
    boolean reportMistakes = false;
    if (reportMistakes) {
      if(goldLabel.equals("no") && !guessLabel.equals("no")) {
        System.out.println("Tree:");
        root.pennPrint();
        System.out.println("Classified node: " + t);
        System.out.println("Justification:\n");
        ((LinearClassifier)classifier).justificationOf(datum);
        System.out.println("Guessed label:" + guessLabel);
        System.out.println("True label:" + goldLabel);
        System.out.println("False positive");
      } else if(guessLabel.equals("no") && !goldLabel.equals("no")) {
        System.out.println("Tree:");
        root.pennPrint();
        System.out.println("Classified node: " + t);
        System.out.println("Justification:\n");
        ((LinearClassifier)classifier).justificationOf(datum);
        System.out.println("Guessed label:" + guessLabel);
        System.out.println("True label:" + goldLabel);
        System.out.println("False negative");
      }
    }
    // The first node processed for a given currentTree creates its entry with an empty list, so a
    // tree with no predicted moves still gets an entry; later nodes of the same tree reuse it.
    Pair<Tree,Collection<Tree>> pair = testResults.get(currentTree);
    if(pair == null) {
      pair = new Pair<Tree, Collection<Tree>>(root, new ArrayList<Tree>());
      testResults.put(currentTree, pair);
    }
    // Any label other than "no" counts as moved; for example, a guess of "yes" appends t to its
    // tree's list.
    if (!guessLabel.equals("no")) {
      if(verbose) System.out.println("Adding predicted moved node " + t + " to tree " + root);
      Collection<Tree> predictedNodes = pair.second();
      predictedNodes.add(t);
    }

    return guessLabel;
  }

  /**
   * Keep track of test results for summary output
   */
  public void setExtraTestData(Map results) {
    // Stores the caller's map reference, so nodes added in processNode are visible in the map the
    // caller holds.
    testResults = results;
  }

}
