/*
 * Holds one semantic-role labeling for a single predicate: argument nodes and their labels, split
 * into arrays for nodes before and after the predicate, with a score and a count of labels that
 * disagree with a gold node-to-label map. The static helpers turn gold and guessed maps into a
 * counter of (gold, guessed) label pairs, where "NONE" marks a missing side. They then remap those
 * pairs to coarser labels and derive precision, recall and F1 under a label filter, or print a
 * LaTeX confusion table. Three nested iterators each read one annotation line per step, parse its
 * tree and find the predicate node, skipping lines without one. They then build a collection of
 * candidate assignments from generators, a linear classifier or a combined identifier-labeler.
 * Each iterator prefetches: the constructor fills the first collection, and next() hands it out
 * and reads the following line.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.classify.LinearClassifier;
import edu.stanford.nlp.ling.BasicDatum;
import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.ling.Sentence;
import edu.stanford.nlp.math.ArrayMath;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.propbank.TreebankFunctionalTagStripper;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counter;
import edu.stanford.nlp.trees.CoreLabelTransformer;
import edu.stanford.nlp.trees.HeadWordTagTransformer;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeTransformer;
import edu.stanford.nlp.util.BinaryHeapPriorityQueue;
import edu.stanford.nlp.util.Filter;
import edu.stanford.nlp.util.Generics;
import edu.stanford.nlp.util.Pair;
import edu.stanford.nlp.util.Triple;
import edu.upenn.cis.propbank.Annotation;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * this class represents a single assignment for an entire predicate
 * instance, in any order. left and right labels are both sorted by
 * by top-to-bottom order
 */
public class SortedSequenceAssignment {
  /**
   * Labels parallel to leftNodes by index, so leftLabels[i] belongs to leftNodes[i]; rightLabels
   * pairs with rightNodes in the same way.
   */
  String leftLabels[];
  String rightLabels[];
  Tree leftNodes[];
  Tree rightNodes[];
  private double score;
  Tree predNode;
  Tree root;
  /**
   * Number of (gold, guessed) confusion pairs whose labels differ; recomputed from correctMap
   * whenever a non-null gold map is present.
   */
  private int numIncorrect;
  private static String comma = ",";
  static boolean verbose = false;

  /**
   * Gold node-to-label map used by getConfusions() and computeIncorrect(); it holds only gold
   * arguments, so a node absent from it counts as "NONE".
   */
  Map<Tree, String> correctMap;
  static String none = "NONE";
  static String argm = "ARGM";
  /**
   * Accepts every label except "NONE", so F1 computed with it counts any real argument label.
   */
  static Filter<String> nonNone = new Filter<String>() {
    private static final long serialVersionUID = -9119229510130303457L;

    public boolean accept(String o) {
      return !(o.equals(none));
    }
  };

  /**
   * Accepts core labels only: anything that is neither "NONE" nor starts with "ARGM", e.g. "ARG0"
   * passes and "ARGM-TMP" does not.
   */
  static Filter<String> coreArg = new Filter<String>() {
    private static final long serialVersionUID = -1795515024825754176L;

    public boolean accept(String o) {
      String sO = o.toString();
      if (sO.equals(none))
        return false;
      return !(sO.startsWith(argm));
    }
  };

  /**
   * Accepts modifier labels, i.e. any label starting with "ARGM", such as "ARGM-LOC".
   */
  static Filter<String> modArg = new Filter<String>() {
    private static final long serialVersionUID = -6159882917232064360L;

    public boolean accept(String o) {
      String sO = o.toString();
      return (sO.startsWith(argm));
    }
  };

  public int incorrect() {
    return numIncorrect;
  }

  public void setScore(double s) {
    this.score = s;
  }

  public int length() {
    return leftNodes.length + rightNodes.length;
  }

  /**
   * Indexes the left nodes first and then the right ones, so with two left nodes, index 3 returns
   * rightNodes[1]; an index at or past length() throws ArrayIndexOutOfBoundsException.
   */
  public Tree getNode(int index) {
    Tree node = null;
    if (index < leftNodes.length) {
      node = leftNodes[index];
    } else {
      node = rightNodes[index - leftNodes.length];
    }
    return node;
  }

  /**
   * Renders as the left labels, "-REL-" for the predicate, then the right labels, e.g.
   * "ARG0-REL-ARG1,ARGM-TMP".
   */
  public String toString() {
    return (toString(leftLabels) + "-REL-" + toString(rightLabels));
  }

