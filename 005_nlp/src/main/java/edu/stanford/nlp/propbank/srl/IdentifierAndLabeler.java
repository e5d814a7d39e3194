package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.util.Function;
import edu.stanford.nlp.util.IntPair;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;
import edu.stanford.nlp.util.Triple;
import edu.upenn.cis.propbank.Annotation;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Labels the arguments of a predicate in two stages: an Identifier proposes argument node sets
 * and a SemanticLabeler labels each of them. The score of a labelled assignment is idWeight times
 * the identification score plus the labelling score. The test methods label every predicate of an
 * annotation file and print precision, recall and f-measure per argument label and overall.
 */
public class IdentifierAndLabeler {

  Identifier idModel;

  SemanticLabeler clsModel;

  /**
   * The test methods copy these into the AnnotationUtils statics before any annotation is read.
   */
  boolean coreOnly = AnnotationUtils.CORE_ONLY;

  boolean argmPlus = AnnotationUtils.ARGM_PLUS;

  double idWeight = 1.0;

  /**
   * Counts, per position in the candidate list, how often that candidate won.
   */
  ClassicCounter<Integer> maximizers = new ClassicCounter<Integer>();

  protected IdentifierAndLabeler() {
  }

  public IdentifierAndLabeler(Identifier idModel, SemanticLabeler clsModel, boolean coreOnly, boolean argmPlus, double idWeight) {
    this.idModel = idModel;
    this.clsModel = clsModel;
    this.coreOnly = coreOnly;
    this.argmPlus = argmPlus;
    this.idWeight = idWeight;
  }

  /**
   * The topN best labelled assignments, best first, as triples (labelling score, identification
   * score, assignment with the combined score).
   */
  public List<Triple<Double, Double, SortedSequenceAssignment>> bestAssignmentsAndScores(Tree tree, Tree predNode, int topN, Map<Tree, String> correctMap) {
    List<Triple<Double, Double, SortedSequenceAssignment>> result = new ArrayList<Triple<Double, Double, SortedSequenceAssignment>>();
    // With no candidates, best stays 0, so position 0 is still counted once.
    int position = 0, best = 0;
    double max = Double.NEGATIVE_INFINITY;
    for (SortedSequenceAssignment nodes : idModel.topAssignments(tree, predNode, correctMap)) {
      Collection<SortedSequenceAssignment> labelled = null;
      // Several labellings are asked for only when topN > 1. A null answer falls back to the
      // single best.
      if (topN > 1) {
        labelled = clsModel.bestAssignments(nodes, correctMap, topN);
      }
      if (labelled == null) {
        labelled = Collections.singletonList(clsModel.bestAssignment(nodes, correctMap));
      }
      for (SortedSequenceAssignment a : labelled) {
        double labelScore = a.score();
        // The labelling score is kept before being overwritten in place by the combined score. For
        // example, idWeight 0.5, identification -2 and labelling -1 give -2.
        a.setScore(idWeight * nodes.score() + labelScore);
        if (a.score() > max) {
          max = a.score();
          // position counts identifier candidates, so all labellings of one node set share one
          // index.
          best = position;
        }
        result.add(new Triple<Double, Double, SortedSequenceAssignment>(labelScore, nodes.score(), a));
      }
      position++;
    }
    maximizers.incrementCount(best);
    // The list is sorted best first by combined score; Double.compare keeps the order total.
    Collections.sort(result, new Comparator<Triple<Double, Double, SortedSequenceAssignment>>() {
      public int compare(Triple<Double, Double, SortedSequenceAssignment> a, Triple<Double, Double, SortedSequenceAssignment> b) {
        return Double.compare(b.third().score(), a.third().score());
      }
    });
    // The sublist is copied into a list of its own. A topN of 0 gives an empty list.
    return (result.size() > topN) ? new ArrayList<Triple<Double, Double, SortedSequenceAssignment>>(result.subList(0, topN)) : result;
  }

  public Collection<SortedSequenceAssignment> topAssignments(Tree tree, Tree predNode, int topN, Map<Tree, String> correctMap) {
    List<SortedSequenceAssignment> result = new ArrayList<SortedSequenceAssignment>();
    for (Triple<Double, Double, SortedSequenceAssignment> t : bestAssignmentsAndScores(tree, predNode, topN, correctMap)) {
      result.add(t.third());
    }
    return result;
  }

  public SortedSequenceAssignment bestAssignment(Tree tree, Tree predNode, Map<Tree, String> correctMap) {
    // At least one assignment is needed; iterator().next() throws NoSuchElementException when
    // there is none.
    return topAssignments(tree, predNode, 1, correctMap).iterator().next();
  }

