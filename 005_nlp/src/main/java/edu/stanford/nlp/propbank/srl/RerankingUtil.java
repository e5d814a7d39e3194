package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;
import edu.stanford.nlp.util.Triple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the best whole assignments of a predicate instance from scores of its parts: argument
 * node sets from the log-probability priors that ArgumentNodePriorTransformer and
 * ArgumentNodeSubtypeTransformer set on the nodes, and label sequences from per-node label scores.
 */
public class RerankingUtil {

  /**
   * When set, an argument node may dominate another argument node.
   */
  public static boolean allowOverlaps = false;

  /**
   * Static: it stays in force for all later calls until it is set again.
   */
  private static Collection<Tree> palmerSet = null;

  /**
   * The candidate nodes of the tree being labelled: once set, only these nodes may be arguments of
   * that tree (a set that holds no node of the tree is not applied to it).
   */
  public static void setPalmerSet(Collection<Tree> nodes) {
    palmerSet = nodes;
  }

  public static List<Pair<Map<Tree, String>, Double>> generateTopNArgumentNodes(Tree tree, int topN) {
    return generateTopNArgumentNodes(tree, topN, true);
  }

  /**
   * The topN best assignments of labels to the nodes of the tree, best first. Each node takes NONE
   * or one of the other labels of its prior map; the score of an assignment is the sum of the log
   * priors of the labels it takes, NONE included, and the returned map holds its non-NONE nodes.
   * Unless allowOverlaps, no argument node dominates another.
   *
   * @param usePalmerSet restrict the arguments to the nodes given in setPalmerSet
   */
  public static List<Pair<Map<Tree, String>, Double>> generateTopNArgumentNodes(Tree tree, int topN, boolean usePalmerSet) {
    // With no node of this tree in the set, allowed stays null and every node with a prior may be
    // an argument.
    Collection<Tree> allowed = null;
    if (usePalmerSet && palmerSet != null) {
      for (Tree node : tree) {
        if (palmerSet.contains(node)) {
          allowed = palmerSet;
          break;
        }
      }
    }
    // topN below 1 is treated as 1; at least one assignment is always returned, because every
    // subtree yields at least its all-NONE candidate.
    List<Cand> best = topN(tree, Math.max(topN, 1), allowed);
    List<Pair<Map<Tree, String>, Double>> result = new ArrayList<Pair<Map<Tree, String>, Double>>();
    for (Cand c : best) {
      Map<Tree, String> map = new HashMap<Tree, String>();
      // nodes and labels are parallel lists.
      for (int i = 0; i < c.nodes.size(); i++) {
        map.put(c.nodes.get(i), c.labels.get(i));
      }
      result.add(new Pair<Map<Tree, String>, Double>(map, c.score));
    }
    return result;
  }

  /** A partial assignment: its argument nodes with their labels, and its log score. */
  private static class Cand {
    final List<Tree> nodes = new ArrayList<Tree>();
    final List<String> labels = new ArrayList<String>();
    double score;

    Cand(double score) {
      this.score = score;
    }

    Cand plus(Cand other) {
      Cand c = new Cand(score + other.score);
      c.nodes.addAll(nodes);
      c.labels.addAll(labels);
      c.nodes.addAll(other.nodes);
      c.labels.addAll(other.labels);
      return c;
    }
  }

  private static final Comparator<Cand> BEST_FIRST = new Comparator<Cand>() {
    public int compare(Cand a, Cand b) {
      return Double.compare(b.score, a.score);
    }
  };

  @SuppressWarnings("unchecked")
  private static Map<String, Double> prior(Tree node) {
    if (!(node.label() instanceof CoreLabel)) {
      return null;
    }
    return ((CoreLabel) node.label()).get(CoreAnnotations.PriorAnnotation.class);
  }

  private static double noneScore(Tree node) {
    Map<String, Double> p = prior(node);
    Double none = (p == null) ? null : p.get("NONE");
    // A node without a prior, or without a NONE entry, adds log 1 = 0 for NONE.
    return (none == null) ? 0.0 : none.doubleValue();
  }

  /** The score of the subtree of node when no node in it is an argument. */
  private static double allNone(Tree node, Map<Tree, Double> cache) {
    Double d = cache.get(node);
    if (d == null) {
      double s = noneScore(node);
      for (Tree child : node.children()) {
        s += allNone(child, cache);
      }
      d = s;
      cache.put(node, d);
    }
    return d.doubleValue();
  }

  private static List<Cand> topN(Tree node, int n, Collection<Tree> allowed) {
    return topN(node, n, allowed, new IdentityHashMap<Tree, Double>());
  }

