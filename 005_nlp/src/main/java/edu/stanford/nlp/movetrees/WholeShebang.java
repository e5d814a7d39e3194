/*
 * Runs a chain of tree classifiers that restore empty elements and their antecedents, and scores
 * each step against gold trees. main loads a training treebank and three aligned test treebanks
 * (gold, CF gold and parsed), then pairs each gold tree with its CF-gold and parsed versions in
 * two maps. Each stage builds a TreesClassifier around a regimen, trains it on the training trees,
 * and tests it once per map. Every stage's getTestResults replaces that map, so later stages and
 * evaluations see a value type that changes from stage to stage. The evaluation helpers read the
 * static settings (language, tp, hf, ep, relocationTypes, sharingTypes, verbose) that main sets
 * before the first stage.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.io.NumberRangesFileFilter;
import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.ling.StringLabel;
import edu.stanford.nlp.stats.EquivalenceClassEval;
import edu.stanford.nlp.stats.EquivalenceClasser;
import edu.stanford.nlp.trees.BobChrisTreeNormalizer;
import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.Constituent;
import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.LabeledScoredTreeNode;
import edu.stanford.nlp.trees.MemoryTreebank;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Treebank;
import edu.stanford.nlp.trees.Trees;
import edu.stanford.nlp.trees.international.negra.NegraHeadFinder;
import edu.stanford.nlp.trees.international.negra.NegraPennTreeNormalizer;
import edu.stanford.nlp.util.Filter;
import edu.stanford.nlp.util.Generics;
import edu.stanford.nlp.util.Pair;
import edu.stanford.nlp.util.Sets;
import edu.stanford.nlp.util.StringUtils;
import edu.stanford.nlp.util.Timing;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Runs the whole chain of classifiers that restore empty elements and their
 * antecedents, evaluating each step on CF gold and parsed test trees.
 */

class WholeShebang {

  /**
   * Gates the per-tree dump at the end of main: the final trees, their deep versions and the
   * dependency differences for both the CF-gold and the parsed output.
   */
  static final boolean printFinalResults = true;
  // whether to detail train trees as we're processing them, for debugging
  private static final boolean printTrainTreesACoupleOfTimes = true;

  /**
   * Used only when language equals english, on the gold, CF-gold, training and test trees; the
   * parsed test trees are never passed through it.
   */
  static CharniakAuxiliaryTagTransformer tagTransformer =
          new CharniakAuxiliaryTagTransformer();
  
 
  /**
   * The two constants are plain strings; main sets language to the literal "negra" when -negra is
   * given, and its branches compare against that literal.
   */
  static final String english = "english";
  static final String german = "german";
  /**
   * Stays english unless -negra appears among the raw command-line arguments.
   */
  static String language = english;
  /**
   * Set by the -verbose flag; when on, the evaluations and stages print whole gold and test trees.
   */
  static boolean verbose = false;
  /**
   * Starts as English treebank properties; main replaces it with NEGRA properties before any
   * regimen is built when language is "negra".
   */
  static TreebankProperties<String, String> tp = new EnglishPennTreebankProperties();
  /**
   * Filled in main from tp; the dependency evaluations, relocateDislocations and the evaluation of
   * "aTrace" leaves read it.
   */
  static Collection<String> relocationTypes;
  /**
   * Holds the control-locus types from tp; the dislocations-only mode empties it, so the deep
   * evaluations then ignore control sharing.
   */
  static Collection<String> sharingTypes;
  /**
   * The -englishDoOnlyDislocations flag flips this and the next field together, to false and true.
   */
  static boolean englishDoAll = true;
  static boolean englishDoOnlyDislocations = false;
  /**
   * The static initializer below hands this head finder object to both DepEval instances, so
   * reassigning hf in main for NEGRA does not reach those evaluators.
   */
  static HeadFinder hf = new CollinsHeadFinder();

  /**
   * Supplies the type lists (null insertion, relocation, control locus and their prunable
   * variants) given to the insertion-location regimens and to the evaluations.
   */
  static EmptiesProcessor<String> ep = new EnglishPennTreebankEmptiesProcessor();
  /**
   * Accepts every file, so the three test paths load in full; the training path instead uses a
   * number-range filter.
   */
  static FileFilter acceptAll = new FileFilter() {
    public boolean accept(File f) {
      return true;
    }
  };

  /**
   * Keeps a node when its label value passes the language pack's punctuation-tag reject filter; it
   * is passed to the dependency builders so punctuation does not yield dependencies.
   */
  static Filter<Tree> rejectPunctFilter = new Filter<Tree>() {

    private static final long serialVersionUID = 6921418703500744828L;
    // Computed once, when this anonymous instance is created during class initialization, from the
    // English tp; later assignments to tp do not change it.
    Filter<String> rejectPunctStringFilter =
            tp.treebankLanguagePack().evalBIgnoredPunctuationTagRejectFilter();

    public boolean accept(Tree o) {
      return rejectPunctStringFilter.accept(o.label().value());
    }
  };

  /**
   * Compares dependency pairs only on their second component, so ("a","b") and ("c","b") count as
   * equal; this is what makes the untyped evaluator ignore the first component.
   */
  static EquivalenceClassEval.EqualityChecker<Pair<String, String>> untypedEqualityChecker =
          new EquivalenceClassEval.EqualityChecker<Pair<String, String>>() {
            public boolean areEqual(Pair<String, String> o1,
                    Pair<String, String> o2) {
              String d1 = o1.second();
              String d2 = o2.second();
              return d1.equals(d2);
            }

          };

  /**
   * The two evaluators differ only in the equality checker; the label strings are passed to
   * DepEval as given.
   */
  static DepEval typedDepEval = new DepEval("typed");
  static DepEval untypedDepEval = new DepEval("untyped");
  static {
    // Both evaluators need the head finder and the punctuation filter before their first
    // deepDepEval or shallowDepEval call in main.
    typedDepEval.setHeadFinder(hf);
    typedDepEval.setRejectPunctFilter(rejectPunctFilter);

    // The typed evaluator gets no checker here, so it keeps DepEval's default comparison.
    untypedDepEval.setEqualityChecker(untypedEqualityChecker);
    untypedDepEval.setHeadFinder(hf);
    untypedDepEval.setRejectPunctFilter(rejectPunctFilter);

  }

