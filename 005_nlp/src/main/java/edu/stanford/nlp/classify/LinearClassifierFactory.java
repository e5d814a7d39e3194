/*
 * Trains a log-linear classifier: trainClassifier builds a LogConditionalObjective from a Dataset,
 * has the minimizer search from all-zero weights, and turns the flat weight vector back into
 * (feature, label) weights over the dataset's own indices. trainClassifierV repeats this training
 * for a doubling series of sigmas and scores each model on validation data. It leaves the winning
 * sigma in the sigma field, which later trainClassifier calls then use. The objective caches its
 * last point, so a value and a gradient asked for at the same weights cost one pass over the data.
 */
package edu.stanford.nlp.classify;

import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.math.ArrayMath;
import edu.stanford.nlp.optimization.DiffFunction;
import edu.stanford.nlp.optimization.Minimizer;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Trains a {@link LinearClassifier} by minimizing the negative conditional log-likelihood of the
 * data's labels plus a Gaussian prior on the weights, sum of w^2 / (2 sigma^2).
 */
public class LinearClassifierFactory<L, F> {

  private final Minimizer<DiffFunction> minimizer;
  private final double tol;
  private final boolean verbose;
  /**
   * Not final because trainClassifierV sets it for each trial and finally to the best sigma.
   */
  private double sigma;

  /**
   * @param tol the minimizer's relative function tolerance
   * @param verbose print the data size and the objective reached
   * @param sigma the prior's standard deviation
   */
  public LinearClassifierFactory(Minimizer<DiffFunction> minimizer, double tol, boolean verbose, double sigma) {
    this.minimizer = minimizer;
    this.tol = tol;
    this.verbose = verbose;
    this.sigma = sigma;
  }

  public LinearClassifier<L, F> trainClassifier(Dataset<L, F> data) {
    LogConditionalObjective<L, F> f = new LogConditionalObjective<L, F>(data, sigma);
    // The weight vector has numFeatures * numLabels entries.
    double[] x = minimizer.minimize(f, tol, new double[f.domainDimension()]);
    if (verbose) {
      System.err.println(data.toSummaryString() + "; sigma " + sigma + ", objective " + f.valueAt(x));
    }
    ClassicCounter<Pair<F, L>> weights = new ClassicCounter<Pair<F, L>>();
    int numLabels = data.labelIndex.size();
    for (int i = 0; i < x.length; i++) {
      // Weights that are exactly zero are not stored, which keeps the counter sparse.
      if (x[i] != 0.0) {
        // Position i holds feature i / numLabels and label i % numLabels; with 3 labels, i = 7 is
        // feature 2, label 1.
        weights.setCount(new Pair<F, L>(data.featureIndex.get(i / numLabels), data.labelIndex.get(i % numLabels)), x[i]);
      }
    }
    // The classifier gets the same Index objects as the dataset rather than indices rebuilt from
    // the weight keys.
    return new LinearClassifier<L, F>(weights, data.featureIndex, data.labelIndex);
  }

  /**
   * Trains with each sigma from minSigma, doubling, up to maxSigma (which is tried too), and keeps
   * the classifier that does best on the validation data: by accuracy if useAccuracy, else by
   * log-likelihood. That sigma stays set on this factory.
   */
  public LinearClassifier<L, F> trainClassifierV(Dataset<L, F> train, Dataset<L, F> validation,
                                                 double minSigma, double maxSigma, boolean useAccuracy) {
    LinearClassifier<L, F> best = null;
    double bestScore = Double.NEGATIVE_INFINITY;
    double bestSigma = sigma;
    List<Double> sigmas = new ArrayList<Double>();
    // With minSigma 0.5 and maxSigma 3, the loop gives 0.5, 1 and 2, and 3 is added after it; if
    // minSigma is at least maxSigma, only maxSigma is tried.
    for (double s = minSigma; s < maxSigma; s *= 2) {
      sigmas.add(s);
    }
    sigmas.add(maxSigma);
    for (double s : sigmas) {
      sigma = s;
      LinearClassifier<L, F> c = trainClassifier(train);
      double score = 0.0;
      for (Datum<L, F> d : validation) {
        if (useAccuracy) {
          score += d.label().equals(c.classOf(d)) ? 1.0 : 0.0;
        } else {
          // This sums the log-probabilities of the gold labels, so a higher score is better in
          // both modes.
          score += c.logProbabilityOf(d).getCount(d.label());
        }
      }
      System.err.println("sigma " + s + ": validation " + (useAccuracy ? "accuracy " : "log-likelihood ") + score);
      // The strict comparison keeps the earlier, smaller sigma on a tie; the null check makes sure
      // the first trial is always taken.
      if (best == null || score > bestScore) {
        best = c;
        bestScore = score;
        bestSigma = s;
      }
    }
    sigma = bestSigma;
    System.err.println("chose sigma " + sigma);
    return best;
  }

