/*
 * Checks ClusterEvaluator's entropy, joint label distribution, F1 and variation-of-information
 * results on tiny hand-built label maps with known answers. A varargs helper builds these maps
 * from alternating key and value arguments, so each case fits on one line.
 */
package edu.stanford.nlp.cluster;

import edu.stanford.nlp.stats.counters.objects.Object2DoubleCounter;
import edu.stanford.nlp.util.Pair;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class ClusterEvaluatorTest extends TestCase {

  /**
   * Reads arguments as key, value pairs with unchecked casts; an odd count throws
   * ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps the later value.
   */
  private static <K,V> Map<K,V> map(Object... array) {
    Map<K,V> map = new HashMap<>();
    for(int i = 0; i < array.length; i += 2) {
      map.put((K) array[i], (V) array[i + 1]);
    }
    return map;
  }
  
  public void testEntropy() {
    Map<String,Double> a = map("a", 0.1, "b", 0.2, "c", 0.7);
    // The expected value is Shannon entropy in nats divided by ln 2, giving about 1.157 bits; the
    // double assert has no tolerance.
    assertEquals((-0.1 * Math.log(0.1) - 0.2 * Math.log(0.2) - 0.7 * Math.log(0.7)) / Math.log(2), ClusterEvaluator.entropy(a));
  }
  
  public void testJointLabelDistribution() {
    Map<String,Double> aEntry = map("c1", 0.1, "c2", 0.2, "c3", 0.7);
    Map<String,Map<String,Double>> a = map("c", aEntry);
    Map<String,Double> bEntry = map("c1", 0.3, "c2", 0.3, "c3", 0.4);
    Map<String,Map<String,Double>> b = map("c", bEntry);
    // With one item whose two label distributions are combined independently, each cell is a
    // product, e.g. c1 with c3 gives 0.1 times 0.4, which is 0.04, and the nine cells total 1.
    Object2DoubleCounter<Pair<String,String>> joint = ClusterEvaluator.toJointLabelDistribution(a, b);
    assertEquals(1.0, joint.total());
    for(String k1 : aEntry.keySet()) {
      for(String k2: bEntry.keySet()) {
        assertEquals(aEntry.get(k1) * bEntry.get(k2), joint.get(new Pair<>(k1, k2)));
      }
    }
  }

  public void testFScore() {
    // Perfectly matched perfect clustering
    Map<String,Integer> r1 = map("aa",1,"ab",1,"ba",2,"bb",2);
    Map<String,Integer> r2 = map("aa",2,"ab",2,"ba",1,"bb",1);
    Map<String,Integer> r3 = map("aa",1,"ab",1,"ba",1,"bb",2);

    // r2 groups the same items as r1 under swapped labels, so a perfect score shows clusters are
    // matched by membership, not by label value.
    assertEquals(1.0, ClusterEvaluator.computeF1Measure(r1, r2));
    // r3 moves ba into the cluster of aa and ab, leaving bb alone.
    assertEquals(0.4, ClusterEvaluator.computeF1Measure(r1, r3));

    Map<String,Integer> s1 = map("d1",1,"d2",2,"d3",2);
    Map<String,Integer> s2 = map("d1",1,"d2",1,"d3",1);
    // s2 puts all three items in one cluster.
    assertEquals(0.5, ClusterEvaluator.computeF1Measure(s1, s2));

    // Non-integer cluster labels
    Map<String,String> t1 = map("aa","1","ab","1","ba","2","bb","2");
    Map<String,String> t2 = map("aa","t","ab","t","ba","s","bb","s");
    // String labels with different values but the same grouping must also score 1.
    assertEquals(1.0, ClusterEvaluator.computeF1Measure(t1, t2));
  }

  public void testVariationOfInformation() {
    final int c1 = 1, c2 = 2;
    Map<String,Integer> a = map("a", c1, "b", c1, "c", c1, "d", c2, "e", c2, "f", c2);
    // Comparing a partition with itself must give zero.
    assertEquals(0.0, ClusterEvaluator.computeVariationOfInformation(a, a));
    // One cluster against two halves: H(a|b) = 1 bit, H(b|a) = 0. Crossed halves: 1 + 1 bits.
    Map<String,Integer> halves = map("a", 1, "b", 1, "c", 2, "d", 2);
    Map<String,Integer> one = map("a", 1, "b", 1, "c", 1, "d", 1);
    Map<String,Integer> crossed = map("a", 1, "b", 2, "c", 1, "d", 2);
    assertEquals(1.0, ClusterEvaluator.computeVariationOfInformation(halves, one), 1e-12);
    assertEquals(2.0, ClusterEvaluator.computeVariationOfInformation(halves, crossed), 1e-12);
  }
}