  /**
   * After flag removal, positional arguments are: 0 training path, 1 number ranges of training
   * files, 2 gold test path, 3 CF-gold test path, 4 parsed test path. Fewer than five throws
   * ArrayIndexOutOfBoundsException, which is not caught. Only OutOfMemoryError is caught, and then
   * the elapsed time is still printed.
   */
  public static void main(String[] args) {

    // Wall-clock start in milliseconds; it is printed and used for the total elapsed time at the
    // end.
    long systemStartTime = System.currentTimeMillis();

    try {
      System.out.println("Invoked at time " + systemStartTime);
      System.out.println("Invoked with arguments "
              + Arrays.asList(args));

      // Checked on the raw arguments before argsToMap; -negra is not in flagMap, so argsToMap
      // takes no value for it.
      if (Arrays.asList(args).contains("-negra"))
        language = "negra";

      // Passed to TreesClassifier as its feature-count threshold; the default is 1 and -t can
      // override it.
      int threshold = 1; // feature count threshold

      // Process command-line arguments ------------------
      Map<String, Integer> flagMap = new HashMap<String, Integer>();
      // Tells argsToMap that -t consumes the one argument after it; other flags take none, and the
      // leftover positional arguments land under the null key.
      flagMap.put("-t", 1);
      Map<String, String[]> argMap = StringUtils.argsToMap(args, flagMap);
      // From here args holds only the positional arguments, so the indices 0 to 4 used below refer
      // to that list.
      args = argMap.get(null);

      // A non-numeric value makes parseInt throw NumberFormatException, which main does not catch.
      if (argMap.keySet().contains("-t"))
        threshold = Integer.parseInt(argMap.get("-t")[0]);
      if (argMap.keySet().contains("-verbose"))
        verbose = true;

      // The setter is static, so it applies to every classifier built later; the control-locus
      // stage raises it to 8 for its own training and then restores this value.
      TreesClassifier.setFeatureCountThreshold(threshold);
      System.out.println("Feature selection threshold: " + threshold);

      // set up for treebank
      IdentifyMovedNodesRegimen regimenForTreebank;
      // ep, hf and tp must be replaced before the reading regimen is built, because that regimen
      // and relocationTypes and sharingTypes below are derived from them.
      if (language == "negra") {
        System.out.println("### Working with NEGRA settings...");
        ep = new NegraPennTreebankEmptiesProcessor();
        hf = new NegraHeadFinder();
        tp = new NegraPennTreebankProperties();
        regimenForTreebank =
                new IdentifyMovedNodesRegimen(hf, tp, new NegraPennTreeNormalizer());
      } else {
        regimenForTreebank =
                new IdentifyMovedNodesRegimen(hf, tp, new BobChrisTreeNormalizer());
      }

      // Taken from whichever tp was just chosen.
      relocationTypes = tp.relocationTypes();
      sharingTypes = tp.controlLocusTypes();

      // This flag exists only in argMap; it is not in flagMap, so it consumes no value.
      if (argMap.keySet().contains("-englishDoOnlyDislocations")) {
        englishDoAll = false;
        englishDoOnlyDislocations = true;
      }

      // Relativizations are switched off through a static field of the English empties processor.
      // The regimen is rebuilt after tp receives ep, so reading uses the new setting.
      // Control-locus types are dropped from sharingTypes, so the deep evaluations ignore control.
      if (englishDoOnlyDislocations) {
        System.out.println("Doing only dislocations for English, and ignoring relativizations.");
        EnglishPennTreebankEmptiesProcessor.ignoreRelativizations = true;
        relocationTypes = tp.relocationTypes();
        sharingTypes = new ArrayList<String>();

        tp.setEmptiesProcessor(ep);
        regimenForTreebank =
                new IdentifyMovedNodesRegimen(hf, tp, new BobChrisTreeNormalizer());

      }

      // The union of the null-insertion, relocation and control-locus types; an ArrayList, so a
      // type listed in two groups appears twice. It is passed to the TreeUtils post-processing
      // calls after several stages.
      Collection<String> allEmptyTypes = new ArrayList<String>();
      allEmptyTypes.addAll(tp.relocationTypes());
      allEmptyTypes.addAll(tp.controlLocusTypes());
      allEmptyTypes.addAll(tp.nullInsertionTypes());
      System.out.println("allEmptyTypes: " + allEmptyTypes);

      // The raw type creates an unchecked TreesClassifier. This classifier is used only to create
      // memory treebanks that read trees through its regimen; nulling the local leaves the
      // classifier as the only holder of that regimen.
      TreesClassifier<String, String> tcForTreebank = new TreesClassifier(regimenForTreebank); // used to read in
                                                                                               // file
      regimenForTreebank = null;

      // test data: gold, CFgold, and output
      Treebank testTreebankGold = tcForTreebank.memoryTreebank();
      // Three separate treebanks that must list the same sentences in the same order; the pairing
      // loop below relies on that.
      Treebank testTreebankCFGold = tcForTreebank.memoryTreebank();
      Treebank testTreebankParsed = tcForTreebank.memoryTreebank();

      // Each path loads whole through acceptAll.
      testTreebankGold.loadPath(args[2], acceptAll);
      testTreebankCFGold.loadPath(args[3], acceptAll);
      testTreebankParsed.loadPath(args[4], acceptAll);
      // transform gold and CFgold trees to make tags compatible with Charniak's new ones
      if (language.equals(english)) {
        // Brings the gold and CF-gold tags in line with the tag set of the parsed trees, which are
        // left as they are.
        tagTransformer.transformTreeCollection(testTreebankGold);
        tagTransformer.transformTreeCollection(testTreebankCFGold);
      }
      if (verbose) {
        for (Tree t : testTreebankGold) {
          t.pennPrint();
        }
      }

      // Raw maps keyed by gold tree; each stage replaces the values with its own output, so their
      // type depends on the last stage run.
      Map testMapCFGold = new HashMap(); // output of the classifier for each tree
      Map testMapParsed = new HashMap(); // output of the classifier for each tree
      // Advances the three iterators in lockstep, driven only by the gold iterator. If the CF-gold
      // or parsed treebank has fewer trees, next() throws NoSuchElementException; surplus trees
      // are silently ignored.
      for (Iterator<Tree> i = testTreebankGold.iterator(), j =
              testTreebankCFGold.iterator(), k = testTreebankParsed.iterator(); i.hasNext();) {
        Tree oGold = i.next(), oCFGold = j.next(), oParsed = k.next();
        testMapCFGold.put(oGold, oCFGold);
        testMapParsed.put(oGold, oParsed);
      }

      // Printing key counts next to treebank sizes shows whether every gold tree got its own map
      // entry.
      System.out.println(testTreebankGold.size() + " trees in test gold treebank");
      System.out.println(testTreebankCFGold.size() + " trees in test CFgold treebank");
      System.out.println(testTreebankParsed.size() + " trees in test tree treebank");
      System.out.println(testMapCFGold.keySet().size() + " keys in testMapCFGold");
      System.out.println(testMapParsed.keySet().size() + " keys in testMapParsed");
      if (verbose) {
        System.out.println(testMapParsed.keySet().size() + " keys in testMapParsed");
        for (Map.Entry<Tree, Tree> e : (Set<Map.Entry<Tree, Tree>>) testMapParsed.entrySet()) {
          System.out.println("Gold tree");
          e.getKey().pennPrint();
          System.out.println("test tree so far");
          e.getValue().pennPrint();
        }
      }

      // **** Initial evaluation: pre-transformations
      System.out.println("Initial shallowDepEval for parsed...");
      // Baseline scores before any empty element is restored, labelled "initial"; the shallow
      // evaluation is run only for the parsed map.
      typedDepEval.shallowDepEval(testTreebankGold, testMapParsed);
         
      System.out.println("Initial typed deepDepEval for CFGold...");
      // Each deep evaluation uses the current relocationTypes and sharingTypes, so in
      // dislocations-only mode control loci are already left out here.
      typedDepEval.deepDepEval(testTreebankGold, testMapCFGold, relocationTypes, sharingTypes, "initial");
      
      System.out.println("Initial untyped deepDepEval for CFGold...");
      untypedDepEval.deepDepEval(testTreebankGold, testMapCFGold, relocationTypes, sharingTypes, "initial");
      System.out.println("Initial typed deepDepEval for parsed...");
      typedDepEval.deepDepEval(testTreebankGold, testMapParsed, relocationTypes, sharingTypes, "initial");
      System.out.println("Initial untyped deepDepEval for parsed...");
      untypedDepEval.deepDepEval(testTreebankGold, testMapParsed, relocationTypes, sharingTypes, "initial");

      // *** end of initial evaluation

      Treebank trainTrees =
              tcForTreebank.memoryTreebank();
      // Only training files whose numbers fall in the ranges given by args[1] are loaded.
      trainTrees.loadPath(args[0], new NumberRangesFileFilter(args[1], true));
      // transform trees to make tags compatible with Charniak's new ones
      if (language.equals(english))
        tagTransformer.transformTreeCollection(trainTrees);

      // The constant is true, so the training trees are printed in full at this point and again
      // before several later stages.
      if (printTrainTreesACoupleOfTimes) {
        System.out.println("Testing...printing trainTrees at the outset");
        for (Tree t : trainTrees) {
          t.pennPrint();
        }
        System.out.println("done printing trainTrees.");
      }

      // test data
      MemoryTreebank testTrees = (MemoryTreebank) tcForTreebank.memoryTreebank();
      testTrees.loadPath(args[2], acceptAll);
      // transform trees to make tags compatible with Charniak's new ones
      if (language.equals(english))
        tagTransformer.transformTreeCollection(testTrees);
      // The size printed is that of testTreebankParsed.
      System.out.println(testTreebankParsed.size()
              + " trees in new test gold treebank");
      // The parsed trees stay reachable as values of testMapParsed after this.
      testTreebankParsed = null;

      // **** NULL INSERTION (empty elements)
      printMemoryUsage();

      // Starts the timer that each later Timing.tick reports against.
      Timing.startTime();
      // Null insertion and its location step run only for English with dislocations-only mode off;
      // otherwise the maps still hold the original trees when the moved-node stage starts.
      if (language == english && !englishDoOnlyDislocations) {

        System.out.println("Training NullInsertion classifier...");

        // Each stage follows the same order: train, then for each map call setExtraTestData, test
        // on testTrees and read getTestResults before setting the next map. Reading the results
        // late would give the second run's output for both maps.
        TreesClassifier<String, String> insertNulls =
                new TreesClassifier(new InsertNullsRegimen<String>());

        System.out.println(trainTrees.size()
                + " trees in training treebank");

        // Trains on the full training treebank; both test runs reuse the same trained model.
        insertNulls.train(trainTrees);
        Timing.tick("Finished Training NullInsertion classifier.");
        System.out.println("Testing NullInsertion classifier on CFGold...");
        insertNulls.setExtraTestData(testMapCFGold);
        insertNulls.test(testTrees);
        testMapCFGold = insertNulls.getTestResults();
        System.out.println("Testing NullInsertion classifier on parsed...");
        insertNulls.setExtraTestData(testMapParsed);
        insertNulls.test(testTrees);
        testMapParsed = insertNulls.getTestResults();
        Timing.tick("Finished testing NullInsertion classifier.");

        // The timed span covers the two memory printouts and the System.gc() request.
        insertNulls = null;
        long gcStartTime = System.currentTimeMillis();
        printMemoryUsage();
        System.gc();
        printMemoryUsage();

        long gcTotalTime = System.currentTimeMillis() - gcStartTime;
        System.out.println("Garbage collection took" + gcTotalTime + " milliseconds.");

        System.out.println("Training InsertionLocation classifier for nulls...");

        // Built with fresh English properties rather than tp, and with the null-insertion types
        // and their prunable types from ep; ThisNodeFinder and the null-insertion feature
        // collector are the pieces specific to this stage.
        InsertionLocationRegimen<String> nullILR =
                new InsertionLocationRegimen<String>(hf, new EnglishPennTreebankProperties(),
                        new BobChrisTreeNormalizer(), ep.nullInsertionTypes(),
                        ep.nullInsertionPrunableTypes(), new ThisNodeFinder(),
                        new NullInsertionFeatureCollector());
        TreesClassifier<String, String> locateNulls =
                new TreesClassifier(nullILR);
        // Trained on the same trainTrees; the earlier stage's test runs do not change the training
        // trees.
        locateNulls.train(trainTrees);
        Timing.tick("Finished Training InsertionLocation classifier.");

        System.out.println("Testing InsertionLocation classifier on CFGold...");
        locateNulls.setExtraTestData(testMapCFGold);
        locateNulls.test(testTrees);
        testMapCFGold = locateNulls.getTestResults();

        System.out.println("Testing InsertionLocation classifier on parsed...");
        locateNulls.setExtraTestData(testMapParsed);
        locateNulls.test(testTrees);
        testMapParsed = locateNulls.getTestResults();

        Timing.tick("Finished testing InsertionLocation classifier.");

        printMemoryUsage();
        System.gc();
        printMemoryUsage();

        if (verbose) {
          System.out.println(testMapParsed.keySet().size()
                  + " keys in testMapParsed");
          for (Map.Entry<Tree, Tree> e : (Set<Map.Entry<Tree, Tree>>) testMapParsed.entrySet()) {
            System.out.println("Gold tree");
            e.getKey().pennPrint();
            System.out.println("test tree so far");
            e.getValue().pennPrint();

          }
        }

        // Post-processes both maps over all empty types with flag false before scoring null
        // insertion; the same call runs with flag true after relocation.
        TreeUtils.replaceStandIns(testMapCFGold, allEmptyTypes, false);
        TreeUtils.replaceStandIns(testMapParsed, allEmptyTypes, false);

        if (verbose) {
          System.out.println(testMapParsed.keySet().size()
                  + " keys in testMapParsed");
          for (Map.Entry<Tree, Tree> e : (Set<Map.Entry<Tree, Tree>>) testMapParsed.entrySet()) {
            System.out.println("Gold tree");
            e.getKey().pennPrint();
            System.out.println("test tree so far");
            e.getValue().pennPrint();

          }
        }

        // evaluation
        System.out.println("nullCompEval for CFGold...");
        // Iterates testTrees and looks each one up in the map, so these trees must act as keys of
        // the maps returned by the stages.
        nullCompEval(testTrees, testMapCFGold, tp.nullInsertionTypes());
        System.out.println("nullCompEval for parsed...");
        nullCompEval(testTrees, testMapParsed, tp.nullInsertionTypes());

      }// **** END OF NULL INSERTION

      // **** IdentifyMovedNodes
      for (Tree mappedTree : (Collection<Tree>) testMapCFGold.values()) {
        for (Tree tree : mappedTree) {
          if (tree.isLeaf() && tree.label().value().matches("S|VP")) {
            System.err.println("Warning! Tree with terminal S or VP!");
            mappedTree.pennPrint();
          }
        }
      }

      if (printTrainTreesACoupleOfTimes) {
        System.out.println("Testing...printing trainTrees before imnr");
        for (Tree t : trainTrees) {
          t.pennPrint();
        }
      }

      // train classifier
      IdentifyMovedNodesRegimen idRegimen;
      // The NEGRA branch builds its own head finder and properties instead of reusing hf and tp.
      if (language == "negra") {
        System.out.println("### Working with NEGRA settings...");
        idRegimen =
                new IdentifyMovedNodesRegimen(new NegraHeadFinder(), new NegraPennTreebankProperties(),
                        new NegraPennTreeNormalizer());
      } else {
        idRegimen =
                new IdentifyMovedNodesRegimen(hf, new EnglishPennTreebankProperties(),
                        new BobChrisTreeNormalizer());
      }
      // Raw-type construction; the regimen decides which nodes count as moved.
      TreesClassifier<String, String> idtc = new TreesClassifier(idRegimen);

      System.out.println("Training IdentifyMovedNodes classifier...");
      idtc.train(trainTrees);
      Timing.tick("Finished training IdentifyMovedNodes classifier ");

      Timing.tick("Testing IdentifyMovedNodes classifier on CFGold...");
      idtc.setExtraTestData(testMapCFGold);
      idtc.test(testTrees);
      // From this stage on, each value is a Pair of the test tree and its moved nodes, the shape
      // identifyMovedNodeEval and the verbose dump below expect.
      testMapCFGold = idtc.getTestResults();
      Timing.tick("Finished testing IdentifyMovedNodes classifier.");

      Timing.tick("Testing IdentifyMovedNodes classifier on Parsed...");
      idtc.setExtraTestData(testMapParsed);
      idtc.test(testTrees);
      testMapParsed = idtc.getTestResults();
      Timing.tick("Finished testing IdentifyMovedNodes classifier.");

      idtc = null;
      idRegimen = null;
      printMemoryUsage();
      System.gc();
      printMemoryUsage();

      // SELECTED EVALUATION of IdentifyMovedNodes

      System.out.println("Identify Moved Node Eval for CFGold...");
      // Keys come from testTreebankGold and the moved types from ep, so gold and test are judged
      // against the same relocation types.
      identifyMovedNodeEval(testTreebankGold, testMapCFGold, ep.relocationTypes());
      System.out.println("Identify Moved Node Eval for parsed...");
      identifyMovedNodeEval(testTreebankGold, testMapParsed, ep.relocationTypes());

      if (verbose) {
        System.out.println(testMapParsed.keySet().size() + " keys in testMapParsed");
        // Casts to the Pair form produced by the moved-node stage; the second part is printed with
        // its own toString.
        for (Map.Entry<Tree, Pair<Tree, ?>> e : (Set<Map.Entry<Tree, Pair<Tree, ?>>>) testMapParsed.entrySet()) {
          System.out.println("Gold tree");
          e.getKey().pennPrint();
          System.out.println("test tree so far");
          Pair<Tree, ?> p = e.getValue();
          p.first().pennPrint();
          System.out.println("Moved nodes:\n" + p.second());
        }
      }

      // **** LOCATE INSERTION SITES for RELOCATED NODES

      if (printTrainTreesACoupleOfTimes) {
        System.out.println("Testing...printing trainTrees before rtr");
        for (Tree t : trainTrees) {
          t.pennPrint();
        }
      }

      // train classifier
      RelocateTreesRegimen<String> relocateRegimen;
      // Chooses the NEGRA or English head finder, properties and normalizer for the relocation
      // regimen, as in the moved-node stage.
      if (language.equals("negra")) {
        System.out.println("### Working with NEGRA settings...");
        relocateRegimen =
                new RelocateTreesRegimen(new NegraHeadFinder(), new NegraPennTreebankProperties(),
                        new NegraPennTreeNormalizer());
      } else {
        relocateRegimen =
                new RelocateTreesRegimen(hf, new EnglishPennTreebankProperties(),
                        new BobChrisTreeNormalizer());
      }

      System.out.println("Training RelocateTrees classifier...");
      TreesClassifier<String, String> reltc = new TreesClassifier(relocateRegimen);
      // Trained on the same training treebank; it runs after moved-node identification because its
      // test input is that stage's output maps.
      reltc.train(trainTrees);
      Timing.tick("Finished training RelocateTrees classifier. ");

      Timing.tick("Testing RelocateTrees classifier on CFGold... ");
      reltc.setExtraTestData(testMapCFGold);
      reltc.test(testTrees);
      testMapCFGold = reltc.getTestResults();
      Timing.tick("Finished testing RelocateTrees classifier. ");

      Timing.tick("Testing RelocateTrees classifier on parsed... ");
      reltc.setExtraTestData(testMapParsed);
      reltc.test(testTrees);
      testMapParsed = reltc.getTestResults();
      Timing.tick("Finished testing RelocateTrees classifier. ");

      // Dropping both references leaves the trained relocation classifier unreachable before the
      // next System.gc() request.
      reltc = null;
      relocateRegimen = null;
      printMemoryUsage();
      System.gc();
      printMemoryUsage();

      if (printTrainTreesACoupleOfTimes) {
        System.out.println("Testing...printing trainTrees after locating insertion sites of relocations");
        for (Tree t : trainTrees) {
          t.pennPrint();
        }
      }

      // train classifier
      InsertionLocationRegimen<String> insertRelocations =
              new InsertionLocationRegimen<String>(hf, new EnglishPennTreebankProperties(),
                      new BobChrisTreeNormalizer(), ep.relocationTypes(),
                      ep.relocationPrunableTypes(), new TraceToFinder(),
                      new RelocationInsertionFeatureCollector());
      // Set before the classifier is created and trained, so training and both test runs see it.
      insertRelocations.setRemoveInsertionsFirst(true);

      System.out.println("Training InsertRelocation classifier...");
      TreesClassifier<String, String> insertTC =
              new TreesClassifier(insertRelocations);
      // Uses TraceToFinder and the relocation feature collector with ep's relocation and
      // relocation-prunable types, in contrast to ThisNodeFinder in the null and control-locus
      // stages.
      insertTC.train(trainTrees);
      Timing.tick("Finished training InsertRelocation classifier. ");
      Timing.tick("Testing InsertRelocation classifier on CFGold... ");
      insertTC.setExtraTestData(testMapCFGold);
      insertTC.test(testTrees);
      testMapCFGold = insertTC.getTestResults();
      Timing.tick("Finished testing InsertRelocation classifier. ");
      Timing.tick("Testing InsertRelocation classifier on CFGold... ");
      insertTC.setExtraTestData(testMapParsed);
      insertTC.test(testTrees);
      testMapParsed = insertTC.getTestResults();
      Timing.tick("Finished testing InsertRelocation classifier. ");

      insertRelocations = null;
      insertTC = null;
      printMemoryUsage();
      System.gc();
      printMemoryUsage();

      if (verbose) {
        System.out.println(testMapParsed.keySet().size() + " keys in testMapParsed");
        for (Map.Entry<Tree, Tree> e : (Set<Map.Entry<Tree, Tree>>) testMapParsed.entrySet()) {
                    // Prints the runtime classes of key and value, which shows what the
                    // relocation-insertion stage actually returns.
                    System.out.println(e.getKey().getClass() + " " + e.getValue().getClass());
          System.out.println("Gold tree");
          e.getKey().pennPrint();
          System.out.println("test tree so far");
          e.getValue().pennPrint();

        }
      }

      if (printTrainTreesACoupleOfTimes) {
        System.out.println("Testing...printing trainTrees after relocations done");
        for (Tree t : trainTrees) {
          t.pennPrint();
        }
      }

      // **** Evaluation of RELOCATION
      // first, Johnson-style evaluation

      System.out.println("Johnson-style relocation eval for CFGold...");
      // Gold relocations use ep's relocation types, while test relocations are found by the fixed
      // type list inside johnsonStyleRelocationEval.
      johnsonStyleRelocationEval(testTreebankGold, testMapCFGold,
              ep.relocationTypes());
      System.out.println("Johnson-style relocation eval for parsed...");
      johnsonStyleRelocationEval(testTreebankGold, testMapParsed,
              ep.relocationTypes());

      // replace the stand-ins in the test maps
      TreeUtils.replaceStandIns(testMapCFGold, allEmptyTypes, true);
      // This time the flag is true; the scores above were taken before this post-processing.
      TreeUtils.replaceStandIns(testMapParsed, allEmptyTypes, true);

      if (verbose) {
        System.out.println(testMapParsed.keySet().size() + " keys in testMapParsed");
        for (Map.Entry<Tree, Tree> e : (Set<Map.Entry<Tree, Tree>>) testMapParsed.entrySet()) {
                    System.out.println(e.getKey().getClass() + " " + e.getValue().getClass());

          System.out.println("Gold tree");
          e.getKey().pennPrint();
          System.out.println("test tree so far");
          e.getValue().pennPrint();
        }
      }

      printMemoryUsage();
      System.gc();
      printMemoryUsage();

      // Always true, so both remappings-only evaluations run.
      boolean doRemappingsOnlyTypedDeepDepEval = true;
      if (doRemappingsOnlyTypedDeepDepEval) {
        System.out.println("doing deepDepEval on remappings only, CFGold...:");
        // An empty sharing list restricts the deep evaluation to relocation types, so control
        // sharing does not affect this score.
        typedDepEval.deepDepEval(testTreebankGold, testMapCFGold, relocationTypes,
                new ArrayList<String>(), // no sharing types
                "remappings-only");

        System.out.println("doing deepDepEval on remappings only, parsed...:");
        typedDepEval.deepDepEval(testTreebankGold, testMapParsed, relocationTypes,
                new ArrayList<String>(), // no sharing types
                "remappings-only");
      }

      // ****** end of relocation eval

      // **** determine LOCATION for object CONTROL markers and introduce them

      if (language == english && !englishDoOnlyDislocations) {
        // first, copy trainTrees with the dislocations relocated
        Treebank relocatedTrainTrees =
                tcForTreebank.memoryTreebank();

        // The control stages train on copies of the training trees with dislocations applied;
        // trainTrees itself is left as it was.
        relocateDislocations(trainTrees, relocatedTrainTrees, // new treebank to
                                                              // fill with
                                                              // relocated trees
                relocationTypes, sharingTypes);

        // The control-locus steps run inside the same English, non-dislocations-only branch as
        // null insertion.
        Timing.tick("Training IdentifyControlLocus classifier...");

        // Because the setter is static, this threshold of 8 applies to the control-locus training
        // below; it is reset right after both test runs, so the insertion and controller
        // classifiers train with the user's threshold.
        TreesClassifier.setFeatureCountThreshold(8);

        IdentifyControlLocusRegimen<String> iclr =
                new IdentifyControlLocusRegimen(hf, new EnglishPennTreebankProperties(),
                        new BobChrisTreeNormalizer());
        // reportMistakes is turned on only for the CF-gold run and switched off before the parsed
        // run.
        if (argMap.keySet().contains("-reportMistakes"))
          iclr.reportMistakes = true;

        TreesClassifier<String, String> iclrTC = new TreesClassifier(iclr);

        if (printTrainTreesACoupleOfTimes) {
          System.out.println("Testing...printing trainTrees before iclr");
          for (Tree t : relocatedTrainTrees) {
            t.pennPrint();
          }
          System.out.println("done printing trainTrees.");
        }
        // Trained on relocatedTrainTrees, not trainTrees.
        iclrTC.train(relocatedTrainTrees);
        Timing.tick("Finished training IdentifyControlLocus classifier. ");
        Timing.tick("Testing IdentifyControlLocus classifier on CFGold... ");
        iclrTC.setExtraTestData(testMapCFGold);
        iclrTC.test(testTrees);
        testMapCFGold = iclrTC.getTestResults();
        Timing.tick("Finished testing IdentifyControlLocus classifier. ");
        Timing.tick("Testing IdentifyControlLocus classifier on parsed... ");
        iclr.reportMistakes = false; // don't report mistakes for parsed version
        iclrTC.setExtraTestData(testMapParsed);
        iclrTC.test(testTrees);
        testMapParsed = iclrTC.getTestResults();
        Timing.tick("Finished testing IdentifyControlLocus classifier. ");
        TreesClassifier.setFeatureCountThreshold(threshold);

        iclr = null;
        iclrTC = null;
        printMemoryUsage();
        System.gc();
        printMemoryUsage();
        // Both maps are passed through this TreeUtils step before the control-locus insertion
        // regimen reads them.
        TreeUtils.fixTestMapAfterICLR(testMapCFGold);
        TreeUtils.fixTestMapAfterICLR(testMapParsed);

        // insert control loci into the test trees
        InsertionLocationRegimen<String> insertControlLoci =
                new InsertionLocationRegimen<String>(hf, new EnglishPennTreebankProperties(),
                        new BobChrisTreeNormalizer(), ep.controlLocusTypes(),
                        ep.controlLocusPrunableTypes(), new ThisNodeFinder(),
                        new ControlLocusInsertionFeatureCollector());
        // Same setting as in the relocation-insertion stage, applied here before control-locus
        // training.
        insertControlLoci.setRemoveInsertionsFirst(true);
        TreesClassifier<String, String> clTC = new TreesClassifier(insertControlLoci);
        // Also trained on the relocated copies, matching the classifier before it.
        clTC.train(relocatedTrainTrees);
        Timing.tick("Finished training InsertControlLoci classifier. ");

        Timing.tick("Testing InsertControlLoci classifier on CFGold... ");
        clTC.setExtraTestData(testMapCFGold);
        clTC.test(testTrees);
        testMapCFGold = clTC.getTestResults();
        Timing.tick("Finished testing InsertControlLoci classifier. ");

        Timing.tick("Testing InsertControlLoci classifier on parsed... ");
        clTC.setExtraTestData(testMapParsed);
        clTC.test(testTrees);
        testMapParsed = clTC.getTestResults();
        Timing.tick("Finished testing InsertControlLoci classifier. ");

        insertControlLoci = null;
        clTC = null;
        printMemoryUsage();
        System.gc();
        printMemoryUsage();

        if (verbose) {
          for (Map.Entry<Tree, Tree> e : (Set<Map.Entry<Tree, Tree>>) testMapParsed.entrySet()) {
            Tree gold = e.getKey(), test = e.getValue();
            System.out.println("Gold and test trees after insertion of control loci:");
            gold.pennPrint();
            test.pennPrint();
          }
        }
        // Called with flag false after control-locus insertion, as after null insertion.
        TreeUtils.replaceStandIns(testMapCFGold, allEmptyTypes, false);
        TreeUtils.replaceStandIns(testMapParsed, allEmptyTypes, false);

        if (verbose) {
          for (Map.Entry<Tree, Tree> e : (Set<Map.Entry<Tree, Tree>>) testMapParsed.entrySet()) {
            Tree gold = e.getKey(), test = e.getValue();
            System.out.println("Gold and test trees after insertion of control loci:");
            gold.pennPrint();
            test.pennPrint();
          }

        }

        // Reshapes both maps for the controller stage; evalAtraces then expects each value as a
        // Pair of the tree and a map from controller to controllee pairs.
        TreeUtils.addControlLociToMap(testMapCFGold);
        TreeUtils.addControlLociToMap(testMapParsed);

        // **** LOCATE CONTROLLERS

        FindControllerRegimen<String> fcr = FindControllerRegimen.defaultFindControllerRegimen();

        // train
        TreesClassifier<String, String> fcrTC = new TreesClassifier(fcr);

        // Uses the regimen's default setup and trains on the relocated copies.
        Timing.tick("Training FindController classifier. ");
        fcrTC.train(relocatedTrainTrees);
        Timing.tick("Finished training FindController classifier. ");

        Timing.tick("Testing FindController classifier on CFGold... ");
        fcrTC.setExtraTestData(testMapCFGold);
        fcrTC.test(testTrees);
        testMapCFGold = fcrTC.getTestResults();
        Timing.tick("Finished testing FindController classifier. ");
        Timing.tick("Testing FindController classifier on parsed... ");
        fcrTC.setExtraTestData(testMapParsed);
        fcrTC.test(testTrees);
        testMapParsed = fcrTC.getTestResults();
        Timing.tick("Finished testing FindController classifier. ");

        // evaluation
        printMemoryUsage();
        System.gc();
        printMemoryUsage();
        System.out.println("aTraceEval on CFGold...");
        // Keys are taken from testTrees, as in nullCompEval.
        evalAtraces(testTrees, testMapCFGold);
        System.out.println("aTraceEval on parsed...");
        evalAtraces(testTrees, testMapParsed);

        // **** final Evaluation
        Map<Tree, Tree> goldToFinalTest = TreeUtils.setATraces(testMapCFGold);
        // Turns the control results back into gold-to-tree maps so finalEval and the final dump
        // can read plain trees.
        Map<Tree, Tree> parsedToFinalTest = TreeUtils.setATraces(testMapParsed);
        System.out.println("Final eval on CFGold...");
        // Both final evaluations score against testTreebankGold, using the full relocation and
        // sharing types.
        finalEval(testTreebankGold, goldToFinalTest);

        System.out.println("Final eval on parsed...");
        finalEval(testTreebankGold, parsedToFinalTest);

        // just print out all final trees, to give a sense
        if (printFinalResults) {
          System.out.println("Final trees:\n");
          int n = 1;
          // For each gold tree, builds deep trees and dependency sets for gold, processed CF gold
          // and processed parsed, then prints set differences. For example, gold {x,y} and test
          // {y,z} report x as missed in recall and z as missed in precision.
          for (Tree gold : testTreebankGold) {
            Tree testGold = goldToFinalTest.get(gold), testParsed = parsedToFinalTest.get(gold);
            System.out.println("Tree number " + n++ + ":");
            System.out.println("Gold tree:");
            gold.pennPrint();

            System.out.println("Gold tree:");
            Tree goldDeep =
                    TreeUtils.deepTree(gold, relocationTypes, sharingTypes);
            System.out.println("Deep gold tree:");
            goldDeep.pennPrint();

            Set<Pair<String, String>> goldDeps = new HashSet<Pair<String, String>>();
            // The same head finder and punctuation filter are used for gold and test dependencies,
            // so the differences come only from tree structure.
            goldDeps.addAll(TreeUtils.makeDependencies(goldDeep, hf,
                    rejectPunctFilter));

            System.out.println("Processed CF Goldtree:");
            testGold.pennPrint();

            Tree testGoldDeep =
                    TreeUtils.deepTree(testGold, relocationTypes, sharingTypes);
            System.out.println("Processed deep CF Goldtree:");
            testGoldDeep.pennPrint();

            Set<Pair<String, String>> testGoldDeps = new HashSet<Pair<String, String>>();
            testGoldDeps.addAll(TreeUtils.makeDependencies(testGoldDeep, hf,
                    rejectPunctFilter));

            // Sets.diff(a, b) gives the members of a that are not in b, so the argument order
            // decides recall versus precision.
            Set<Pair<String, String>> missedRecall = Sets.diff(goldDeps, testGoldDeps);
            if (!missedRecall.isEmpty())
              System.out.println("Deps missed in recall: " + missedRecall);
            Set<Pair<String, String>> missedPrecision = Sets.diff(testGoldDeps, goldDeps);
            if (!missedPrecision.isEmpty())
              System.out.println("Deps missed in precision: " + missedPrecision);

            System.out.println("Processed parsed tree:");
            testParsed.pennPrint();
            Tree testParsedDeep =
                    TreeUtils.deepTree(testParsed, relocationTypes, sharingTypes);
            Set<Pair<String, String>> testParsedDeps = new HashSet<Pair<String, String>>();
            testParsedDeps.addAll(TreeUtils.makeDependencies(testParsedDeep, hf,
                    rejectPunctFilter));
            System.out.println("Processed deep parsed tree:");
            testParsedDeep.pennPrint();
            System.out.println();

            Set<Pair<String, String>> missedRecallParsed =
                    Sets.diff(goldDeps, testParsedDeps);
            if (!missedRecallParsed.isEmpty())
              System.out.println("Parsed Deps missed in recall: "
                      + missedRecallParsed);
            Set<Pair<String, String>> missedPrecisionParsed =
                    Sets.diff(testParsedDeps, goldDeps);
            if (!missedPrecisionParsed.isEmpty())
              System.out.println("Parsed Deps missed in precision: "
                      + missedPrecisionParsed);

          }
        }

      }

    }

    catch (OutOfMemoryError e) {
      // Only an out-of-memory error is caught; it is reported and main goes on to print the
      // elapsed time.
      System.err.println(e.toString());
      System.err.println(e.getMessage());
      System.err.println(e.getCause());
      e.printStackTrace();
    }

    // Measured from the start time taken at the top of main.
    long elapsedTime = System.currentTimeMillis() - systemStartTime;
    System.out.println("Total elapsed time: " + elapsedTime + " milliseconds.");
  }