  public String toString(Object[] labels) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < labels.length; i++) {
      sb.append(labels[i]);
      if (i < labels.length - 1) {
        sb.append(comma);
      }
    }

    return sb.toString();
  }

  /**
   * Like mapLabels, but a core label (as judged by AnnotationUtils.core) that was already seen
   * earlier in left-then-right order gets a "C-" prefix. For left labels [ARG1, ARG1] and right
   * label [ARG1], the result is ARG1, C-ARG1, C-ARG1. The prefixed form is never added to seen, so
   * every repeat after the first is prefixed.
   */
  public HashMap<Tree, String> mapLabelsCnt() {
    HashMap<Tree, String> map = new HashMap<Tree, String>();
    HashSet<String> seen = new HashSet<String>();
    for (int i = 0; i < leftNodes.length; i++) {
      String label = leftLabels[i];

      if (seen.contains(label) && AnnotationUtils.core(label)) {
        label = "C-" + label;  // HACK : formatting for token NP-A0
      } else {
        seen.add(label);
      }

      map.put(leftNodes[i], label);
    }
    for (int i = 0; i < rightNodes.length; i++) {
      String label = rightLabels[i];

      if (seen.contains(label) && AnnotationUtils.core(label)) {
        label = "C-" + label;  // HACK : formatting for token NP-A0
      } else {
        seen.add(label);
      }

      map.put(rightNodes[i], label);
    }

    return (map);
  }

  /**
   * If a node appears twice, the later entry wins, and right-side entries are written after
   * left-side ones.
   */
  public HashMap<Tree, String> mapLabels() {
    HashMap<Tree, String> map = new HashMap<Tree, String>();
    for (int i = 0; i < leftNodes.length; i++) {
      map.put(leftNodes[i], leftLabels[i]);
    }
    for (int i = 0; i < rightNodes.length; i++) {
      map.put(rightNodes[i], rightLabels[i]);
    }
    return map;
  }

  public String rightLabelsString() {
    return toString(rightLabels);
  }

  public String leftLabelsString() {
    return toString(leftLabels);
  }

  public double score() {
    return score;
  }

  public Map<Tree, String> correctMap() {
    return correctMap;
  }

  /**
   * Compares this assignment's node labels against its own gold map; correctMap must be non-null
   * because getConfusions copies it.
   */
  public ClassicCounter<Pair<String, String>> getConfusions() {
    return getConfusions(correctMap, this.mapLabels());
  }

  /**
   * Scores a confusion counter keyed by (gold, guessed) pairs. In fine-grained mode a pair counts
   * as a true positive only when both labels are equal and accepted; otherwise the gold side adds
   * to fn and the guessed side to fp, each only if the acceptor passes it. In coarse mode a pair
   * is a true positive whenever the acceptor passes both sides, even if they differ. Example with
   * nonNone, fine-grained, {(ARG0,ARG0):3, (ARG1,ARG0):1, (NONE,ARG2):1}: tp=3, fn=1, fp=2,
   * precision 0.6, recall 0.75, F1 about 0.667.
   */
  public static double fMeasure(ClassicCounter<Pair> confusions, Filter acceptor, boolean fineGrained) {
    double tp = 0;
    double fp = 0;
    double fn = 0;
    Iterator<Pair> it = confusions.keySet().iterator();
    while (it.hasNext()) {
      Pair next = it.next();
      double count = confusions.getCount(next);
      if (fineGrained) {
        if (next.first().equals(next.second())) {
          if (acceptor.accept(next.first()))
          {
            tp += count;
          }
        } else {
          if (acceptor.accept(next.first()))
            fn += count;
          if (acceptor.accept(next.second()))
            fp += count;
        }
      } else {
        if (acceptor.accept(next.first()) && acceptor.accept(next.second())) {
          tp += count;
        } else {
          if (acceptor.accept(next.first()))
            fn += count;
          if (acceptor.accept(next.second()))
            fp += count;
        }
      }
    }
    // An empty denominator counts as perfect, so an empty counter yields precision and recall of
    // 1.0 and F1 of 1.0.
    double prec = ((tp + fp) == 0) ? 1.0 : tp / (tp + fp);
    double recall = ((tp + fn) == 0) ? 1.0 : tp / (tp + fn);
    // Guards the F1 division: when tp is 0 but fp or fn is not, both ratios are 0.
    if ((prec + recall) == 0)
      return 0.0;
    double f1 = 2.0 * prec * recall / (prec + recall);
    if (verbose) {
      System.err.print("tp " + tp + " fp " + fp + " fn " + fn + " precision " + prec + " recall " + recall + " f-measure " + f1);
    }

    return (f1);
  }

  /**
   * A binary f measure given an argument that specifies which arguments get counted - for classifier labels
   */
  public static double fMeasureCls(ClassicCounter confusions, Filter acceptor, boolean fineGrained) {
    double tp = 0;
    double fp = 0;
    double fn = 0;
    Iterator it = confusions.keySet().iterator();
    while (it.hasNext()) {
      Pair next = (Pair) it.next();
      double count = confusions.getCount(next);
      if (fineGrained) {
        if (next.first().equals(next.second())) {
          if (acceptor.accept(next.first()))
          {
            tp += count;
          }
        } else {

          if (acceptor.accept(next.first()) && acceptor.accept(next.second())) {
            fn += count;
            fp += count;
          }
        }

      } else {
        if (acceptor.accept(next.first()) && acceptor.accept(next.second()))
          tp += count;
        else {
          if (acceptor.accept(next.first())) fn += count;
          if (acceptor.accept(next.second())) fp += count;
        }
      }


    }
    double prec = ((tp + fp) == 0) ? 1.0 : tp / (tp + fp);
    double recall = ((tp + fn) == 0) ? 1.0 : tp / (tp + fn);
    if ((prec + recall) == 0) {
      return 0.0;
    }
    double f1 = 2.0 * prec * recall / (prec + recall);
    if (verbose)
      System.err.print("tp " + tp + " fp " + fp + " fn " + fn + " precision " + prec + " recall " + recall + " f-measure " + f1);

    return (f1);
  }

  /**
   * Collapses every modifier subtype to "ARGM", e.g. "ARGM-TMP" becomes "ARGM"; other labels pass
   * through unchanged.
   */
  public static String mapCoarse(String arg) {
    if (arg.startsWith("ARGM"))
      return "ARGM";
    else
      return arg;
  }

  /**
   * Collapses labels starting with "ARG" but not "ARGM" to "CORE", e.g. "ARG0" becomes "CORE";
   * "ARGM-LOC" and "NONE" are returned unchanged.
   */
  public static String mapCoarseARG(String arg) {
    if (arg.startsWith("ARGM"))
      return arg;
    else if (arg.startsWith("ARG")) {
      return "CORE";
    } else return arg;
  }

  /**
   * Builds a LaTeX tabular whose rows are gold labels and whose columns are guessed labels, both
   * in the sorted union of all labels seen on either side. Each row ends with that label's own F1
   * in percent.
   */
  public static String toLatexTable(ClassicCounter confusions) {
    HashSet keys = new HashSet();
    String sr = "\\sr{";
    String amper = "&";
    NumberFormat nf = NumberFormat.getInstance();
    Iterator it = confusions.keySet().iterator();
    while (it.hasNext()) {
      Pair nextPair = (Pair) it.next();
      keys.add(nextPair.first());
      keys.add(nextPair.second());
    }
    Object[] arrayKeys = keys.toArray();
    // Sorting fixes row and column order; the keys are Strings in practice, and mixed key types
    // would make Arrays.sort throw ClassCastException.
    Arrays.sort(arrayKeys);

    StringBuffer dumpString = new StringBuffer();
    dumpString.append("\\begin{tabular}{");
    // Emits "rr" once per label plus one extra, then a final "r", to give the column spec for the
    // table.
    for (int j = 0; j < arrayKeys.length + 1; j++)
      dumpString.append("rr");
    dumpString.append('r');
    dumpString.append("}\n" + "\\hline\n");
    dumpString.append(amper);

    for (int j = 0; j < arrayKeys.length; j++) {
      dumpString.append(sr + toShortString(arrayKeys[j].toString()) + "}");
      if (j < arrayKeys.length - 1) {
        dumpString.append(amper);
      }
    }
    dumpString.append(amper);
    dumpString.append("\\vline");
    dumpString.append(amper);
    dumpString.append("F-measure");
    dumpString.append("\\\\\n\\hline\n");
    for (int j = 0; j < arrayKeys.length; j++) {
      dumpString.append(sr + toShortString(arrayKeys[j].toString()) + "}");
      dumpString.append(amper);
      for (int k = 0; k < arrayKeys.length; k++) {
        // Counts are truncated to int for display; a pair never seen reads as 0.
        dumpString.append((int) confusions.getCount(new Pair(arrayKeys[j], arrayKeys[k])));
        if (k < arrayKeys.length - 1) {
          dumpString.append(amper);
        }
      }
      final Object currKey = arrayKeys[j];
      // Per-label F1 with a filter that accepts only this label: tp is the diagonal cell, fn is
      // the rest of the row and fp is the rest of the column.
      double f1 = fMeasure(confusions, new Filter() {
        private static final long serialVersionUID = -4589006563909612703L;

        public boolean accept(Object o) {
          return o.equals(currKey);
        }
      }, true);
      dumpString.append(amper);
      dumpString.append("\\vline");
      dumpString.append(amper);
      dumpString.append(nf.format(f1 * 100.0));
      dumpString.append("\\\\\n");
    }
    dumpString.append("\\hline\n");
    return (dumpString.toString());
  }

  /**
   * Labels of exactly four characters such as "ARG0" or "ARGM" are kept whole; that check runs
   * first, so substring(5) only sees longer "ARGM" labels, e.g. "ARGM-TMP" becomes "TMP".
   */
  public static String toShortString(String argName) {
    if (argName.length() == 4) {
      return argName;
    } else if (argName.startsWith("ARGM")) {
      return (argName.substring(5));
    } else return argName;
  }

  public static ClassicCounter dumpCoarseARGM(ClassicCounter confusions) {
    return (dumpCoarseARGM(confusions, true));
  }

  /**
   * Re-keys every pair through mapCoarse and sums the counts of pairs that collapse together, so
   * (ARGM-TMP, ARGM-LOC) and (ARGM-LOC, ARGM-LOC) both add to (ARGM, ARGM).
   */
  public static ClassicCounter dumpCoarseARGM(ClassicCounter confusions, boolean verbose) {
    ClassicCounter newCounter = new ClassicCounter();
    Iterator it = confusions.keySet().iterator();
    while (it.hasNext()) {
      Pair next = (Pair) it.next();
      double count = confusions.getCount(next);
      String firstElem = mapCoarse(next.first().toString());
      String secondElem = mapCoarse(next.second().toString());
      newCounter.incrementCount(new Pair(firstElem, secondElem), count);
    }
    if (verbose)
      System.err.println("confusions corase argm " + newCounter);
    return newCounter;
  }

  /**
   * Replaces every non-core label (any ARGM label, and NONE itself) with "NONE" on both sides and
   * sums counts, so later scoring sees only core-argument decisions; e.g. (ARGM-TMP, ARG1) becomes
   * (NONE, ARG1).
   */
  public static ClassicCounter convertNonCoreNull(ClassicCounter confusions) {
    ClassicCounter newCounter = new ClassicCounter();
    String none = "NONE";
    Iterator it = confusions.keySet().iterator();
    while (it.hasNext()) {
      Pair next = (Pair) it.next();
      double count = confusions.getCount(next);
      String firstElem = next.first().toString();
      if (!coreArg.accept(firstElem)) {
        firstElem = none;
      }
      String secondElem = next.second().toString();
      if (!coreArg.accept(secondElem)) {
        secondElem = none;
      }
      newCounter.incrementCount(new Pair(firstElem, secondElem), count);
    }
    if (verbose)
      System.err.println("confusions corase argm " + newCounter);
    return newCounter;
  }

  /**
   * Re-keys pairs through mapCoarseARG, merging all core labels into "CORE"; unlike the ARGM
   * variant it always prints the result to stderr.
   */
  public static ClassicCounter dumpCoarseARG(ClassicCounter confusions) {
    ClassicCounter newCounter = new ClassicCounter();
    Iterator it = confusions.keySet().iterator();
    while (it.hasNext()) {
      Pair next = (Pair) it.next();
      double count = confusions.getCount(next);
      String firstElem = mapCoarseARG(next.first().toString());
      String secondElem = mapCoarseARG(next.second().toString());
      newCounter.incrementCount(new Pair(firstElem, secondElem), count);
    }
    System.err.println("confusions corase argm " + newCounter);
    return newCounter;
  }


  /**
   * Scores with any two modifier labels treated as a match: (ARGM-TMP, ARGM-LOC) is a true
   * positive, while equal core labels also count.
   */
  public static double fMeasureCoarseARGM(ClassicCounter<Pair<String, String>> confusions) {
    double tp = 0;
    double fp = 0;
    double fn = 0;

    for (Pair<String, String> next : confusions.keySet()) {
      double count = confusions.getCount(next);
      // either correct or guessed need to be a non none (0 agreement)
      if (!nonNone.accept(next.first()) && !nonNone.accept(next.second())) {
        continue;
      } else if (next.first().equals(next.second())) {
        tp += count;
        continue;
      } else if (modArg.accept(next.first()) && modArg.accept(next.second())) {
        tp += count;
        continue;
      } else {
        if (nonNone.accept(next.first())) {
          fn += count;
        }
        if (nonNone.accept(next.second())) {
          fp += count;
        }
      }
    }
    double prec = ((tp + fp) == 0) ? 1.0 : tp / (tp + fp);
    double recall = ((tp + fn) == 0) ? 1.0 : tp / (tp + fn);
    if ((prec + recall) == 0)
      return 0.0;
    double f1 = 2.0 * prec * recall / (prec + recall);
    if (verbose)
      System.err.print("tp " + tp + " fp " + fp + " fn " + fn + " precision " + prec + " recall " + recall + " f-measure " + f1);

    return (f1);
  }

  /**
   * Drops every pair with ARGM-NEG or ARGM-MOD on either side, then applies the default
   * fine-grained non-NONE F1 to what remains.
   */
  public static double fMeasureNoEasy(ClassicCounter confusions) {
    ClassicCounter newConfusions = new ClassicCounter();
    String neg = "ARGM-NEG";
    String mod = "ARGM-MOD";
    Iterator<Pair<String, String>> it = confusions.keySet().iterator();
    while (it.hasNext()) {
      Pair<String, String> next = it.next();
      if (next.first().equals(neg) || next.second().equals(neg) || next.first().equals(mod) || next.second().equals(mod)) {
        continue;
      }
      newConfusions.incrementCount(next, confusions.getCount(next));
    }
    return SortedSequenceAssignment.fMeasure(newConfusions);
  }


  /**
   * Default full scoring: exact label match over every non-NONE label.
   */
  public static double fMeasure(ClassicCounter confusions) {
    return fMeasure(confusions, nonNone, true);
  }

  public static double fMeasureCls(ClassicCounter confusions) {
    return fMeasureCls(confusions, nonNone, true);
  }

  /**
   * Identification scoring: any two non-NONE labels match, so only whether a node was found as an
   * argument matters.
   */
  public static double fMeasureId(ClassicCounter confusions) {
    return fMeasure(confusions, nonNone, false);
  }

  /**
   * Like fMeasure, but only core labels (ARG0 and the like) are counted.
   */
  public static double fMeasureCore(ClassicCounter confusions) {
    return fMeasure(confusions, coreArg, true);
  }

  public static double fMeasureCoreId(ClassicCounter confusions) {
    return fMeasure(confusions, coreArg, false);
  }

  public static double fMeasure(Map correct, Map guess) {
    ClassicCounter confusions = getConfusions(correct, guess);
    return fMeasure(confusions);
  }

  /**
   * The first loop adds one pair per gold node, using "NONE" when the guess has no entry; the
   * second adds (NONE, guess) for each guessed node absent from gold. Gold nodes that were guessed
   * are not counted twice. Example: gold {a:ARG0, b:ARG1} and guess {a:ARG0, c:ARG2} give
   * (ARG0,ARG0), (ARG1,NONE) and (NONE,ARG2).
   */
  public static ClassicCounter<Pair<String, String>> getConfusions(Map<Tree, String> correctMap, Map<Tree, String> guessedMap) {
    // The gold map is copied before reading, so the caller's map is not touched; a null map here
    // throws NullPointerException.
    correctMap = new HashMap<Tree, String>(correctMap);
    ClassicCounter<Pair<String, String>> confusions = new ClassicCounter<Pair<String, String>>();
    // add all the correct elements
    for (Tree node : correctMap.keySet()) {
      String correctLabel = correctMap.get(node);
      String guessedLabel = guessedMap.get(node);
      if (guessedLabel == null) {
        guessedLabel = none;
      }
      confusions.incrementCount(Generics.newPair(correctLabel, guessedLabel));
    }

    // add all the guessed elements that have no correct label
    for (Tree node : guessedMap.keySet()) {
      String correctLabel = correctMap.get(node);
      if (correctLabel == null) {
        correctLabel = none;
        String guessedLabel = guessedMap.get(node);
        confusions.incrementCount(Generics.newPair(correctLabel, guessedLabel));
      }
    }
    return confusions;
  }

  /**
   * constructor which sorts the given nodes into an appropriate order.
   * Could be built alot more efficently but this is fine for now
   *
   * @param root
   * @param predNode
   * @param map
   */
  public SortedSequenceAssignment(final Tree root, Tree predNode, Map<Tree, String> map, Map<Tree, String> correctMap) {
    // Builds the assignment from an unordered node-to-label map; correctMap must be non-null
    // because computeIncorrect() runs unconditionally at the end.
    Tree nodes[] = (map.keySet()).toArray(new Tree[0]);
    // Orders nodes by ascending AnnotationUtils.getLeftTermNum under root before they are split
    // around the predicate.
    Arrays.sort(nodes, new Comparator<Tree>() {
      public int compare(Tree o1, Tree o2) {
        int v1 = AnnotationUtils.getLeftTermNum(root, o1);
        int v2 = AnnotationUtils.getLeftTermNum(root, o2);
        return (v1 - v2);
      }
    });

    // Splits the sorted nodes into those before and after the predicate; labels are then looked up
    // per node so each label array stays parallel to its node array.
    final Pair<Tree[],Tree[]> leftRightPair = AnnotationUtils.getLeftRightArgArrays(nodes, root, predNode);
    final Tree[] leftNodes = leftRightPair.first();
    final Tree[] rightNodes = leftRightPair.second();
    String leftLabels[] = new String[leftNodes.length];
    String rightLabels[] = new String[rightNodes.length];

    for (int j = 0; j < leftRightPair.first().length; j++) {
      leftLabels[j] = map.get(leftNodes[j]);
    }
    for (int j = 0; j < leftRightPair.second().length; j++) {
      rightLabels[j] = map.get(rightNodes[j]);
    }

    int incorrect = 0;
    this.leftLabels = leftLabels;
    this.rightLabels = rightLabels;
    this.leftNodes = leftNodes;
    this.rightNodes = rightNodes;
    this.score = score;
    this.predNode = predNode;
    this.root = root;
    this.numIncorrect = incorrect;
    this.correctMap = correctMap;
    // Replaces the zero placeholder set above with the real mismatch count against correctMap.
    computeIncorrect();
  }


  public SortedSequenceAssignment(String[] leftLabels,
                                  String[] rightLabels,
                                  Tree[] leftNodes,
                                  Tree[] rightNodes,
                                  double score,
                                  Tree predNode, Tree root, int inCorrect, Map<Tree, String> correctMap) {
    this.leftLabels = leftLabels;
    this.rightLabels = rightLabels;
    this.leftNodes = leftNodes;
    this.rightNodes = rightNodes;
    this.score = score;
    this.predNode = predNode;
    this.root = root;
    this.numIncorrect = inCorrect;
    this.correctMap = correctMap;

    // With a gold map the passed inCorrect is overwritten by the recomputed count; it is kept only
    // when correctMap is null.
    if (correctMap != null) {
      computeIncorrect();
    }

  }

  /**
   * Sums the counts of every off-diagonal confusion pair; with the example under getConfusions,
   * (ARG1,NONE) and (NONE,ARG2) give 2.
   */
  void computeIncorrect() {
    int incorrect = 0;
    ClassicCounter confusions = getConfusions();
    Iterator it = confusions.keySet().iterator();
    while (it.hasNext()) {
      Pair next = (Pair) it.next();
      if (!(next.first().equals(next.second()))) {
        incorrect += confusions.getCount(next);
      }
    }
    if (incorrect != numIncorrect) {
    }
    numIncorrect = incorrect;
  }

  /**
   * Builds joint candidates in two stages: for each annotation line, the node-set generator
   * proposes argument sets, and the labeler assigns labels to each set.
   */
  static class SortedSequenceAssignmentIteratorFromGenerators implements Iterator<Collection<SortedSequenceAssignment>> {

    SortedSequenceAssignmentGenerator sets;
    SortedSequenceAssignmentGeneratorFromNodes labeler;
    BufferedReader in;
    Collection<SortedSequenceAssignment> next;
    /**
     * Counts lines read, including skipped ones; the value printed for a line is its zero-based
     * position.
     */
    int lineNo = 0;
    int topId;
    int topCls;
    int topJoint;
    /**
     * When set, the joint list is re-ordered by the priority queue before truncation instead of
     * keeping generation order.
     */
    static boolean prioritize = false;


    public SortedSequenceAssignmentIteratorFromGenerators(String annFile, SortedSequenceAssignmentGenerator sets, SortedSequenceAssignmentGeneratorFromNodes labeler, int topJoint) {
      this.sets = sets;
      this.labeler = labeler;
      // The beam sizes come from the generators: topId from sets.top() and topCls from the
      // labeler's topN.
      topId = sets.top();
      topCls = labeler.topN;
      this.topJoint = topJoint;
      try {
        in = new BufferedReader(new FileReader(annFile));
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
      // Prefetches the first line so hasNext() is correct before any call to next().
      advance();
    }


    void advance() {
      try {
        String line = in.readLine();
        // End of file: a null next makes hasNext() false.
        if (line == null) {
          next = null;
          return;
        }
        Tree tree = null;
        Tree predNode = null;
        Annotation ann = AnnotationUtils.newAnnotation(line);
        Tree originalTree = AnnotationUtils.getTree(ann);
        CoreLabelTransformer mlt = new CoreLabelTransformer();
        // Converts labels to CoreLabels, then strips functional tags, then adds head-word tags;
        // getPredNode and getArgMap run on the result.
        tree = mlt.transformTree(originalTree);
        tree = (new TreebankFunctionalTagStripper()).transformTree(tree);
        tree = (new HeadWordTagTransformer()).transformTree(tree);

        predNode = AnnotationUtils.getPredNode(tree, ann);
        if (predNode != null)
          System.err.println("working on line " + lineNo + " predicate " + Sentence.listToString(predNode.yield()));
        lineNo++;
        // Lines without a predicate node are skipped by recursing into the next line, so each
        // collection handed out belongs to a line that had one.
        if (predNode == null) {
          System.out.println("No predNode");
          advance();
          return;
        }
        Map<Tree, String> correctMap = AnnotationUtils.getArgMap(tree, ann);
        Collection<SortedSequenceAssignment> nodeSets = sets.getTopAssignments(tree, predNode, topId, correctMap);
        Collection<SortedSequenceAssignment> candidates;
        // Node-set scores are normalized before being added to label scores; each candidate's
        // priority is its label score plus its node-set score.
        nodeSets = JointIdentifier.normalize(nodeSets);
        List<SortedSequenceAssignment> returnAssignments = new ArrayList<SortedSequenceAssignment>();
        BinaryHeapPriorityQueue pQ = new BinaryHeapPriorityQueue();
        Iterator<SortedSequenceAssignment> it = nodeSets.iterator();
        while (it.hasNext()) {
          SortedSequenceAssignment next = it.next();
          int top = topCls;
          candidates = labeler.getTopAssignments(next, top, correctMap);
          candidates = JointIdentifier.normalize(candidates);
          Iterator<SortedSequenceAssignment> it1 = candidates.iterator();
          while (it1.hasNext()) {
            SortedSequenceAssignment candidate = it1.next();
            pQ.add(candidate, candidate.score() + next.score());
            System.err.println("adding score " + (candidate.score() + next.score()));
            returnAssignments.add(candidate);
          }
        }

        int top = topJoint;
        if (prioritize)
          returnAssignments = pQ.toSortedList();

        // Caps the list at topJoint; subList returns a view of the built list, not a copy.
        if (top > returnAssignments.size())
          top = returnAssignments.size();
        returnAssignments = returnAssignments.subList(0, top);
        next = returnAssignments;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }

    public boolean hasNext() {
      return (next != null);
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }

    /**
     * Returns the buffered collection and reads ahead; after the last line it returns null instead
     * of throwing NoSuchElementException.
     */
    public Collection<SortedSequenceAssignment> next() {
      Collection<SortedSequenceAssignment> prev = next;
      if (hasNext()) {
        advance();
      }
      return (prev);
    }

  }


  /**
   * Produces candidate assignments per annotation line, either as ranked argument node sets (task
   * "IDENTIFICATION") or as labelings of the gold argument nodes scored by a linear classifier
   * (any other task, "CLASSIFICATION" by default).
   */
  static class SortedSequenceAssignmentIterator implements Iterator<Collection<SortedSequenceAssignment>> {

    BufferedReader in;
    String annotationFile;
    String possibleLabels[];
    LinearClassifier lC;
    TreeKernelBase featureExtractor;
    Collection next;
    int lineNo = 0;
    /**
     * Defaults that apply when a constructor does not set them: beams of 100 and scoring over the
     * full label set.
     */
    boolean selectTopN = true;
    int topN = 100;
    boolean generateAllLabels = true;
    /**
     * Marks each candidate label in a triple as gold (one) or not (zero).
     */
    static Integer one = 1;
    static Integer zero = 0;
    String task;

    public SortedSequenceAssignmentIterator(String annFile, LinearClassifier lC, TreeKernelBase tK, int topN, boolean generateAll) {
      this("CLASSIFICATION", annFile, lC, tK, topN, generateAll);
    }

    public SortedSequenceAssignmentIterator(String task, String annFile, LinearClassifier lC, TreeKernelBase tK, int topN, boolean generateAll) {
      this.topN = topN;
      this.generateAllLabels = generateAll;

      this.annotationFile = annFile;
      this.lC = lC;
      this.featureExtractor = tK;
      this.task = task;
      try {
        in = new BufferedReader(new FileReader(annotationFile));
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
      advance();

    }

    public SortedSequenceAssignmentIterator(String annFile, LinearClassifier lC, TreeKernelBase tK) {
      this(annFile, lC, tK, 100, true);
    }

    /**
     * This constructor leaves topN at 100 and generateAllLabels at true from the field defaults.
     */
    public SortedSequenceAssignmentIterator(String possibleLabels[], String annFile, LinearClassifier lC, TreeKernelBase tK) {
      this.possibleLabels = possibleLabels;
      this.annotationFile = annFile;
      this.lC = lC;
      this.featureExtractor = tK;
      this.task = "CLASSIFICATION";
      try {
        in = new BufferedReader(new FileReader(annotationFile));
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
      advance();
    }

    public boolean hasNext() {
      return (next != null);
    }

    void advance() {
      try {
        String line = in.readLine();
        if (line == null) {
          next = null;
          return;
        }
        Tree tree = null;
        Tree predNode = null;
        Annotation ann = AnnotationUtils.newAnnotation(line);
        Tree originalTree = AnnotationUtils.getTree(ann);
        CoreLabelTransformer mlt = new CoreLabelTransformer();
        tree = mlt.transformTree(originalTree);
        tree = (new TreebankFunctionalTagStripper()).transformTree(tree);
        tree = (new HeadWordTagTransformer()).transformTree(tree);

        predNode = AnnotationUtils.getPredNode(tree, ann);
        if (predNode != null)
          System.err.println("working on line " + lineNo + " predicate " + Sentence.listToString(predNode.yield()) + " taks is " + task);
        lineNo++;
        if (predNode == null) {
          System.out.println("No predNode");
          advance();
          return;
        }
        Collection<Pair<String, Tree>> argNodes = AnnotationUtils.getArgNodes(tree, ann);
        Map<Tree, String> correctMap = AnnotationUtils.getArgMap(tree, ann);
        // For identification the gold map goes through AnnotationUtils.idMap before scoring.
        if (task.equals("IDENTIFICATION"))
          correctMap = AnnotationUtils.idMap(correctMap, 2);
        Pair<Tree[][], String[][]> sorted = AnnotationUtils.getArgLabelArrays(argNodes, tree, predNode);
        Tree nodes[][] = sorted.first();
        String labels[][] = sorted.second();
        if (nodes[0].length + nodes[1].length == 0)
        {
          System.err.println("no arguments ");
        }
        // Collapses gold labels to two classes: a label matching "ARG" plus a digit (e.g. "ARG1")
        // becomes "ARG", and everything else (e.g. "ARGM-TMP") becomes "ARGM". String.matches
        // tests the whole string.
        if (task.equals("IDENTIFICATION")) {
          for (int ii = 0; ii <= 1; ii++) {
            for (int jj = 0; jj < labels[ii].length; jj++) {
              String l = labels[ii][jj];
              if (l.matches("ARG\\d.*")) {
                l = "ARG";
              } else {
                l = "ARGM";
              }
              labels[ii][jj] = l;
            }
          }
        }

        next = new ArrayList<SortedSequenceAssignment>();


        if (task.equals("IDENTIFICATION")) {
          // Rewrites the tree with per-node argument priors from the classifier; the ranked node
          // sets below are read from this rewritten tree.
          TreeTransformer transformer = new ArgumentNodePriorTransformer(lC, featureExtractor, predNode, true, AnnotationUtils.getPossibleArgNodes(tree, predNode));
          tree = transformer.transformTree(tree);
          Map coreMap = AnnotationUtils.getCoreArgMap(tree, ann);
          Map argumentMap = coreMap;
          // The gold argument set is the core map, with modifiers added unless CORE_ONLY is set;
          // putAll writes into the map returned by getCoreArgMap, since argumentMap refers to the
          // same map.
          if (!AnnotationUtils.CORE_ONLY)
            argumentMap.putAll(AnnotationUtils.getModArgMap(tree, ann));

          int correctIndex = -1;
          List<Pair<Map<Tree, String>, Double>> idRerank = RerankingUtil.generateTopNArgumentNodes(tree, topN, true);
          for (int i = 0; i < topN && i < idRerank.size(); i++) {
            Pair<Map<Tree, String>, Double> p = idRerank.get(i);
            Map<Tree, String> map = p.first();
            Collection<Tree> assignmentNodes = map.keySet();
            Pair<Tree[], Tree[]> leftRightPair = AnnotationUtils.getLeftRightArgArrays(assignmentNodes.toArray(new Tree[0]), tree, predNode);
            String leftLabels[] = new String[leftRightPair.first().length];
            String rightLabels[] = new String[leftRightPair.second().length];
            for (int j = 0; j < leftRightPair.first().length; j++) {
              leftLabels[j] = map.get(leftRightPair.first()[j]);
            }
            for (int j = 0; j < leftRightPair.second().length; j++) {
              rightLabels[j] = map.get(leftRightPair.second()[j]);
            }
            // A candidate is correct when its node set equals the gold node set exactly, labels
            // aside; a second such candidate throws, since each rank should hold a distinct node
            // set.
            if (assignmentNodes.equals(argumentMap.keySet())) {
              if (correctIndex != -1)
                throw new RuntimeException("Duplicate Correct Answer Found");
              correctIndex = i;
            }
            // This 0-or-1 flag is replaced by the constructor's recomputed confusion count
            // whenever correctMap is non-null.
            int incorrect = (correctIndex == i) ? 0 : 1;
            SortedSequenceAssignment sortedSeqAss = new SortedSequenceAssignment(leftLabels, rightLabels, leftRightPair.first(), leftRightPair.second(), p.second(), predNode, tree,
                incorrect, correctMap);
            next.add(sortedSeqAss);
          }


          return;
          // end id case;
        }

        // Starts from labels AnnotationUtils offers for this predicate and gold map, then widens
        // to the full label set for the task when generateAllLabels is set.
        Collection possibleLabels = AnnotationUtils.getPossibleLabels(task, predNode, correctMap, true);
        if (generateAllLabels) {
          possibleLabels = AnnotationUtils.getPossibleLabels(task, true);
        }

        // The feature extractor must be bound to this predicate, tree and node arrays before
        // getFeaturesCollection is called per node below.
        if (lC != null)
          featureExtractor.setParams(predNode, tree, nodes[0], nodes[1]);

        ArrayList argList = new ArrayList();
        for (int i = 0; i < nodes[0].length + nodes[1].length; i++) {
          Counter scores = new ClassicCounter();
          ArrayList triples = new ArrayList();
          // Node index i runs over left nodes first and then right nodes, matching the order
          // getLabel uses when the beam results are read back.
          Object correctLabel = (i < nodes[0].length) ?
              labels[0][i] :
              labels[1][i - labels[0].length];
          double totalZ = 0;
          if (lC != null) {
            Tree node = null;
            if (i < nodes[0].length) {
              node = nodes[0][i];
            } else {
              node = nodes[1][i - nodes[0].length];
            }
            Collection features = featureExtractor.getFeaturesCollection(node);
            Datum d = new BasicDatum(features, "");
            scores = lC.scoresOf(d);
            double[] sc = new double[scores.size()];
            int index = 0;
            Iterator itS = scores.keySet().iterator();
            while (itS.hasNext()) {
              sc[index] = (scores.getCount(itS.next()));
              index++;
            }
            // Subtracts the log-sum of all classifier scores so each label gets a log probability:
            // scores {ARG0: 2.0, ARG1: 0.0} give logSum about 2.127, ARG0 about -0.127 and ARG1
            // about -2.127. Without a classifier the scores and totalZ stay zero, so every label
            // gets 0.
            totalZ = ArrayMath.logSum(sc);
          }
          Iterator it = possibleLabels.iterator();
          while (it.hasNext()) {
            Object label = it.next();
            // Each triple holds the label, a gold flag, and the label's log probability as a
            // Float.
            Triple p = new Triple(label,
                (label.equals(correctLabel)) ? one : zero,
                new Float(scores.getCount(label) - totalZ));
            triples.add(p);
          }
          argList.add(triples);
        }

        // Keeps the topN highest-scoring label sequences; a line yielding none is skipped by
        // reading the next one.
        Collection<RerankingUtil.SequenceAssignment> top = RerankingUtil.getTopNBeam(argList, topN);
        if (top.isEmpty()) {
          System.err.println("empty assignments");
          advance();
          return;
        }
        String leftLabels[], rightLabels[];
        int numArgs = nodes[0].length + nodes[1].length;

        Iterator it = top.iterator();
        while (it.hasNext()) {
          RerankingUtil.SequenceAssignment ass = (RerankingUtil.SequenceAssignment) it.next();

          leftLabels = new String[nodes[0].length];
          rightLabels = new String[nodes[1].length];

          // Sequence positions 0..left-1 fill the left labels and the remaining positions fill the
          // right labels, in the same order argList was built.
          for (int i = 0; i < leftLabels.length; i++) {
            leftLabels[i] = ass.getLabel(i);
          }
          for (int i = 0; i < rightLabels.length; i++) {
            rightLabels[i] = ass.getLabel(i + leftLabels.length);
          }
          next.add(new SortedSequenceAssignment(leftLabels, rightLabels, nodes[0], nodes[1],
              ass.score(), predNode, tree, ass.incorrect(), correctMap));
        }


      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }


    public void remove() {
      throw new UnsupportedOperationException();
    }

    public Collection<SortedSequenceAssignment> next() {
      Collection prev = next;
      if (hasNext()) {
        advance();
      }
      return prev;
    }
  }


  /**
   * Draws candidates for each annotation line from a combined identifier-and-labeler; in training
   * mode it adds the gold assignment whenever no candidate matches gold perfectly.
   */
  static class SortedSequenceAssignmentIteratorFromIL implements Iterator<Collection<SortedSequenceAssignment>> {
    IdentifierAndLabeler iAL;
    Collection<SortedSequenceAssignment> next;
    int lineNo = 0;
    BufferedReader in;
    boolean inTrain;
    int topN;

    public SortedSequenceAssignmentIteratorFromIL(String annFile, IdentifierAndLabeler iAL, boolean inTrain, int topN) {
      this.iAL = iAL;
      this.inTrain = inTrain;
      this.topN = topN;
      try {
        in = new BufferedReader(new FileReader(annFile));
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
      advance();
    }

    public void advance() {
      try {
        String line = in.readLine();
        if (line == null) {
          next = null;
          return;
        }
        Tree tree = null;
        Tree predNode = null;
        Annotation ann = AnnotationUtils.newAnnotation(line);
        Tree originalTree = AnnotationUtils.getTree(ann);
        SRLTransformer srlTransformer = new SRLTransformer();
        // A single SRLTransformer prepares the tree here, in place of the three-step pipeline used
        // by the other iterators.
        tree = srlTransformer.transformTree(originalTree);
        predNode = AnnotationUtils.getPredNode(tree, ann);
        if (predNode != null)
          System.err.println("working on line " + lineNo + " predicate " + Sentence.listToString(predNode.yield()));
        lineNo++;
        if (predNode == null) {
          System.out.println("No predNode");
          advance();
          return;
        }
        Map<Tree, String> correctMap = AnnotationUtils.getArgMap(tree, ann);
        Collection<SortedSequenceAssignment> nodeSets = iAL.topAssignments(tree, predNode, topN, correctMap);
        correctMap = new HashMap<Tree, String>(correctMap);
        nodeSets = JointIdentifier.normalize(nodeSets);
        Collection<SortedSequenceAssignment> returnAssignments = nodeSets;
        // Tracks the best fine-grained non-NONE F1 among candidates; a value of 1.0 means some
        // candidate reproduces gold.
        double maxf = -1.0;
        Iterator<SortedSequenceAssignment> it = nodeSets.iterator();
        while (it.hasNext()) {
          SortedSequenceAssignment nextA = it.next();
          ClassicCounter confusions = getConfusions(correctMap, nextA.mapLabels());
          double f = fMeasure(confusions);
          if (f > maxf) {
            maxf = f;
          }
        }
        if (inTrain) {
          // In training the gold labeling is appended when no candidate scores F1 1.0, so each
          // training collection contains a perfect answer; it uses the gold map as both its labels
          // and its reference, so its incorrect count is 0.
          if (maxf < 1.0) {
            System.err.println("correct assignment is missing");
            returnAssignments.add(new SortedSequenceAssignment(tree, predNode, correctMap, correctMap));
          }
        }
        next = returnAssignments;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }

    public boolean hasNext() {
      return (next != null);
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }

    /**
     * Same prefetch contract as the other iterators: returns the buffered collection, or null once
     * the file is exhausted.
     */
    public Collection<SortedSequenceAssignment> next() {
      Collection<SortedSequenceAssignment> prev = next;
      if (hasNext()) {
        advance();
      }
      return (prev);
    }
  }


}
