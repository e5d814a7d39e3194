package edu.stanford.nlp.cluster;

import edu.stanford.nlp.stats.counters.objects.Object2DoubleCounter;
import edu.stanford.nlp.util.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Measures that compare two clusterings of the same items, each given as a map from item to
 * cluster label (labels need not match across the two). Entropies are in bits.
 */
public class ClusterEvaluator {

  private ClusterEvaluator() {
  }

  /** Shannon entropy, in bits, of a distribution given as weights that sum to 1. */
  public static <K> double entropy(Map<K, Double> distribution) {
    double h = 0.0;
    for (double p : distribution.values()) {
      // Zero weights are skipped, since 0 log 0 is taken as 0. Weights that don't sum to 1 give no
      // true entropy.
      if (p > 0.0) {
        h -= p * Math.log(p);
      }
    }
    // Converts nats to bits: {0.5, 0.5} gives 1.
    return h / Math.log(2);
  }

  /**
   * For each item, the outer product of its label distribution under a and under b, summed over
   * the items of a that b also labels (not normalized).
   */
  public static <I, L1, L2> Object2DoubleCounter<Pair<L1, L2>> toJointLabelDistribution(
      Map<I, Map<L1, Double>> a, Map<I, Map<L2, Double>> b) {
    Object2DoubleCounter<Pair<L1, L2>> joint = new Object2DoubleCounter<Pair<L1, L2>>();
    for (Map.Entry<I, Map<L1, Double>> item : a.entrySet()) {
      Map<L2, Double> bLabels = b.get(item.getKey());
      // Items labelled by only one of the two maps are ignored.
      if (bLabels == null) {
        continue;
      }
      for (Map.Entry<L1, Double> l1 : item.getValue().entrySet()) {
        for (Map.Entry<L2, Double> l2 : bLabels.entrySet()) {
          joint.addTo(new Pair<L1, L2>(l1.getKey(), l2.getKey()), l1.getValue() * l2.getValue());
        }
      }
    }
    return joint;
  }

  /**
   * Pairwise F1: over all pairs of items, a pair counts as put together by a clustering when both
   * items have the same label; precision and recall of b's pairs against a's.
   */
  public static <I, C1, C2> double computeF1Measure(Map<I, C1> a, Map<I, C2> b) {
    // With hard labels, each cell is the number of items that carry that pair of labels.
    Object2DoubleCounter<Pair<C1, C2>> joint = toJointLabelDistribution(hard(a), hard(b));
    Map<C1, Double> aSizes = new HashMap<C1, Double>();
    Map<C2, Double> bSizes = new HashMap<C2, Double>();
    double together = 0.0;
    for (Map.Entry<Pair<C1, C2>, Double> cell : joint.entrySet()) {
      double n = cell.getValue();
      // Items in the same cell are together in both clusterings: a cell of 3 items gives 3 pairs.
      together += n * (n - 1) / 2;
      aSizes.merge(cell.getKey().first(), n, Double::sum);
      bSizes.merge(cell.getKey().second(), n, Double::sum);
    }
    // 2TP / (pairs in a + pairs in b), the harmonic mean of precision and recall. Items labelled
    // by only one map are left out of both counts. If every cluster is a single item, the result
    // is 0 / 0, NaN.
    return 2 * together / (pairs(aSizes) + pairs(bSizes));
  }

  /**
   * Variation of information, H(a|b) + H(b|a) in bits: 0 when the clusterings are the same up to
   * the names of their labels.
   */
  public static <I, C1, C2> double computeVariationOfInformation(Map<I, C1> a, Map<I, C2> b) {
    Object2DoubleCounter<Pair<C1, C2>> joint = toJointLabelDistribution(hard(a), hard(b));
    // The number of items both maps label; with none, every p is NaN.
    double total = joint.total();
    Map<C1, Double> pa = new HashMap<C1, Double>();
    Map<C2, Double> pb = new HashMap<C2, Double>();
    for (Map.Entry<Pair<C1, C2>, Double> cell : joint.entrySet()) {
      pa.merge(cell.getKey().first(), cell.getValue() / total, Double::sum);
      pb.merge(cell.getKey().second(), cell.getValue() / total, Double::sum);
    }
    double vi = 0.0;
    for (Map.Entry<Pair<C1, C2>, Double> cell : joint.entrySet()) {
      double p = cell.getValue() / total;
      if (p > 0.0) {
        // Sums -p log(p / pa) = H(b|a) and -p log(p / pb) = H(a|b) together.
        vi -= p * (Math.log(p / pa.get(cell.getKey().first())) + Math.log(p / pb.get(cell.getKey().second())));
      }
    }
    return vi / Math.log(2);
  }

  private static <C> double pairs(Map<C, Double> sizes) {
    double pairs = 0.0;
    for (double n : sizes.values()) {
      // n choose 2: a cluster of 4 items holds 6 pairs.
      pairs += n * (n - 1) / 2;
    }
    return pairs;
  }

  /** Each item's label as a distribution that gives it weight 1. */
  private static <I, C> Map<I, Map<C, Double>> hard(Map<I, C> labels) {
    Map<I, Map<C, Double>> result = new HashMap<I, Map<C, Double>>();
    for (Map.Entry<I, C> entry : labels.entrySet()) {
      result.put(entry.getKey(), Collections.singletonMap(entry.getValue(), 1.0));
    }
    return result;
  }
}