  private static List<Cand> topN(Tree node, int n, Collection<Tree> allowed, Map<Tree, Double> noneCache) {
    // Beam over the children: the n best combinations of the children seen so far, times the n
    // best of the next child, cut back to n; e.g. n = 2 gives 4 products, of which 2 are kept.
    List<Cand> children = new ArrayList<Cand>();
    children.add(new Cand(0.0));
    for (Tree child : node.children()) {
      List<Cand> childBest = topN(child, n, allowed, noneCache);
      List<Cand> combined = new ArrayList<Cand>();
      for (Cand a : children) {
        for (Cand b : childBest) {
          combined.add(a.plus(b));
        }
      }
      Collections.sort(combined, BEST_FIRST);
      children = new ArrayList<Cand>(combined.subList(0, Math.min(n, combined.size())));
    }
    List<Cand> result = new ArrayList<Cand>();
    // Candidates in which this node is not an argument take its own NONE score.
    double none = noneScore(node);
    for (Cand c : children) {
      Cand withNone = new Cand(none);
      result.add(withNone.plus(c));
    }
    Map<String, Double> p = prior(node);
    // Only nodes with a prior, and in the allowed set when there is one, can be arguments.
    if (p != null && (allowed == null || allowed.contains(node))) {
      double childrenNone = 0.0;
      for (Tree child : node.children()) {
        childrenNone += allNone(child, noneCache);
      }
      for (Map.Entry<String, Double> e : p.entrySet()) {
        double s = e.getValue().doubleValue();
        // NONE is handled above; a label with log score negative infinity is impossible.
        if (e.getKey().equals("NONE") || s == Double.NEGATIVE_INFINITY) {
          continue;
        }
        Cand arg = new Cand(s);
        arg.nodes.add(node);
        arg.labels.add(e.getKey());
        // With overlaps the argument combines with the children's best candidates. Without
        // overlaps, every node below must be NONE, so the score is the label's plus allNone of the
        // children. E.g. ARG0 -2.3 with children all-NONE -0.5 gives -2.8. This node's own NONE
        // score is not added.
        if (allowOverlaps) {
          for (Cand c : children) {
            result.add(arg.plus(c));
          }
        } else {
          arg.score += childrenNone;
          result.add(arg);
        }
      }
    }
    Collections.sort(result, BEST_FIRST);
    return new ArrayList<Cand>(result.subList(0, Math.min(n, result.size())));
  }

  /**
   * One labelling of a sequence of argument nodes: a label for each position, its summed log
   * score, and how many of its labels are not the correct ones.
   */
  public static class SequenceAssignment {
    private final List<String> labels;
    private final double score;
    private final int incorrect;

    /**
     * The list is stored as given; getTopNBeam builds a new one for each extension.
     */
    SequenceAssignment(List<String> labels, double score, int incorrect) {
      this.labels = labels;
      this.score = score;
      this.incorrect = incorrect;
    }

    public String getLabel(int i) {
      return labels.get(i);
    }

    public double score() {
      return score;
    }

    public int incorrect() {
      return incorrect;
    }

    @Override
    public String toString() {
      return labels + " " + score;
    }
  }

  /**
   * The topN best labellings of a sequence of argument positions, best first, by beam search.
   * argList holds, for each position, the triples (label, 1 if the label is correct and 0 if not,
   * log score of the label).
   */
  public static Collection<SequenceAssignment> getTopNBeam(List argList, int topN) {
    List<SequenceAssignment> beam = new ArrayList<SequenceAssignment>();
    // An empty argList returns this single empty assignment with score 0; a position with no
    // triples empties the beam.
    beam.add(new SequenceAssignment(new ArrayList<String>(), 0.0, 0));
    for (Object position : argList) {
      List<SequenceAssignment> next = new ArrayList<SequenceAssignment>();
      for (SequenceAssignment a : beam) {
        for (Object o : (Collection) position) {
          Triple t = (Triple) o;
          List<String> labels = new ArrayList<String>(a.labels);
          labels.add(t.first().toString());
          // Only a second element of 0 counts as wrong; any other value counts as correct.
          int wrong = (((Number) t.second()).intValue() == 0) ? 1 : 0;
          next.add(new SequenceAssignment(labels, a.score + ((Number) t.third()).doubleValue(), a.incorrect + wrong));
        }
      }
      // Descending score; the sort is stable, so ties keep the order of generation.
      Collections.sort(next, new Comparator<SequenceAssignment>() {
        public int compare(SequenceAssignment a, SequenceAssignment b) {
          return Double.compare(b.score, a.score);
        }
      });
      beam = new ArrayList<SequenceAssignment>(next.subList(0, Math.min(Math.max(topN, 1), next.size())));
    }
    return beam;
  }
}