  // just makes a copy of the input treebank, where everything in dislocations
  // is relocated.
  // old trees are preserved.
  static void relocateDislocations(Collection<Tree> oldTrees,
          Treebank newTrees, Collection<String> dislocationTypes,
          Collection<String> sharingTypes) {
    // Each tree is deep-copied first, so the input trees stay as they were. One tree is added per
    // input, in input order, with an empty list as deepTree's third argument.
    for (Tree o : oldTrees) {
      Tree t = TreeUtils.safeDeepCopy(o);
      newTrees.add(TreeUtils.deepTree(t, dislocationTypes,
              new ArrayList<String>(), sharingTypes));
    }
  }

  // an NP holding a single empty "*" leaf of type aTrace
  static Tree controlLocusInsertion() {
    // Builds a new NP over a single EmptyTreeLeaf labelled "*" with empty type "aTrace" on each
    // call.
    return new LabeledScoredTreeNode(new StringLabel("NP"),
            Arrays.asList(new Tree[] {
                              new EmptyTreeLeaf<String>(new StringLabel("*"),
                                      "aTrace")
                      }));
  }

  // general eval for a whole parse
  static void finalEval(Collection<Tree> trees, Map<Tree, Tree> goldToTest) {
    // Uses only the typed evaluator with the full relocation and sharing types, under the label
    // "final-evaluation".
    System.out.println("You made it!");
    System.out.println("Final evaluation...");
    System.out.println("deepDepEval...");
    typedDepEval.deepDepEval(trees, goldToTest, relocationTypes, sharingTypes, "final-evaluation");
  }

