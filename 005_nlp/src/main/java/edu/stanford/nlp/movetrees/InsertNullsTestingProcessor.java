/*
 * Classifies each tree node during testing and keeps both the classified datum and any guessed
 * empty-node insertion. processNode builds features via getFeatures, asks the classifier given
 * through setClassifier for a label, and appends a ClassifiedDatum to the inherited data. Results
 * are grouped by the inherited currentTree: each entry pairs the normalized root with a map from
 * each node to the insertion subtrees guessed for it. The classifier must be set before the first
 * node is processed.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.classify.ClassifiedDatum;
import edu.stanford.nlp.classify.Classifier;
import edu.stanford.nlp.classify.LinearClassifier;
import edu.stanford.nlp.ling.BasicDatum;
import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.ling.StringLabel;
import edu.stanford.nlp.trees.LabeledScoredTreeNode;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Collects the applied classifier's guessed null insertions for each
 * tested tree. */
class InsertNullsTestingProcessor<L, T> extends InsertNullsProcessor<L, T>
  implements TestingProcessor<L, String> {

  /**
   * Off by default; when set, each tree, node, classifier justification and outcome is printed.
   */
  private boolean verbose = false;

  /**
   * Stays null until setClassifier is called, and processNode dereferences it directly.
   */
  Classifier<L, String> classifier = null;

  @Override
  public void setClassifier(Classifier<L, String> classifier) { this.classifier = classifier; }

  public L processNode(Tree t, Tree root, L goldLabel) {
    Collection<String> features = getFeatures(t, root);
    Datum<L, String> datum = new BasicDatum<L, String>(features, goldLabel);
    // The gold label is stored in the datum, but the guess comes only from the classifier.
    L guessLabel = (L) classifier.classOf(datum);
    if (verbose) {
      System.out.println("guessed label: " + guessLabel);
    }
    ClassifiedDatum<L, String> classifiedDatum = new ClassifiedDatum<L, String>(datum, guessLabel);
    data.add(classifiedDatum);

    if (verbose) {
      System.out.println("Tree:");
      root.pennPrint();
      System.out.println("Classified node: " + t);
      System.out.println("Justification:\n");

      ((LinearClassifier) classifier).justificationOf(datum);
      System.out.println("Guessed label:" + guessLabel);
      System.out.println("True label:" + goldLabel);

      if ((guessLabel.equals("no") || goldLabel.equals("no") || guessLabel.equals(goldLabel)) &&
          ( ! guessLabel.equals("no") && ! goldLabel.equals("no") && guessLabel.equals(goldLabel))) {
        System.out.println("Correctly guessed a class");
      } else if (guessLabel.equals("no") && goldLabel.equals("no")) {
        System.out.println("Correctly guessed no class");
      } else if (goldLabel.equals("no") && ! guessLabel.equals("no")) {
        System.out.println("False positive");
      } else if (guessLabel.equals("no") && ! goldLabel.equals("no")) {
        System.out.println("False negative");
      } else {
        System.out.println("Guessed " + (guessLabel.equals(goldLabel) ? "right" : "wrong"));
      }
    }

    boolean reportMistakes = false;
    if (reportMistakes) {
      if (goldLabel.equals("no") && ! goldLabel.equals("no")) {
        System.out.println("Tree:");
        root.pennPrint();
        System.out.println("Classified node: " + t);
        System.out.println("Justification:\n");

        ((LinearClassifier) classifier).justificationOf(datum);
        System.out.println("Guessed label:" + guessLabel);
        System.out.println("True label:" + goldLabel);
        System.out.println("False positive");
      } else if (guessLabel.equals("no") && ! goldLabel.equals("no")) {
        System.out.println("Tree:");
        root.pennPrint();
        System.out.println("Classified node: " + t);
        System.out.println("Justification:\n");

        ((LinearClassifier) classifier).justificationOf(datum);
        System.out.println("Guessed label:" + guessLabel);
        System.out.println("True label:" + goldLabel);
        System.out.println("False negative");
      }
    }

    // The result entry is created on the first node of a tree and reused for the rest of that
    // tree's nodes, so every processed tree gets an entry even when nothing is inserted.
    Pair<Tree, Map<Tree, Set<Pair<Tree, Tree>>>> testResult = (Pair) testResults.get(currentTree);
    if (testResult == null) {
      testResult = new Pair<Tree, Map<Tree, Set<Pair<Tree, Tree>>>>(root, new HashMap<Tree, Set<Pair<Tree, Tree>>>());
      testResults.put(currentTree, testResult);
    }

    // A "no" guess records nothing beyond that entry.
    if ( ! guessLabel.equals("no")) {

      // record the insertion guessed for this node
      Map<Tree, Set<Pair<Tree, Tree>>> insertionsMap = testResult.second();
      // The per-node set is created lazily, so only nodes with at least one non-"no" guess appear
      // in the map.
      Set<Pair<Tree, Tree>> theseInsertions = insertionsMap.get(t);
      if (theseInsertions == null) {
        theseInsertions = new HashSet<Pair<Tree, Tree>>();
        insertionsMap.put(t, theseInsertions);
      }

      Tree insertion = null;
      // nullComp becomes NULLCOMP over an empty leaf 0; U becomes a bare *U* empty leaf; nullSBAR
      // becomes SBAR over NULLCOMP over an empty leaf 0 typed nullSBAR. Any other label leaves
      // insertion null.
      if (guessLabel.equals("nullComp")) {
        insertion = new LabeledScoredTreeNode
          (new StringLabel("NULLCOMP"), Arrays.asList(new Tree[] { new EmptyTreeLeaf(new StringLabel("0"), "nullComp" )}));
      } else if (guessLabel.equals("U")) {
        insertion = new EmptyTreeLeaf(new StringLabel("*U*"), "U");
      } else if (guessLabel.equals("nullSBAR")) {
        insertion = new LabeledScoredTreeNode
          (new StringLabel("SBAR"), Arrays.asList(new Tree[] { new LabeledScoredTreeNode
            (new StringLabel("NULLCOMP"), Arrays.asList(new Tree[] { new EmptyTreeLeaf(new StringLabel("0"), "nullSBAR" )}))}));
      }
      // The pair's second element is left null, and a null insertion from an unmatched label is
      // still added.
      theseInsertions.add(new Pair<Tree, Tree>(insertion, null));

      if (verbose) {
        System.out.println("###Base tree to record nulls:");
        currentTree.pennPrint();
        System.out.println("###normalized tree to insert into:");
        root.pennPrint();
        System.out.println("###normalized node to insert into:");
        t.pennPrint();
        System.out.println("###node to insert:");
        if (insertion != null) {
          insertion.pennPrint();
        } else {
          System.out.println("null");
        }
      }
    }

    // Returns the guess, whereas the training processor returns the gold label.
    return guessLabel;

  }

  /**
   * Ignores its argument, since this processor uses no extra test data.
   */
  public void setExtraTestData(Map m) { }
}