  public Pair<SortedSequenceAssignment, Double> bestAssignmentAndScore(Tree tree, Tree predNode, Map<Tree, String> correctMap) {
    SortedSequenceAssignment best = bestAssignment(tree, predNode, correctMap);
    return new Pair<SortedSequenceAssignment, Double>(best, best.score());
  }

  /** Labels each predicate of the annotation file with its best assignment and prints the scores. */
  public void test(String annFile) throws FileNotFoundException {
    testTop(annFile, 1, null);
  }

  public void testTop(String annFile, int topN) throws FileNotFoundException {
    testTop(annFile, topN, null);
  }

  /**
   * Labels each predicate of the annotation file with its topN best assignments and prints the
   * scores of the best one and of the best of the topN (the oracle). When outRoot is not null, the
   * guessed and the gold labelling of each predicate are written to the file outRoot, one line
   * each, as SRLScorer.scoreFile reads them.
   */
  public void testTop(String annFile, int topN, String outRoot) throws FileNotFoundException {
    // These statics stay set after the method returns and apply to every later use of
    // AnnotationUtils.
    AnnotationUtils.CORE_ONLY = coreOnly;
    AnnotationUtils.ARGM_PLUS = argmPlus;
    BufferedReader in = new BufferedReader(new FileReader(annFile));
    // PrintStream(String) creates the file or truncates an existing one.
    PrintStream out = (outRoot == null) ? null : new PrintStream(outRoot);
    Scores scores = new Scores();
    try {
      for (String line; (line = in.readLine()) != null; ) {
        if (line.trim().length() == 0) {
          continue;
        }
        Annotation ann = AnnotationUtils.newAnnotation(line);
        Tree tree = new SRLTransformer().transformTree(AnnotationUtils.getTree(ann));
        Tree predNode = AnnotationUtils.getPredNode(tree, ann);
        // Skipped lines are not counted in props.
        if (predNode == null) {
          System.err.println("no predicate node in " + line);
          continue;
        }
        Map<Tree, String> correctMap = AnnotationUtils.getArgMap(tree, ann);
        Collection<SortedSequenceAssignment> top = topAssignments(tree, predNode, topN, correctMap);
        // No assignment means an empty guess, so every gold argument counts as missed.
        Map<Tree, String> guess = top.isEmpty() ? new HashMap<Tree, String>() : top.iterator().next().mapLabels();
        ClassicCounter<Pair<String, String>> oracle = null;
        // Starting below any f-measure means the first assignment is always taken, even at 0. With
        // no assignments, oracle stays null and is not added.
        double oracleF = -1.0;
        for (SortedSequenceAssignment a : top) {
          ClassicCounter<Pair<String, String>> c = SortedSequenceAssignment.getConfusions(correctMap, a.mapLabels());
          double f = SortedSequenceAssignment.fMeasure(c);
          if (f > oracleF) {
            oracleF = f;
            oracle = c;
          }
        }
        scores.add(SortedSequenceAssignment.getConfusions(correctMap, guess), oracle);
        System.err.println(scores.props + " " + AnnotationUtils.toString(tree, predNode, correctMap, guess));
        if (out != null) {
          // Each predicate gets the guess line first and the gold line second.
          out.println(tagged(tree, predNode, guess));
          out.println(tagged(tree, predNode, correctMap));
        }
      }
      in.close();
    } catch (Exception e) {
      // e.g. a model that could not be loaded
      System.err.println("cannot label " + annFile + " after " + scores.props + " predicates: " + e);
      // This returns before scores.print, so a failed run prints only this message.
      return;
    } finally {
      if (out != null) {
        out.close();
      }
    }
    scores.print(topN);
  }