  /**
   * Represents each null as a pair (leaf position, empty type) and scores guesses against gold.
   * avgEval pools every null into the class "all", while typeEval scores each type separately. For
   * example, gold {(3,T)} and guess {(3,T),(5,U)} give one match overall, plus a false guess of
   * type U.
   */
  static void nullCompEval(Collection<Tree> trees,
          Map<Tree, Tree> goldToTest, Collection<String> nullTypes) {

    System.out.println("Doing nullCompEval...");
    if (verbose)
      System.out.println("Null types: " + nullTypes);

    EquivalenceClassEval<Pair<Integer, String>, String> avgEval =
            new EquivalenceClassEval<Pair<Integer, String>, String>(new EquivalenceClasser<Pair<Integer, String>, String>() {

              public String equivalenceClass(Pair<Integer, String> o) {
                return "all";
              }
            });

    EquivalenceClassEval<Pair<Integer, String>, String> typeEval =
            new EquivalenceClassEval<Pair<Integer, String>, String>(new EquivalenceClasser<Pair<Integer, String>, String>() {

              public String equivalenceClass(Pair<Integer, String> o) {
                return o.second(); // null comp type
              }
            });

    for (Tree tGold : trees) {
      // The guess tree is the map value for this gold tree; it is searched with the same type list
      // as the gold tree.
      Tree tGuess = goldToTest.get(tGold);
      Collection<Pair<Integer, String>> goldNulls = getNulls(tGold, nullTypes);
      Collection<Pair<Integer, String>> guessNulls =
              getNulls(tGuess, nullTypes);

      if (verbose) {
        System.out.println("Gold tree and nulls");
        tGold.pennPrint();
        System.out.println(goldNulls);
        System.out.println("Guess tree and nulls");
        tGuess.pennPrint();
        System.out.println(guessNulls);
      }
      // Guesses come first and gold second, the order EquivalenceClassEval.eval takes them in.
      avgEval.eval(guessNulls, goldNulls);
      typeEval.eval(guessNulls, goldNulls);
    }

    System.out.println("Final nullCompEval statistics:");
    // Prints the pooled scores first, then the per-type scores.
    avgEval.display();
    typeEval.display();
    System.out.println("Finished nullCompEval.");
  }