  /**
   * The negative conditional log-likelihood with its prior, over weights laid out as
   * x[feature * numLabels + label].
   */
  static class LogConditionalObjective<L, F> implements DiffFunction {

    private final int numFeatures;
    private final int numLabels;
    private final int[][] features;
    private final int[] labels;
    private final double sigmaSquared;
    private double[] lastX;
    private double lastValue;
    private double[] lastGradient;

    LogConditionalObjective(Dataset<L, F> data, double sigma) {
      numFeatures = data.featureIndex.size();
      numLabels = data.labelIndex.size();
      sigmaSquared = sigma * sigma;
      List<int[]> fs = new ArrayList<int[]>();
      List<Integer> ls = new ArrayList<Integer>();
      for (Datum<L, F> d : data) {
        // Data with no label, or a label not in labelIndex, are left out of training.
        int label = d.label() == null ? -1 : data.labelIndex.indexOf(d.label());
        if (label < 0) {
          continue;
        }
        int[] ids = new int[d.asFeatures().size()];
        int n = 0;
        for (F f : d.asFeatures()) {
          int id = data.featureIndex.indexOf(f);
          if (id >= 0) {
            // Features not in featureIndex, such as those dropped by applyFeatureCountThreshold,
            // are skipped; a repeated feature is kept once for each occurrence.
            ids[n++] = id;
          }
        }
        fs.add(Arrays.copyOf(ids, n));
        ls.add(label);
      }
      features = fs.toArray(new int[fs.size()][]);
      labels = new int[ls.size()];
      for (int i = 0; i < labels.length; i++) {
        labels[i] = ls.get(i);
      }
    }

    public int domainDimension() {
      return numFeatures * numLabels;
    }

    public double valueAt(double[] x) {
      compute(x);
      return lastValue;
    }

    public double[] derivativeAt(double[] x) {
      compute(x);
      return lastGradient;
    }

    private void compute(double[] x) {
      // Arrays.equals compares contents, and the clone stored below keeps a caller's later change
      // to its own array from matching a stale cache.
      if (lastX != null && Arrays.equals(x, lastX)) {
        return;
      }
      double value = 0.0;
      double[] g = new double[x.length];
      double[] scores = new double[numLabels];
      for (int d = 0; d < features.length; d++) {
        Arrays.fill(scores, 0.0);
        for (int f : features[d]) {
          for (int l = 0; l < numLabels; l++) {
            scores[l] += x[f * numLabels + l];
          }
        }
        // After normalization, scores[l] is log P(l | datum).
        ArrayMath.logNormalize(scores);
        value -= scores[labels[d]];
        for (int f : features[d]) {
          for (int l = 0; l < numLabels; l++) {
            // The derivative of -log P(gold) with respect to weight (f, l) is P(l) - [l == gold],
            // added once for each occurrence of f.
            g[f * numLabels + l] += Math.exp(scores[l]) - (l == labels[d] ? 1.0 : 0.0);
          }
        }
      }
      for (int i = 0; i < x.length; i++) {
        // Gaussian prior term: x^2 / (2 sigma^2), whose derivative is x / sigma^2.
        value += x[i] * x[i] / (2 * sigmaSquared);
        g[i] += x[i] / sigmaSquared;
      }
      lastX = x.clone();
      lastValue = value;
      lastGradient = g;
    }
  }
}