  /**
   * As testTop, but each predicate is labelled in each of its topTrees best parses, read from
   * the top-N treebank topnTreebankRoot (.treebank and .index, one entry per annotation line's
   * sentence number), and the assignment with the best parse score plus assignment score wins.
   * Gold and guessed arguments are compared by their word spans.
   */
  public void testTopTopNTrees(String annFile, String topnTreebankRoot, int topN, int topTrees, String outRoot) throws FileNotFoundException {
    AnnotationUtils.CORE_ONLY = coreOnly;
    AnnotationUtils.ARGM_PLUS = argmPlus;
    RandomAccessTopNTreebank treebank;
    try {
      treebank = new RandomAccessTopNTreebank(new TopNTreebank(topnTreebankRoot), topTrees);
    } catch (IOException e) {
      // The exception is wrapped unchecked because the method declares only FileNotFoundException.
      throw new RuntimeException(e);
    }
    BufferedReader in = new BufferedReader(new FileReader(annFile));
    PrintStream out = (outRoot == null) ? null : new PrintStream(outRoot);
    Scores scores = new Scores();
    try {
      for (String line; (line = in.readLine()) != null; ) {
        if (line.trim().length() == 0) {
          continue;
        }
        Annotation ann = AnnotationUtils.newAnnotation(line);
        Tree goldTree = new SRLTransformer().transformTree(AnnotationUtils.getTree(ann));
        Tree goldPred = AnnotationUtils.getPredNode(goldTree, ann);
        Map<Tree, String> gold = AnnotationUtils.getArgMap(goldTree, ann);
        SortedSequenceAssignment best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        for (TreeTargetRoles ttr : treebank.getTTRs(ann.getPASLoc().getSentence(), ann.getPASLoc().getTerminal(), ann)) {
          // No gold map is passed, because these parses have other nodes than the gold tree. Gold
          // is compared by word span below instead.
          for (SortedSequenceAssignment a : topAssignments(ttr.tree, ttr.predNode, topN, new HashMap<Tree, String>())) {
            // Parse and assignment scores are added: parse -10 with assignment 2 (-8) beats parse
            // -9 with -0.5 (-9.5).
            if (ttr.score + a.score() > bestScore) {
              bestScore = ttr.score + a.score();
              best = a;
            }
          }
        }
        Map<IntPair, String> goldSpans = spans(goldTree, gold);
        Map<IntPair, String> guessSpans = (best == null) ? new HashMap<IntPair, String>() : spans(best.root, best.mapLabels());
        // There is no oracle here, and print(1) below leaves out its line.
        scores.add(spanConfusions(goldSpans, guessSpans), null);
        if (out != null) {
          // Without any assignment, the guess line is the gold tree's words, with only the
          // predicate tagged if one was found.
          out.println(best == null ? tagged(goldTree, goldPred, new HashMap<Tree, String>()) : tagged(best.root, best.predNode, best.mapLabels()));
          out.println(tagged(goldTree, goldPred, gold));
        }
      }
      in.close();
    } catch (Exception e) {
      throw new RuntimeException(e);
    } finally {
      if (out != null) {
        out.close();
      }
    }
    scores.print(1);
  }

  /**
   * Labels raw text: each line of the file is a sentence of space-separated tokens, parsed by the
   * lexicalized parser (or, with useCollins, tagged by the tagger and parsed by the Collins-style
   * parser); every verb of the parse is a predicate, and each predicate's labelled arguments are
   * printed by f (a TreeTargetRoles printer), one result a line.
   */
  public void testStringsFile(String annFile, PrintStream outStream, boolean useCollins, MaxentTagger tagger, Function f) throws IOException {
    BufferedReader in = new BufferedReader(new FileReader(annFile));
    for (String line; (line = in.readLine()) != null; ) {
      if (line.trim().length() == 0) {
        continue;
      }
      Iterator<TreeTargetRoles> it = useCollins ? new FromParserStringIterator(line.trim(), tagger) : new FromStanfordParserStringIterator(line.trim());
      Tree tree = null;
      while (it.hasNext()) {
        TreeTargetRoles ttr = it.next();
        // The tree is transformed once per line, and each later predicate is found in it by leaf
        // position. So every TreeTargetRoles of a line must have the same leaves.
        if (tree == null) {
          tree = new SRLTransformer().transformTree(ttr.tree);
        }
        int predLeaf = AnnotationUtils.getLeftTermNum(ttr.tree, ttr.predNode);
        // The predicate node is the preterminal above its word.
        Tree predNode = tree.getLeaves().get(predLeaf).parent(tree);
        SortedSequenceAssignment best = bestAssignment(tree, predNode, new HashMap<Tree, String>());
        outStream.println(f.apply(new TreeTargetRoles(tree, predNode, best.mapLabels())));
      }
    }
    in.close();
    outStream.flush();
  }

  /** The (correct, guessed) label pairs of the spans of either map, NONE where a map lacks the span. */
  private static ClassicCounter<Pair<String, String>> spanConfusions(Map<IntPair, String> gold, Map<IntPair, String> guess) {
    ClassicCounter<Pair<String, String>> c = new ClassicCounter<Pair<String, String>>();
    for (Map.Entry<IntPair, String> e : gold.entrySet()) {
      // Example: gold {(0,1)=ARG0} and guess {(0,1)=ARG1, (3,4)=ARGM-TMP} give (ARG0, ARG1) and
      // (NONE, ARGM-TMP).
      String g = guess.get(e.getKey());
      c.incrementCount(new Pair<String, String>(e.getValue(), g == null ? "NONE" : g));
    }
    for (Map.Entry<IntPair, String> e : guess.entrySet()) {
      if (!gold.containsKey(e.getKey())) {
        c.incrementCount(new Pair<String, String>("NONE", e.getValue()));
      }
    }
    return c;
  }