  // collects all empty leaves of the null types in the tree
  static Collection<Pair<Integer, String>> getNulls(Tree t,
          Collection<String> nullTypes) {
    // Starts the walk with the tree as its own root and a fresh list, so positions are measured
    // from this tree.
    return getNulls(t, t, nullTypes, new ArrayList<Pair<Integer, String>>());
  }

  // walks along tree t looking for nulls; root is used to find their
  // positions
  static Collection<Pair<Integer, String>> getNulls(Tree t, Tree root,
          Collection<String> nullTypes, Collection<Pair<Integer, String>> c) {
    // Children are visited before the node itself, in order, so qualifying leaves are collected
    // left to right.
    Tree[] kids = t.children();
    int n = kids.length;

    for (int i = 0; i < n; i++) {
      getNulls(kids[i], root, nullTypes, c);
    }

    // Only EmptyTreeLeaf nodes whose empty type is in nullTypes are recorded.
    if (t instanceof EmptyTreeLeaf
            && nullTypes.contains(((EmptyTreeLeaf) t).emptyType())) {
      // The code expects the left and right edges of these leaves to coincide, and prints a
      // warning with the whole root when they differ; the left edge is recorded either way.
      int rightEdge = Trees.rightEdge(t, root);
      int leftEdge = Trees.leftEdge(t, root);
      if (leftEdge != rightEdge) {
        System.out.println("Warning -- bad null comp edges in tree " + t
                + ": " + leftEdge + " " + rightEdge + ". root:\n");
        root.pennPrint();
      }
      // An ArrayList, so two nulls of the same type at the same position are both kept.
      c.add(Generics.newPair(leftEdge, ((EmptyTreeLeaf<String>) t).emptyType()));
    }
    return c;

  }

