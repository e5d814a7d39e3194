package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.classify.Dataset;
import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.tregex.TregexPattern;
import edu.stanford.nlp.util.Pair;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Classifies each node of a tree on its own. The gold class of a node is read off the empties of
 * the positive types (see getNodeClasses); nodes without one are "no". The features come from the
 * processor's own conjoin arrays and patterns (as an unrelativized feature collector builds them)
 * and from the treebank's feature collector fc. Subclasses say in processNode what is done with a
 * node: a training processor adds a datum, a testing processor classifies it.
 */
abstract class UnrelativizedClassifyNodesProcessor<L, F, T> extends AbstractExampleProcessor<L, F, T> {

  static final String NO = "no";

  HeadFinder hf;
  UnrelativizedFeatureCollector<F> fc;

  private final AbstractUnrelativizedFeatureCollector ufc = new AbstractUnrelativizedFeatureCollector();
  /**
   * These fields alias ufc's own collections, so whatever is added through them changes the
   * features ufc collects.
   */
  Collection<String[]> conjoinMatrixArrays = ufc.conjoinMatrixArrays;
  Collection<String[]> singleConjoinArrays = ufc.singleConjoinArrays;
  Map<TregexPattern, StringFromTreeMatcherUnrelativized> patterns = ufc.patterns;

  /** The gold tree being processed: the key of its test results. */
  Tree currentTree;
  /** Test results: each gold tree to a pair of the tree classified and the task's guesses. */
  Map<Tree, Pair> testResults;
  String evalName = "";

  public void setHeadFinder(HeadFinder hf) {
    this.hf = hf;
    // ufc needs the head finder for its own features.
    ufc.setHeadFinder(hf);
  }

  public void setFeatureCollector(UnrelativizedFeatureCollector<F> fc) {
    this.fc = fc;
  }

  public void setEvalName(String evalName) {
    this.evalName = evalName;
  }

  @Override
  public Map getTestResults() {
    return testResults;
  }

  Collection<String> getUnrelativizedFeatures(Tree t, Tree root) {
    return ufc.getFeatures(t, root);
  }

  public abstract Collection<F> getFeatures(Tree t, Tree root);

  /** Does the task's work on node t of root, whose gold class is goldClass; returns its class. */
  public abstract L processNode(Tree t, Tree root, L goldClass);

  /**
   * Post-order walk: an empty leaf of a positive type gives its type as the class of its
   * grandparent, the node under which the empty (with its own parent node) stands.
   */
  @SuppressWarnings("unchecked")
  protected void getNodeClasses(Tree t, Tree parent, Tree gparent, Map<Tree, L> m) {
    for (Tree kid : t.children()) {
      getNodeClasses(kid, t, parent, m);
    }
    // An empty that is the root or directly under it has no grandparent and gives no class. The
    // walk is post-order, so a later empty under the same grandparent overwrites an earlier one's
    // class.
    if (t instanceof EmptyTreeLeaf && gparent != null && positiveTypes.contains(((EmptyTreeLeaf<T>) t).emptyType())) {
      m.put(gparent, (L) ((EmptyTreeLeaf<T>) t).emptyType());
    }
  }

  /**
   * For each tree: the gold classes are read off a copy without the prunable empties; the tree
   * classified is that copy, or, where test results of an earlier stage map the tree to another
   * tree, a copy of that one; the empties of the positive types are pruned from it and each of its
   * nodes but punctuation is processed.
   */
  @SuppressWarnings("unchecked")
  public Dataset<L, F> process(Collection<Tree> trees) {
    data = new Dataset<L, F>();
    if (testResults == null) {
      // Created only on the first call and kept across calls, so results handed in before process
      // stay available.
      testResults = new HashMap<Tree, Pair>();
    }
    for (Tree originalTree : trees) {
      currentTree = originalTree;
      // Copied so pruning never alters the caller's trees; originalTree stays the key of the test
      // results.
      Tree gold = TreeUtils.safeDeepCopy(originalTree);
      prePruner.pruneEmpties(gold);
      Map<Tree, L> m = new HashMap<Tree, L>();
      getNodeClasses(gold, null, null, m);

      Tree root = gold;
      // Removed as it is read, so an earlier stage's result for a tree is used once only.
      Object earlier = testResults.remove(currentTree);
      if (earlier instanceof Tree) {
        // Copied because the pruning below changes the tree in place.
        root = TreeUtils.safeDeepCopy((Tree) earlier);
        prePruner.pruneEmpties(root);
      }
      postPruner.pruneEmpties(root);
      postPruner.pruneEmpties(gold);
      // pruning changed the nodes, so the classes are hashed anew
      Map<Tree, L> classes = new HashMap<Tree, L>(m);

      for (Tree node : root.subTreeList()) {
        if (isPunctuation.accept(node)) {
          continue;
        }
        L goldClass = classes.get(node);
        // Nodes that getNodeClasses gave no class are processed as NO.
        processNode(node, root, goldClass == null ? (L) NO : goldClass);
      }
    }
    return data;
  }

  @Override
  public void printSummary() {
    super.printSummary();
    ufc.printSummary();
    if (fc != null) {
      fc.printSummary();
    }
  }
}