  private static Map<IntPair, String> spans(Tree root, Map<Tree, String> map) {
    Map<IntPair, String> result = new HashMap<IntPair, String>();
    for (Map.Entry<Tree, String> e : map.entrySet()) {
      int left = AnnotationUtils.getLeftTermNum(root, e.getKey());
      // Spans are inclusive: three leaves from leaf 2 give (2,4). Nodes with the same span, such
      // as a unary chain, keep only one label.
      result.put(new IntPair(left, left + e.getKey().getLeaves().size() - 1), e.getValue());
    }
    return result;
  }

  /**
   * The words of the tree with each argument between &lt;LABEL&gt; and &lt;/LABEL&gt; and the
   * predicate between &lt;PRED&gt; and &lt;/PRED&gt;.
   */
  static String tagged(Tree tree, Tree predNode, Map<Tree, String> map) {
    List<Tree> leaves = tree.getLeaves();
    List<Pair<IntPair, String>> args = new ArrayList<Pair<IntPair, String>>();
    Map<Tree, String> labels = new HashMap<Tree, String>(map);
    if (predNode != null) {
      // A predicate that is also in map is tagged PRED instead of its own label.
      labels.put(predNode, "PRED");
    }
    for (Map.Entry<IntPair, String> e : spans(tree, labels).entrySet()) {
      args.add(new Pair<IntPair, String>(e.getKey(), e.getValue()));
    }
    // outer spans open first and close last
    Collections.sort(args, new Comparator<Pair<IntPair, String>>() {
      public int compare(Pair<IntPair, String> a, Pair<IntPair, String> b) {
        // Example: (2,5) sorts before (2,3), so the wider tag opens first at leaf 2.
        int c = a.first().getSource() - b.first().getSource();
        return (c != 0) ? c : b.first().getTarget() - a.first().getTarget();
      }
    });
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < leaves.size(); i++) {
      for (Pair<IntPair, String> a : args) {
        if (a.first().getSource() == i) {
          sb.append('<').append(a.second()).append("> ");
        }
      }
      sb.append(leaves.get(i).label().value()).append(' ');
      // Tags are closed in reverse order, so the inner span closes before the outer one.
      for (int j = args.size() - 1; j >= 0; j--) {
        if (args.get(j).first().getTarget() == i) {
          sb.append("</").append(args.get(j).second()).append("> ");
        }
      }
    }
    return sb.toString().trim();
  }

  /** The confusions summed over the predicates, of the best assignments and of the oracle. */
  private static class Scores {
    ClassicCounter<Pair<String, String>> confusions = new ClassicCounter<Pair<String, String>>();
    ClassicCounter<Pair<String, String>> oracle = new ClassicCounter<Pair<String, String>>();
    int props = 0, wholeCorrect = 0;

    void add(ClassicCounter<Pair<String, String>> c, ClassicCounter<Pair<String, String>> oracleC) {
      Counters.addInPlace(confusions, c);
      if (oracleC != null) {
        Counters.addInPlace(oracle, oracleC);
      }
      if (SortedSequenceAssignment.fMeasure(c) == 1.0) {
        wholeCorrect++;
      }
      props++;
    }

    void print(int topN) {
      ClassificationProgTrainer.printStatistics(confusions);
      double tp = 0, fp = 0, fn = 0;
      for (Pair<String, String> p : confusions.keySet()) {
        double count = confusions.getCount(p);
        // (NONE, NONE) adds nothing. A wrong label, such as (ARG0, ARG1), adds one to both fn and
        // fp.
        if (p.first().equals(p.second())) {
          if (!p.first().equals("NONE")) {
            tp += count;
          }
        } else {
          if (!p.first().equals("NONE")) {
            fn += count;
          }
          if (!p.second().equals("NONE")) {
            fp += count;
          }
        }
      }
      // No guesses gives a precision of 1.0, and no gold arguments gives a recall of 1.0.
      double prec = (tp + fp == 0) ? 1.0 : tp / (tp + fp);
      double recall = (tp + fn == 0) ? 1.0 : tp / (tp + fn);
      System.out.println("overall precision " + prec + " recall " + recall + " f-measure " + SortedSequenceAssignment.fMeasure(confusions));
      System.out.println("whole frame correct " + wholeCorrect + " out of " + props);
      // The oracle line needs topN > 1 and at least one oracle count.
      if (topN > 1 && oracle.size() > 0) {
        System.out.println("oracle f-measure over the top " + topN + " " + SortedSequenceAssignment.fMeasure(oracle));
      }
    }
  }
}
