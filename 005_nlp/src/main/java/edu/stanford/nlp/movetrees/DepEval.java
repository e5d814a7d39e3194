/*
 * Scores test parses against gold parses by comparing collections of dependency pairs extracted
 * from each tree. The shallow and deep entry points each build two fresh EquivalenceClassEval
 * accumulators, one pooling every pair into a single class and one grouping by the pair's first
 * element. They hand both to evalHelper, which walks the gold trees, looks up each one's test tree
 * in the gold-to-test map, deepens both with TreeUtils.deepTree and extracts dependencies with the
 * configured head finder and punctuation filter. The head finder, filter and equality checker are
 * fields read on every tree, so set them before evaluating. main pairs two treebanks by position
 * and runs the deep and then the shallow evaluation.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.stats.EquivalenceClassEval;
import edu.stanford.nlp.stats.EquivalenceClasser;
import edu.stanford.nlp.trees.BobChrisTreeNormalizer;
import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.trees.Treebank;
import edu.stanford.nlp.trees.international.negra.NegraHeadFinder;
import edu.stanford.nlp.trees.international.negra.NegraPennTreeNormalizer;
import edu.stanford.nlp.util.Filter;
import edu.stanford.nlp.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// Dependency-based evaluation of test trees against gold trees,
// both on surface (shallow) and on empty-restored (deep) trees
class DepEval {

  /**
   * When true, evalHelper prints the most recent per-tree scores of both accumulators after each
   * tree, besides the final totals.
   */
  public void setReportIndividualF1(boolean reportIndividualF1) {
    this.reportIndividualF1 = reportIndividualF1;
  }
  private boolean reportIndividualF1 = false;

  String depEvalName;
  public DepEval() {
    this("");
  }

  public DepEval(String name) {
    depEvalName = name;
  }
  /**
   * Decides whether a guessed pair matches a gold pair; DienesDubeyOutputTreeNormalizer.main swaps
   * in a checker that compares only the second element, for untyped scoring.
   */
  private EquivalenceClassEval.EqualityChecker<Pair<String, String>> e =
    EquivalenceClassEval.DEFAULT_CHECKER;

  HeadFinder hf;
  Filter<Tree> rejectPunctFilter;

  public void setEqualityChecker(EquivalenceClassEval.EqualityChecker<Pair<String, String>> e) {
    this.e = e;
  }

  public void setHeadFinder(HeadFinder hf) {
    this.hf = hf;
  }

  public void setRejectPunctFilter(Filter<Tree> rejectPunctFilter) {
    this.rejectPunctFilter = rejectPunctFilter;
  }

  /**
   * When true, evalHelper prints each gold and test tree before and after deepening, followed by
   * both dependency collections.
   */
  boolean verbose = false;

  @SuppressWarnings("unchecked")
  void deepDepEval(Collection<Tree> trees, Map<Tree, Tree> goldToTest, Collection<String> relocationTypes, Collection<String> sharingTypes) {
    deepDepEval(trees, goldToTest, relocationTypes, sharingTypes, "");
  }

  /**
   * Each call builds new accumulators, so the printed totals cover only this call's trees; summary
   * only labels the printed headers.
   */
  void deepDepEval(Collection<Tree> trees, Map<Tree, Tree> goldToTest, Collection<String> relocationTypes, Collection<String> sharingTypes, String summary) {
    // Mapping every pair to the one class "all" gives a single pooled score over all dependencies.
    EquivalenceClassEval<Pair<String, String>, String> avgEval = new EquivalenceClassEval<Pair<String, String>, String>(new EquivalenceClasser<Pair<String, String>, String>() {
      @Override
      public String equivalenceClass(Pair<String, String> o) {
        return "all";
      }
    }, e);
    // Grouping by the pair's first element gives one score per distinct first value; pairs whose
    // first values differ are scored in separate classes.
    EquivalenceClassEval<Pair<String, String>, String> catEval = new EquivalenceClassEval<Pair<String, String>, String>(new EquivalenceClasser<Pair<String, String>, String>() {
      @Override
      public String equivalenceClass(Pair<String, String> o) {
        return o.first;
      }
    }, e);
    // The literal "deepDepEval" rather than summary is the tag that evalHelper's verbose output
    // shows.
    evalHelper(trees, relocationTypes, sharingTypes, goldToTest, avgEval, catEval, "deepDepEval");
    System.out.println("Final statistics for " + summary + " " + depEvalName + " deepDepEval:");
    avgEval.display();
    catEval.display();
    System.out.println("Finished " + summary + " " + depEvalName + " deepDepEval.");
  }

  // builds dependencies from the (possibly deepened) gold and test trees and feeds them to both evals
  private void evalHelper(Collection<Tree> trees, Collection<String> relocationTypes, Collection<String> sharingTypes, Map<Tree, Tree> goldToTest, EquivalenceClassEval<Pair<String, String>, String> avgEval, EquivalenceClassEval<Pair<String, String>, String> catEval, String summary) {
    // Iterates the gold collection, not the map, so only trees in trees are scored, and each of
    // them needs an entry in goldToTest.
    for (Tree tGold : trees) {
      // Gold and test trees are deepened with the same type collections so their dependencies are
      // comparable; shallowDepEval passes empty collections here.
      Tree tGold1 = TreeUtils.deepTree(tGold, relocationTypes, sharingTypes);
      Collection<Pair<String, String>> goldDeps = TreeUtils.makeDependencies(tGold1, hf, rejectPunctFilter);
      Tree tTest = goldToTest.get(tGold);
      Tree tTest1 = TreeUtils.deepTree(tTest, relocationTypes, sharingTypes);
      Collection<Pair<String, String>> guessDeps = TreeUtils.makeDependencies(tTest1, hf, rejectPunctFilter);
      // Both accumulators receive the same two collections and differ only in how they class the
      // pairs.
      avgEval.eval(guessDeps, goldDeps);
      catEval.eval(guessDeps, goldDeps);
      if (verbose) {
        System.out.println("Initial gold tree...");
        tGold.pennPrint();
        System.out.println("Modified gold tree for " + depEvalName + " " + summary + "...");
        tGold1.pennPrint();
        System.out.println("Initial test tree...");
        tTest.pennPrint();
        System.out.println("Modified test tree for " + depEvalName + " " + summary + "...");
        tTest1.pennPrint();
        System.out.println(goldDeps + "\n" + guessDeps);
      }
      // displayLast reports the pair of collections just evaluated, giving one line per tree for
      // each accumulator.
      if (reportIndividualF1) {
        System.out.print("avgEval: ");
        avgEval.displayLast();
        System.out.print("catEval: ");
        catEval.displayLast();
      }
    }
  }
  
  void shallowDepEval(Collection<Tree> trees, Map<Tree, Tree> goldToTest) {
    shallowDepEval(trees, goldToTest, "");
  }

  void shallowDepEval(Collection<Tree> trees, Map<Tree, Tree> goldToTest, String summary) {
    EquivalenceClassEval<Pair<String, String>, String> avgEval = new EquivalenceClassEval<Pair<String, String>, String>(new EquivalenceClasser<Pair<String, String>, String>() {
      @Override
      public String equivalenceClass(Pair<String, String> o) {
        return "all";
      }
    }, e);
    EquivalenceClassEval<Pair<String, String>, String> catEval = new EquivalenceClassEval<Pair<String, String>, String>(new EquivalenceClasser<Pair<String, String>, String>() {
      @Override
      public String equivalenceClass(Pair<String, String> o) {
        return o.first;
      }
    }, e);
    // Empty relocation and sharing collections make this the surface evaluation.
    evalHelper(trees, new ArrayList<String>(), new ArrayList<String>(), goldToTest, avgEval, catEval, "shallow");
    System.out.println("Final statistics for " + summary + " " + depEvalName + " shallowDepEval:");
    avgEval.display();
    catEval.display();
    System.out.println("Finished " + summary + " " + depEvalName + " shallowDepEval.");
  }

  /**
   * args[0] is the gold treebank path and args[1] the test treebank path; trees are paired by
   * their position in each treebank.
   */
  public static void main(String[] args) {
    String language = "german";
    boolean englishDoOnlyDislocations = false;
    HeadFinder hf = new CollinsHeadFinder();
    TreeNormalizer cftn = new BobChrisTreeNormalizer();
    EmptiesProcessor<String> ep = new EnglishPennTreebankEmptiesProcessor();
    TreebankProperties<String, String> tp = new EnglishPennTreebankProperties();
    // language is set to german above, so the Negra head finder, normalizer and empties processor
    // replace the English defaults.
    if (language.equals("german")) {
      hf = new NegraHeadFinder();
      cftn = new NegraPennTreeNormalizer();
      ep = new NegraPennTreebankEmptiesProcessor();
    }
    Map<Tree, Tree> goldToTest = new HashMap<Tree, Tree>();

    // Runs only when the flag above is true; it sets a static field on
    // EnglishPennTreebankEmptiesProcessor, which affects every instance.
    if (englishDoOnlyDislocations) {
      System.out.println("Doing only dislocations for English, and ignoring relativizations.");
      EnglishPennTreebankEmptiesProcessor.ignoreRelativizations = true;
      tp.setEmptiesProcessor(ep);
    }

    IdentifyMovedNodesRegimen regimenForTreebank = new IdentifyMovedNodesRegimen(hf, tp, cftn);
    TreesClassifier<String, String> tcForTreebank = new TreesClassifier<String, String>(regimenForTreebank);
    Treebank goldTrees = tcForTreebank.memoryTreebank();
    Treebank testTrees = tcForTreebank.memoryTreebank();

    goldTrees.loadPath(args[0]);
    testTrees.loadPath(args[1]);

    Iterator<Tree> goldIt = goldTrees.iterator();
    Iterator<Tree> testIt = testTrees.iterator();
    // The test treebank needs at least as many trees as the gold one, or testIt.next() throws
    // NoSuchElementException; extra test trees are never read.
    while (goldIt.hasNext()) {
      Tree gold = goldIt.next();
      Tree test = testIt.next();
      goldToTest.put(gold, test);
    }
    DepEval tde = new DepEval("typed");
    // Dependency extraction uses a new CollinsHeadFinder, independent of the hf chosen above.
    tde.setHeadFinder(new CollinsHeadFinder());
    tde.setRejectPunctFilter(
        new Filter<Tree>() {
          private static final long serialVersionUID = 2894064150319326262L;
          Filter<String> rejectPunctStringFilter = tp.treebankLanguagePack().evalBIgnoredPunctuationTagRejectFilter();
          @Override
          public boolean accept(Tree o) {
            // Keeps a node when its label value passes the language pack's punctuation-tag reject
            // filter.
            return rejectPunctStringFilter.accept(o.label().value());
          }
        }
    );

    System.out.println(goldTrees.size() + " trees in gold treebank");
    System.out.println(testTrees.size() + " trees in test treebank");
    System.out.println(goldToTest.keySet().size() + " trees in map");
    // The deep run uses the empties processor's relocation types and passes its control-locus
    // types as the sharing types.
    tde.deepDepEval(goldTrees, goldToTest, tp.emptiesProcessor().relocationTypes(), tp.emptiesProcessor().controlLocusTypes());
    tde.shallowDepEval(goldTrees, goldToTest);
  }
}