  /**
   * Gold controls come from the deep gold tree's shared-type empty leaves, and guesses from the
   * controller map of the test value. Both sides are turned into aTraceDep pairs and scored in a
   * single "all" class.
   */
  static void evalAtraces(Collection<Tree> trees,
          Map<Tree, Pair<Tree, Map<Tree, Set<Pair<Tree, ?>>>>> goldToTest) {

    System.out.println("Doing aTraceEval...");
    EquivalenceClassEval<Pair<?, String>, String> avgEval =
            new EquivalenceClassEval<Pair<?, String>, String>(new EquivalenceClasser<Pair<?, String>, String>() {

              public String equivalenceClass(Pair<?, String> o) {
                return "all";
              }
            }, "AtraceEval");

    for (Tree tGold : trees) {
      // The four-argument deepTree call, with an empty list in third position as in
      // relocateDislocations, makes the shared-type empty leaves visible to
      // getAtraceEvalCollection.
      Tree tGold1 =
              TreeUtils.deepTree(tGold, relocationTypes, new ArrayList<String>(), sharingTypes);
      System.out.println("gold tree:");
      tGold.pennPrint();
      Collection<Pair<?, String>> golds = getAtraceEvalCollection(tGold1);
      System.out.println("gold atraces: " + golds);

      Collection<Pair<?, String>> guesses = new ArrayList<Pair<?, String>>();

      // The value must be a Pair whose second part maps each controller to its controllees; the
      // first element of each controllee pair is the controllee node.
      Pair<Tree, Map<Tree, Set<Pair<Tree, ?>>>> p = goldToTest.get(tGold);
      Tree root = p.first();
      Map<Tree, Set<Pair<Tree, ?>>> controls = p.second();

      for (Map.Entry<Tree, Set<Pair<Tree, ?>>> e : controls.entrySet()) {
        Tree controller = e.getKey();
        Set<Pair<Tree, ?>> controllees = e.getValue();
        for (Pair<Tree, ?> p1 : controllees) {
          Tree controllee = p1.first();
          // Positions are measured from the test root, so they line up with the gold positions
          // taken from its own root.
          guesses.add(aTraceDep(controller, controllee, root));
        }
      }
      System.out.println("guess tree:");
      root.pennPrint();
      System.out.println("guess atraces: " + guesses);
      avgEval.eval(guesses, golds);

    }
    avgEval.display();
  }

