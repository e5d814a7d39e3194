/*
 * Clusters sparse term-weight vectors with k-means, where each vector must sum to 1 and is
 * rescaled to unit Euclidean length before any distance or average is taken. KMeansTrainer wraps
 * the input bags as KMeansDocument objects, seeds the topics from a random sample of documents,
 * then alternates nearest-centroid assignment and centroid averaging until the centroids barely
 * move. Each document's topic field is the state shared by those two steps: assignment writes it,
 * averaging reads it, and -1 means unassigned. The final centroid rows go into a KMeansModel,
 * which labels new documents by the same distance.
 */
package edu.stanford.nlp.cluster;

import edu.stanford.cs.ra.RA;
import edu.stanford.nlp.math.ArrayMath;
import edu.stanford.nlp.math.mtj.ArrayMatrix;
import edu.stanford.nlp.stats.counters.ints.Int2DoubleCounter;
import edu.stanford.nlp.stats.counters.ints.Int2DoubleOpenHashCounter;
import edu.stanford.nlp.util.RandomPermutation;

import it.unimi.dsi.fastutil.ints.Int2DoubleMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import no.uib.cipr.matrix.Matrix;

/**
 * This class implements a kmeans clustering algorithm for sparse bag of
 * words documents. It is meant to be used with unigram textual unsupervised learning.
 */
public class KMeans {

  public static class KMeansDocument implements Serializable {

    private static final long serialVersionUID = 2L;

    public final Int2DoubleCounter bag;
    public final double norm2; // we normalize by dividing through by the value in norm2
    public int topic; // topic # it's assigned to.

    public KMeansDocument(Int2DoubleCounter bag) {
      this.bag = bag;
      // The bag must sum to 1 within 1e-3, so weights 0.5, 0.3, 0.2 pass while raw counts 1, 1
      // (total 2) are rejected.
      if (Math.abs(bag.total()-1) > 1e-3) {
        throw new IllegalArgumentException("KMeans needs normalized doc vectors: found one with norm " + bag.total());
      }
      double sumsq = 0;
      for (Int2DoubleMap.Entry entry : bag.int2DoubleEntrySet()) {
        double v = entry.getDoubleValue();
        sumsq += v*v;
      }
      // Every use divides weights by this length, so a bag 0.5, 0.5 has norm2 about 0.707 and acts
      // as the unit vector 0.707, 0.707.
      norm2 = Math.sqrt(sumsq);
      topic = -1;
    }
  }

  public static class KMeansTrainer {
    final KMeans.KMeansDocument[] docs;
    final ArrayMatrix topics;
    final int numTopics, numTerms;

    public KMeansTrainer(Int2DoubleCounter[] bags, int numTopics, int numTerms) {
      this.numTopics = numTopics;
      this.numTerms = numTerms;
      this.docs = new KMeans.KMeansDocument[bags.length];
      for (int i = 0; i < docs.length; i++) docs[i] = new KMeans.KMeansDocument(bags[i]);
      // One dense row of numTerms weights per topic; every term index in the bags must be below
      // numTerms or indexing fails.
      this.topics = new ArrayMatrix(new double[numTopics][numTerms]);
    }

    /** Number of iterations after it stops decreasing to terminate. */
    private static final int MAX_NO_PROGRESS = 25;

    public KMeans.KMeansModel train() {
      initializeCentroids();
      // last is reset from topics at the top of each pass because add(-1, topics) below overwrites
      // it in place with the difference.
      Matrix last = topics.copy();
      double diff = Double.POSITIVE_INFINITY, lastdiff = Double.NaN;
      int inversions = 0;
      while (diff > 1e-4) {
        last.set(topics);
        recomputeAssignments();
        recomputeCentroids();
        diff = last.add(-1, topics).norm(Matrix.Norm.Frobenius);
        // inversions is never reset, so the 25 non-decreasing passes need not be consecutive; the
        // NaN test skips the first pass, which has no earlier change to compare against.
        if (!Double.isNaN(lastdiff) && lastdiff <= diff) {
          inversions++;
          if (inversions >= MAX_NO_PROGRESS) {
            System.err.println("KMeans: Stopping early");
            break;
          }
        }
        lastdiff = diff;
        System.err.printf("KMeans: %f\n", diff);
      }
      return new KMeans.KMeansModel(numTopics, numTerms, topics.data);
    }

