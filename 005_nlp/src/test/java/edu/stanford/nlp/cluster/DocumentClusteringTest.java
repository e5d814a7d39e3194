/*
 * Checks that k-means and a mixture of multinomials split six bags of words into their two themes,
 * scored with ClusterEvaluator against each document's theme. It also checks that a trained
 * k-means model puts new points in the cluster of the nearer centroid. RA.random is seeded before
 * each k-means run.
 */
package edu.stanford.nlp.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

import edu.stanford.cs.ra.RA;
import edu.stanford.nlp.ling.RVFDatum;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.counters.ints.Int2DoubleCounter;
import edu.stanford.nlp.stats.counters.ints.Int2DoubleOpenHashCounter;

/** Bags of words on two themes, football (1) and stock market (2), in turn. */
public class DocumentClusteringTest {

  /**
   * Even indexes are football and odd ones stock market; no word repeats within a document.
   */
  private static final String[] DOCS = {
    "team match goal striker scored",
    "stock market bank shares rates",
    "team match goal goalkeeper penalty",
    "stock market bank bonds prices",
    "team match striker coach league",
    "stock market shares interest investors"};

  /**
   * Example: doc 3 gives 3 % 2 + 1 = 2, stock market; doc 0 gives 1.
   */
  private static int theme(int doc) {
    return doc % 2 + 1;
  }

  @Test
  public void kMeansPartsTheDocumentsByTheme() {
    Map<String, Integer> terms = new HashMap<String, Integer>();
    Int2DoubleCounter[] bags = new Int2DoubleCounter[DOCS.length];
    for (int i = 0; i < DOCS.length; i++) {
      String[] words = DOCS[i].split(" ");
      bags[i] = new Int2DoubleOpenHashCounter();
      for (String w : words) {
        // The size is read before the word is added, so new words get ids 0, 1, 2, … in order of
        // first use (18 in all). Each word of a five-word document weighs 1/5 = 0.2.
        bags[i].put(terms.computeIfAbsent(w, k -> terms.size()).intValue(), 1.0 / words.length);
      }
    }
    // Seeding here makes any randomness the trainer draws from RA.random the same on every run.
    RA.random = new Random(3);
    KMeans.KMeansTrainer trainer = new KMeans.KMeansTrainer(bags, 2, terms.size());
    trainer.train();
    Map<Integer, Integer> gold = new HashMap<Integer, Integer>();
    Map<Integer, Integer> found = new HashMap<Integer, Integer>();
    for (int i = 0; i < DOCS.length; i++) {
      gold.put(i, theme(i));
      // The trainer's topic numbers need not be 1 and 2 like the gold ones, yet a perfect score is
      // expected, so only the grouping is compared.
      found.put(i, trainer.getDocuments()[i].topic);
    }
    assertEquals(1.0, ClusterEvaluator.computeF1Measure(gold, found), 1e-12);
    // A variation of information of 0 means the two partitions are identical.
    assertEquals(0.0, ClusterEvaluator.computeVariationOfInformation(gold, found), 1e-12);
  }

  @Test
  public void mixtureOfMultinomialsPartsTheDocumentsByTheme() {
    List<RVFDatum<Integer, String>> data = new ArrayList<RVFDatum<Integer, String>>();
    for (int i = 0; i < DOCS.length; i++) {
      ClassicCounter<String> bag = new ClassicCounter<String>();
      for (String w : DOCS[i].split(" ")) {
        bag.incrementCount(w);
      }
      // The theme rides along as the datum's label, and it is read back as the gold cluster below.
      data.add(new RVFDatum<Integer, String>(bag, theme(i)));
    }
    Clustering<RVFDatum<Integer, String>> clustering =
        new MixtureOfMultinomialsClusteringFactory<String>(2, 5, 0.1, 1.0, 0).getClustering(data);
    Map<RVFDatum<Integer, String>, Integer> gold = new HashMap<RVFDatum<Integer, String>, Integer>();
    Map<RVFDatum<Integer, String>, Integer> found = new HashMap<RVFDatum<Integer, String>, Integer>();
    // Cluster ids start at 1, in the order that getClusters returns the clusters.
    int id = 0;
    for (Set<RVFDatum<Integer, String>> cluster : clustering.getClusters()) {
      id++;
      for (RVFDatum<Integer, String> datum : cluster) {
        gold.put(datum, datum.label());
        found.put(datum, id);
      }
    }
    // Six keys means every document was put in some cluster.
    assertEquals(DOCS.length, found.size());
    assertEquals(1.0, ClusterEvaluator.computeF1Measure(gold, found), 1e-12);
  }

  /**
   * Example: bag(0, 0.8, 1) is {0: 0.8, 1: 0.2}, and a weight of 1.0 leaves only the one term.
   */
  private static Int2DoubleCounter bag(int term, double weight, int other) {
    Int2DoubleCounter bag = new Int2DoubleOpenHashCounter();
    bag.put(term, weight);
    if (weight < 1.0) {
      bag.put(other, 1.0 - weight);
    }
    return bag;
  }

  /** Points mostly on term 0 or mostly on term 2; a model classifies new points by the nearer centroid. */
  @Test
  public void kMeansModelClassifiesNewPointsByTheNearerCentroid() {
    // Three points lean on term 0 and three on term 2, and all of them share term 1, so the
    // vocabulary size is 3.
    Int2DoubleCounter[] points = {bag(0, 0.9, 1), bag(0, 0.8, 1), bag(0, 1.0, 1),
      bag(2, 0.9, 1), bag(2, 0.8, 1), bag(2, 1.0, 1)};
    RA.random = new Random(5);
    KMeans.KMeansModel model = new KMeans.KMeansTrainer(points, 2, 3).train();
    // The queries weigh their main term only 0.6, below every training point, with 0.4 on the
    // shared term.
    int left = model.classify(new KMeans.KMeansDocument(bag(0, 0.6, 1)));
    int right = model.classify(new KMeans.KMeansDocument(bag(2, 0.6, 1)));
    assertNotEquals(left, right);
    // A zero weight on term 2 in the left centroid shows that no point leaning on term 2 fell into
    // that cluster.
    assertEquals(0.0, model.getTopicDistributions().get(left).get(2), 0.0);
    assertEquals(0.0, model.getTopicDistributions().get(right).get(0), 0.0);
  }
}