  // if the controller is MAP_TO_NOTHING, returns the controllee position with
  // that marker; otherwise controllee position and antecedent span with its
  // label. Used for both gold and test
  static Pair<?, String> aTraceDep(Tree controller, Tree controllee, Tree root) {
    // Returns (controllee position, marker string) when the controller is the MAP_TO_NOTHING
    // object itself, compared by identity. Otherwise it returns ([controllee position, controller
    // left edge, controller right edge], controller label). For example, a controllee at 4 with an
    // NP controller over 1..3 gives ([4,1,3], "NP").
    int leftEdge = Trees.leftEdge(controllee, root), rightEdge =
            Trees.rightEdge(controllee, root);
    // Prints the same edge warning as getNulls when the controllee's edges differ.
    if (leftEdge != rightEdge) {
      System.out.println("Warning -- bad null comp edges in tree "
              + controllee + ": " + leftEdge + " " + rightEdge + ". root:\n");
      root.pennPrint();
    }
    if (controller == EmptiesTreeNormalizer.MAP_TO_NOTHING)
      return Generics.newPair(leftEdge,
              EmptiesTreeNormalizer.MAP_TO_NOTHING.toString());

    // The controller's span is taken relative to the same root as the controllee.
    int leftEdgeAnt = Trees.leftEdge(controller, root), rightEdgeAnt =
            Trees.rightEdge(controller, root);
    
    return Generics.newPair(Arrays.asList(new Integer[] { leftEdge, leftEdgeAnt, rightEdgeAnt }),
            controller.label().value());
  }

  /**
   * Starts the walk with the tree as its own root and a fresh list.
   */
  static Collection<Pair<?, String>> getAtraceEvalCollection(Tree t) {
    return getAtraceEvalCollection(t, t, new ArrayList<Pair<?, String>>());
  }

  // works on tree which has had atraces reintroduced
  static Collection<Pair<?, String>> getAtraceEvalCollection(Tree t, Tree root,
          Collection<Pair<?, String>> c) {
    // Post-order walk over all nodes, as in getNulls.
    Tree[] kids = t.children();
    int n = kids.length;
    for (int i = 0; i < n; i++) {
      getAtraceEvalCollection(kids[i], root, c);
    }

    // Printed for every empty leaf, whether or not verbose is set.
    if (t instanceof EmptyTreeLeaf)
      System.out.println("contained?"
              + sharingTypes.contains(((EmptyTreeLeaf) t).emptyType()));
    if (t instanceof EmptyTreeLeaf
            && sharingTypes.contains(((EmptyTreeLeaf<String>) t).emptyType())) {
      // When a shared-type leaf has no traceTo, the leaf itself is used as the antecedent; the
      // pair then carries the leaf's own span, not the MAP_TO_NOTHING form.
      Tree antecedent = ((EmptyTreeLeaf<String>) t).traceTo();
      if (antecedent == null)
        antecedent = t;
      c.add(aTraceDep(antecedent, t, root));
    }
    return c;

  }