    private void initializeCentroids() {
      // With 5 topics and 100 documents, 50 < 100 gives 10 seeds each; with 20 topics, 200 is not
      // below 100, so one seed each. numTopics must not exceed the document count or the
      // permutation index runs past its end.
      int seedsPerTopic = (10 * numTopics < docs.length ? 10 : 1);
      int[] permutation = RandomPermutation.randomPermutation(RA.random, docs.length);
      int permIndex = 0;
      for (int topic = 0; topic < numTopics; topic++) {
        for (int i = 0; i < seedsPerTopic; i++) {
          docs[permutation[permIndex++]].topic = topic;
        }
      }
      // Unseeded documents are marked -1 so only the seeds shape the first centroids.
      while (permIndex < permutation.length) {
        docs[permutation[permIndex++]].topic = -1;
      }
      recomputeCentroids();
    }

    private void recomputeCentroids() {
      topics.zero();
      double[] topicNormalizer = new double[numTopics];
      for (KMeans.KMeansDocument doc : docs) {
        // Unassigned documents add nothing; each centroid becomes the mean of its documents' unit
        // vectors, e.g. scaled weights 0.7 and 0.5 on one term give 0.6.
        if (doc.topic < 0) continue;
        topicNormalizer[doc.topic]++;
        for (Int2DoubleMap.Entry entry : doc.bag.int2DoubleEntrySet()) {
          topics.data[doc.topic][entry.getIntKey()] += entry.getDoubleValue() / doc.norm2;
        }
      }
      for (int topic = 0; topic < numTopics; topic++) {
        for (int term = 0; term < numTerms; term++) {
          // A topic with no documents keeps the zero row set above instead of dividing by zero.
          if (topicNormalizer[topic] != 0.0)
            topics.data[topic][term] /= topicNormalizer[topic];
        }
      }
    }

    private void recomputeAssignments() {
      double[] topicdist = new double[numTopics];
      for (KMeans.KMeansDocument doc : docs) {
        for (int topic = 0; topic < numTopics; topic++) {
          topicdist[topic] = dist2sq(topics.data[topic], doc);
        }
        // Every document is reassigned here, including those left at -1 by seeding.
        doc.topic = ArrayMath.argmin(topicdist);
      }
    }

    private static double dist2sq(double[] a, KMeans.KMeansDocument doc) {
      double dist = 0;
      for (Int2DoubleMap.Entry entry : doc.bag.int2DoubleEntrySet()) {
        // Only terms present in the document are summed, so centroid weight on terms the document
        // lacks adds nothing to the score.
        double d = a[entry.getIntKey()] - entry.getDoubleValue()/doc.norm2;
        dist += d*d;
      }
      return dist;
    }

    public KMeans.KMeansDocument[] getDocuments() {
      // Returns the trainer's own array, whose topic fields hold the assignments from the last
      // pass.
      return docs;
    }
  }
  
  public static class KMeansModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public final int numTopics;
    public final int numTerms;
    public final double[][] topics;

    public KMeansModel(int numTopics, int numTerms, double[][] topics) {
      this.numTerms = numTerms;
      this.numTopics = numTopics;
      this.topics = topics;
    }

    /**
     * Each centroid row becomes a sparse counter keeping only its nonzero weights, listed in topic
     * order.
     */
    public List<Int2DoubleCounter> getTopicDistributions() {
      ArrayList<Int2DoubleCounter> list = new ArrayList<Int2DoubleCounter>(numTopics);
      for (double[] dist : topics) {
        Int2DoubleCounter counter = new Int2DoubleOpenHashCounter();
        for (int i = 0; i < dist.length; i++) {
          if (dist[i] != 0.0) {
            counter.put(i, dist[i]);
          }
        }
        list.add(counter);
      }
      return list;
    }

    /**
     * Uses the same term-restricted distance as training, so a document gets the topic the last
     * assignment pass would give it.
     */
    public int classify(KMeans.KMeansDocument doc) {
      double[] topicdist = new double[numTopics];
      for (int topic = 0; topic < numTopics; topic++)
        topicdist[topic] = dist2sq(topics[topic], doc);
      return ArrayMath.argmin(topicdist);
    }

    private static double dist2sq(double[] a, KMeans.KMeansDocument doc) {
      double dist = 0;
      for (Int2DoubleMap.Entry entry : doc.bag.int2DoubleEntrySet()) {
        double d = a[entry.getIntKey()] - entry.getDoubleValue()/doc.norm2;
        dist += d*d;
      }
      return dist;
    }
  }

}
