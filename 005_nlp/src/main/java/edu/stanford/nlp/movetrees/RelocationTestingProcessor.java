/*
 * Runs a trained classifier over trees to guess where each moved node originated, and scores those
 * guesses against gold pairs. For each input tree, process makes copies, prunes empties in two
 * stages around collecting gold (moved, origin) pairs, and then takes the test tree and its moved
 * nodes either from extra test data or from the gold pairs. processRelativeNode scores every
 * eligible candidate node for each moved node, picks the best "correct" score and records the
 * guess in testResults under currentTree. Guessed and gold pairs become Constituent pairs for two
 * evaluators. setClassifier must be called before process.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.classify.Classifier;
import edu.stanford.nlp.classify.Dataset;
import edu.stanford.nlp.classify.LinearClassifier;
import edu.stanford.nlp.ling.BasicDatum;
import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.stats.EquivalenceClassEval;
import edu.stanford.nlp.stats.EquivalenceClasser;
import edu.stanford.nlp.trees.Constituent;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.util.Generics;
import edu.stanford.nlp.util.MapFactory;
import edu.stanford.nlp.util.Pair;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RelocationTestingProcessor<F,T> extends RelocationProcessor<String,F, T> implements TestingProcessor<String, F> {


  boolean verbose = false;
  /**
   * showGoldJustifications is only consulted inside the verbose branch, so it has no effect unless
   * verbose is also true.
   */
  boolean showGoldJustifications = false;
  /**
   * Unpruned copy of the tree being processed; process sets it before calling processRelativeNode,
   * which uses it as its key into testResults.
   */
  private Tree currentTree;



  /**
   * Stores the gold pair maker and feature collector that process and processRelativeNode depend
   * on; the pruners and punctuation filter they use come from the parent class.
   */
  public RelocationTestingProcessor(TreeNormalizer tn, Collection<T> types, Collection<T> prunableTypes, GoldPairMaker gpm, 
                                    RelativizedFeatureCollector<F> featureCollector) {
    setTreeNormalizer(tn);
    setTypes(types);
    setPrunableTypes(prunableTypes);
    goldPairMaker = gpm;
    rfc = featureCollector;
  }


  /** Sets the classifier that this processor should use. */
  public void setClassifier(Classifier<String,F> c) {
    this.classifier = c;
  }


  /**
   * Expects a map from an input tree to a (test tree, nodes to relocate) pair; while it stays
   * null, process tests on the gold moved nodes instead.
   */
  public void setExtraTestData(Map extraTestData) {
    this.testData = extraTestData;
  }


  /**
   * Falls back to the gold nodes in two cases, no test data at all or no entry for this tree;
   * either way the caller gets a tree plus the nodes to relocate.
   */
  Pair<Tree,Collection<Tree>> getTestTreeNodesPair(Tree originalTree, Tree t, Collection<Pair<Tree,Tree>> goldPairs) {
    if (testData == null) {
      System.err.println("No test data specified, using gold data instead.");
      return treeNodesPair(t, goldPairs);
    }    
    Pair<Tree,Collection<Tree>> p = testData.get(originalTree);
    if (p==null) {
      System.err.println("Error -- test data specified, but none given for normalized gold tree " + t + ".  using gold data instead.");
      return treeNodesPair(t, goldPairs);
    }
    if (Verbose.verbose )    System.out.println("#### using test data for normalized gold tree ");
    return p;
  }


  /**
   * The returned tree is the pruned gold tree itself, so the moved nodes are the very objects
   * inside it and processRelativeNode can find them among its subtrees.
   */
  Pair<Tree,Collection<Tree>> treeNodesPair(Tree t, Collection<Pair<Tree,Tree>> goldPairs) {
    Collection<Tree> c = new ArrayList<Tree>();
    for (Pair<Tree,Tree> p : goldPairs) {
      c.add(p.first());
    }
    return new Pair(t,c);
  }


  Pair<Tree,Collection<Tree>> getGoldTreeNodesPair(Tree t, Collection<Pair<Tree,Tree>> pairs) {
    Collection<Tree> nodes = new ArrayList<Tree>();
    for (Pair<Tree,Tree> p : pairs) {
      nodes.add(p.first());
    }
    return new Pair<Tree,Collection<Tree>>(t,nodes);
  }


  

  public Dataset<String,F> process(Collection<Tree> trees) {
    testResults = new HashMap<Tree,Pair<Tree,HashMap>>();
    // Two views of the same pairs: one scored by antecedent category, the other with every pair in
    // the single class "all", giving overall totals.
    EquivalenceClassEval<Pair<Constituent,Constituent>,Label> aceval = new EquivalenceClassEval<Pair<Constituent,Constituent>,Label>(new AntecedentCatClasser(), "relocate trees");
    EquivalenceClassEval<Pair<Constituent,Constituent>,String> eval = new EquivalenceClassEval<Pair<Constituent,Constituent>,String>(new EquivalenceClasser<Pair<Constituent,Constituent>,String>(){ public String equivalenceClass(Pair<Constituent,Constituent> o) { return "all"; } });

    // data is reset on each call; the outcome of testing lives in testResults and the evaluators'
    // displays.
    data = new Dataset<String, F>();
    int num=0;
    for (Tree originalTree : trees) {
      num++;
      // goldTree is pruned below, while currentTree stays unpruned and serves as the lookup key
      // for both testData and testResults.
      Tree goldTree = TreeUtils.safeDeepCopy(originalTree);
      currentTree = TreeUtils.safeDeepCopy(goldTree);

      if (verbose) {
        System.out.println("###### Gold tree " + num + " (pre-normalization):\n");
        goldTree.pennPrint();
      }

      prePruner.pruneEmpties(goldTree);
      // Gold pairs are taken between the two pruning passes, so an origin removed by postPruner is
      // no longer dominated by goldTree; such pairs are skipped in the gold justifications and
      // dropped by makeEvalCollection.
      Collection<Pair<Tree,Tree>> goldPairs = goldPairMaker.getGoldPairs(goldTree);  // gold mappings in the pre-pruned tree

      postPruner.pruneEmpties(goldTree);

      if (verbose) {
        System.out.println("###### Gold tree (post-normalization):\n");
        goldTree.pennPrint();
      }

      Pair<Tree,Collection<Tree>> testTreeNodesPair = getTestTreeNodesPair(currentTree, goldTree, goldPairs);

      Tree testTree = testTreeNodesPair.first();
      // Registers an empty insertions map for this tree; processRelativeNode fills it with one
      // entry per guessed origin.
      Pair<Tree,HashMap> pair = new Pair<Tree, HashMap>(testTree, new HashMap());
      testResults.put(currentTree, pair);

      Collection<Tree> testNodes = testTreeNodesPair.second();
 
      if (verbose ) {
        System.out.println("###### Test Tree (already normalized):");
        testTree.pennPrint();
        System.out.println("###### Test nodes:\n" + testNodes);
      }

      Collection<Pair<Tree, Tree>> guessPairs = new ArrayList<Pair<Tree,Tree>>();
      Iterator<Tree> i = testNodes.iterator();
      while (i.hasNext()) {
        Tree relativeNode = i.next();
        // A missing node is reported but still processed, so a guess is produced for it anyway.
        if (!testTree.subTreeList().contains(relativeNode)) {
          System.err.println("Error -- moved tree not contained:");
          relativeNode.pennPrint();
        }
        Tree guessedOrigin = processRelativeNode(testTree,relativeNode);
        guessPairs.add(Generics.<Tree,Tree>newPair(relativeNode,guessedOrigin));
      }

      if (verbose ) {
        System.out.println("Guessed pairs:\n" + guessPairs);
        System.out.println("Justifications:\n");
        // Justifications cast the classifier to LinearClassifier, so verbose mode needs a linear
        // classifier to avoid a ClassCastException.
        for (Pair<Tree,Tree> p : guessPairs) {
          Tree moved = p.first();
          Tree origin = p.second();
          System.out.println( moved + " remapped to " + origin);
          ((LinearClassifier<String,F>) classifier).justificationOf(new BasicDatum<String,F>(rfc.getFeatures(origin, testTree, moved)));
        }
        if (showGoldJustifications)  {
          System.out.println("Gold pairs:\n" + goldPairs);
          System.out.println("Justifications:\n");
          for (Pair<Tree,Tree> p : goldPairs) {
            Tree moved = p.first();
            Tree origin = p.second();
            if (!goldTree.dominates(origin)) {
              System.err.println("error -- tree " + origin + "doesn't appear in post-processed root " + goldTree + ".  Skipping this one.");
              continue;
            }
            if (moved == origin) {
              System.out.println("### look, here's a self-mapping node.");
            }
            System.out.println( moved + " remapped to " + origin);
            ((LinearClassifier<String,F>) classifier).justificationOf(new BasicDatum<String,F>(rfc.getFeatures(origin, goldTree, moved)));
          }
        }
      }
    
      Collection<Pair<Constituent,Constituent>> guessConstPairs = makeEvalCollection(guessPairs, testTree);
      Collection<Pair<Constituent,Constituent>> goldConstPairs = makeEvalCollection(goldPairs, goldTree);

      if (verbose ) {
        System.out.println("###guess pairs\n" + guessConstPairs);
        System.out.println("###gold pairs\n" + goldConstPairs);
        if (!guessConstPairs.equals(goldConstPairs))
          System.out.println("Imperfect classification.");
      }
      
      eval.eval(guessConstPairs, goldConstPairs);
      aceval.eval(guessConstPairs, goldConstPairs);
    }
    if (Verbose.showEvalStats ) {
      eval.display();
      aceval.display();
    }
    return data;
  }


  /**
   * Turns tree pairs into spans relative to root so guesses and gold can be compared across
   * different tree objects. A pair is dropped when its second node is null or outside root; for
   * example, a guess of MAP_TO_NOTHING, which is not part of the tree, yields no guess pair.
   */
  Collection<Pair<Constituent,Constituent>> makeEvalCollection(Collection<Pair<Tree,Tree>> c1, Tree root) {
    Collection<Pair<Constituent,Constituent>> c2 = new ArrayList<Pair<Constituent,Constituent>>();
    for (Pair<Tree,Tree> p : c1) {
      Tree t1 = p.first();
      Constituent ct1 = TreeUtils.constituentFromTree(t1,root);
      Tree t2 = p.second();
      if (t2 == null || !root.dominates(t2)) {
        continue;
      }
      Constituent ct2 = TreeUtils.constituentFromTree(t2,root);
      c2.add(Generics.newPair(ct1,ct2));
    }
    return c2;
  }


  /** returns tree's origin in collection (or null) if not there. 
      uses .equals() */
  Tree getGoldOrigin(Tree t, Collection<Pair<Tree,Tree>> c) {
    for (Pair<Tree,Tree> p : c) {
      if (t.equals(p.first())) {
        return p.second();
      }
    }
    return null;
   
  }

  

  /**
   * Builds features for each candidate origin relative to relativeNode, asks the classifier for
   * the score of label "correct", and returns the highest-scoring candidate. As a side effect it
   * adds (relativeNode, null) to the insertion set of that candidate under currentTree.
   */
  public Tree processRelativeNode(Tree root,Tree relativeNode) {
    boolean superVerbose = false;
    PrintWriter pwErr = new PrintWriter(System.err, true);
 
    // Identity-based maps keep structurally equal subtrees apart as separate candidates.
    ClassicCounter<Tree> nodeScores = new ClassicCounter<Tree>(MapFactory.<Tree, Double>identityHashMapFactory());
    Map<Tree, Datum<?,F>> nodeDatums = new IdentityHashMap<Tree, Datum<?,F>>();
    List<Tree> nodes = new ArrayList<Tree>();
    nodes.addAll(root.subTreeList());
    // The sentinel lets "no origin" compete as an answer.
    nodes.add(EmptiesTreeNormalizer.MAP_TO_NOTHING);
    if(superVerbose) {
      pwErr.println("Tree:");
      root.pennPrint(pwErr);
      pwErr.println("RelativizedNode:");
      root.pennPrint(pwErr);
    }

    Iterator<Tree> i = nodes.iterator();
    while (i.hasNext()) {
      Tree node = i.next();

      // The && binds first, so only the leaf test is waived for the sentinel; roots, punctuation
      // and preterminals are excluded for every candidate.
      if (node != EmptiesTreeNormalizer.MAP_TO_NOTHING && node.isLeaf() ||
          node == root ||
          isPunctuation.accept(node) ||
          node.isPreTerminal()) 
        continue;

      // test every node for its likelihood as correct insertion point
      String goldLabel = "";
      // The empty label plays no part in scoring; only the features matter here.
      Datum<String,F> datum = new BasicDatum<String, F>(rfc.getFeatures(node, root, relativeNode),goldLabel);
      
      nodeDatums.put(node, datum);
      Counter<String> labelScores = classifier.scoresOf(datum) ;
      
      // The training side labels data "correct" or "wrong", so the "correct" score measures how
      // plausible the node is as the origin.
      nodeScores.setCount(node, labelScores.getCount("correct"));

      if (superVerbose) {
        pwErr.println("Candidate origin node:");
        node.pennPrint(pwErr);
        ((LinearClassifier<String,F>) classifier).justificationOf(datum);
      }
    }
    Tree guessedOrigin = Counters.argmax(nodeScores);
    

    // The null branch covers calls made outside process, where no entry has been registered for
    // currentTree yet.
    Pair<Tree,Map<Tree,Set<Pair<Tree,?>>>> p = (Pair) testResults.get(currentTree);
    if (p==null) {
      p = new Pair<Tree,Map<Tree,Set<Pair<Tree,?>>>>(root, new HashMap<Tree,Set<Pair<Tree,?>>>());
      testResults.put(currentTree,p);
    }
    Map<Tree,Set<Pair<Tree,?>>> insertionsMap = p.second();
    Set<Pair<Tree,?>> theseInsertions = insertionsMap.get(guessedOrigin);
    if (theseInsertions == null) {
      theseInsertions = new HashSet<Pair<Tree,?>>();
      insertionsMap.put(guessedOrigin, theseInsertions);
    }
    theseInsertions.add(new Pair<Tree, Object>(relativeNode,null));

    return guessedOrigin;

  }


  /**
   * Maps an input tree to a (test tree, nodes to relocate) pair; null means gold nodes are used.
   */
  private Map<Tree, Pair<Tree, Collection<Tree>>> testData;
  private Classifier<String, F> classifier;
  Map testingDislocatedNodes = null;
  
  public void setDislocatedNodes(Map dislocatedNodes) {
    testingDislocatedNodes = dislocatedNodes;
  }


}