  // look for all leaves of these types, for gold and for testInput
  static void johnsonStyleRelocationEval(Treebank goldTrees,
          Map<Tree, Tree> goldToTest, Collection<String> relocationTypes) {

    // Matches relocations by (site position, antecedent constituent), grouped by the antecedent's
    // label, so a correct site with a different antecedent category counts as a miss.
    System.out.println("Doing johnsonStyleRelocationEval...");

    // just look for all standins of any type
    Collection<String> testRelocationTypes = Arrays.asList(new String[] { "standin" });

    // equivalence test: whether two moved nodes are the same
    EquivalenceClassEval<Pair<Integer, Constituent>, Label> eval =
            new EquivalenceClassEval<Pair<Integer, Constituent>, Label>(new EquivalenceClasser<Pair<Integer, Constituent>, Label>() {

              // Uses the constituent's label as the class, so scores are reported per category of
              // the moved material.
              public Label equivalenceClass(Pair<Integer, Constituent> o) {
                Constituent c = o.second();
                return c.label(); // sensitive to category of relocated thing
              }
            }, "johnson-style relocation");

    // Gold sites are found by the caller's types, and test sites by the fixed single-type list
    // above; on both sides only leaves with a non-null antecedent count.
    for (Tree tGold : goldTrees) {
      Collection<Pair<Integer, Constituent>> goldRelocations =
              getJohnsonStyleRelocations(tGold, relocationTypes);
      Tree tTest = goldToTest.get(tGold);
      Collection<Pair<Integer, Constituent>> testRelocations =
              getJohnsonStyleRelocations(tTest, testRelocationTypes);

      if (verbose) {
        System.out.println("Gold tree and relocations:");
        tGold.pennPrint();
        System.out.println(goldRelocations);
        System.out.println("Test tree and relocations:");
        tTest.pennPrint();
        System.out.println(testRelocations);
      }

      // Test relocations first and gold second, the same argument order as in the other
      // evaluations.
      eval.eval(testRelocations, goldRelocations);
    }
    eval.display();
    System.out.println("Finished johnsonStyleRelocationEval...");

  }

  // collects (site, antecedent) pairs for empty leaves of the given types
  static Collection<Pair<Integer, Constituent>> getJohnsonStyleRelocations(
          Tree t, Collection<String> types) {
    // Collects into a fresh list and returns it once the recursive walk below has filled it.
    Collection<Pair<Integer, Constituent>> c =
            new ArrayList<Pair<Integer, Constituent>>();
    getJohnsonStyleRelocations(t, t, c, types);
    return c;
  }

  // walks along tree t looking for empty leaves of the given types that
  // have an antecedent
  static void getJohnsonStyleRelocations(Tree t, Tree root,
          Collection<Pair<Integer, Constituent>> relocations,
          Collection<String> types) {
    // Post-order walk over children, so sites are collected left to right.
    Tree[] kids = t.children();
    int n = kids.length;

    for (int i = 0; i < n; i++) {
      getJohnsonStyleRelocations(kids[i], root, relocations, types);
    }

    if (t instanceof EmptyTreeLeaf
            && types.contains(((EmptyTreeLeaf) t).emptyType())) { // types of
                                                                  // thing to
                                                                  // find
      Tree antecedent = ((EmptyTreeLeaf) t).traceTo();
      // A matching leaf with no traceTo is skipped rather than recorded.
      if (antecedent != null) {
        Pair<Integer, Constituent> relocation =
                Generics.newPair(Trees.leftEdge(t, root),
                        TreeUtils.constituentFromTree(antecedent, root)); // site of t and
                                                                          // its antecedent
        relocations.add(relocation);
      }
    }

  }

  /**
   * Compares moved constituents per tree in two ways: eval groups them by label, and eval1 pools
   * them all under one empty-string class. Gold moved nodes come from the traceTo of
   * relocation-type leaves; test ones are the nodes listed in the Pair value.
   */
  static void identifyMovedNodeEval(Collection<Tree> goldTrees,
          Map<Tree, Pair<Tree, Collection<Tree>>> goldToTest,
          Collection<String> movedTypes) {

    System.out.println("Doing movedNodeEval...");

    EquivalenceClassEval<Constituent, Label> eval =
            new EquivalenceClassEval<Constituent, Label>(new EquivalenceClasser<Constituent, Label>() {

              public Label equivalenceClass(Constituent o) {
                return o.label();
              }
            }, "identify moved nodes by category");

    EquivalenceClassEval<Constituent, String> eval1 =
            new EquivalenceClassEval<Constituent, String>(new EquivalenceClasser<Constituent, String>() {

              public String equivalenceClass(Constituent o) {
                return "";
              }
            }, "identify moved nodes");

    // One-based tree counter, used only to number the verbose output.
    int ii = 0;
    for (Tree tGold : goldTrees) {
      ii++;
      Collection<Constituent> goldMoveds = getMovedNodes(tGold, movedTypes);

      // test trees
      Pair<Tree, Collection<Tree>> tTestXnodes = goldToTest.get(tGold);

      Collection<Constituent> testMoveds = new ArrayList<Constituent>();
      Tree tTest = tTestXnodes.first();
      Collection<Tree> testTreeNodes = tTestXnodes.second();
      for (Tree t : testTreeNodes) {
        // Each reported node becomes a constituent relative to the test tree it was found in.
        testMoveds.add(TreeUtils.constituentFromTree(t, tTest));
      }

      // Prints only trees where gold or test has at least one moved node, keeping verbose output
      // to the relevant cases.
      if (verbose && (!goldMoveds.isEmpty() || !testMoveds.isEmpty())) {
        System.out.println("Gold tree " + ii + " and moveds:");
        tGold.pennPrint();
        System.out.println(goldMoveds);
        System.out.println("Test tree and moveds:");
        tTest.pennPrint();
        System.out.println(testMoveds);
      }

      eval.eval(testMoveds, goldMoveds);
      eval1.eval(testMoveds, goldMoveds);
    }

    // The pooled score prints before the per-category score.
    eval1.display();
    eval.display();
    System.out.println("Finished movedNodeEval.");
  }

  /**
   * Iterating a Tree visits every node. For each empty leaf of a moved type, the constituent of
   * its traceTo target is added; being a HashSet, equal constituents count once even when several
   * leaves point at them.
   */
  static Set<Constituent> getMovedNodes(Tree root, Collection<String> movedTypes) {
    Set<Constituent> s = new HashSet<Constituent>();
    for (Tree t : root)
    {
      if (t instanceof EmptyTreeLeaf) {
        EmptyTreeLeaf<String> e = (EmptyTreeLeaf<String>) t;
        if (movedTypes.contains(e.emptyType())) {
          Tree moved = e.traceTo();
          s.add(TreeUtils.constituentFromTree(moved, root));
        }
      }
    }
    return s;
  }

  /**
   * Total minus free heap gives the bytes currently allocated; main prints this before and after
   * each System.gc() request to show how much the dropped classifiers freed.
   */
  static void printMemoryUsage() {
    long usedMem =
            Runtime.getRuntime().totalMemory()
                    - Runtime.getRuntime().freeMemory();
    System.out.println("### Used memory: " + usedMem);
  }

}
