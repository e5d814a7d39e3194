package edu.stanford.nlp.maxent;

import edu.stanford.nlp.math.ArrayMath;
import edu.stanford.nlp.optimization.DiffFunction;
import edu.stanford.nlp.optimization.QNMinimizer;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counter;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Index;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A log-linear model over the candidates of a {@link Type2Datum}: a candidate's score is the sum
 * of its feature values times their weights, P(candidate) is proportional to exp(score), and the
 * best candidate is the one with the highest score. Trained by minimizing the negative
 * log-likelihood of the true candidates plus a Gaussian prior, with a {@link QNMinimizer}; saved
 * and loaded with Java serialization.
 */
public class LinearType2Classifier<F> implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Convergence tolerance handed to the QNMinimizer.
   */
  private static final double TOLERANCE = 1e-4;

  private final ClassicCounter<F> weights;

  public LinearType2Classifier(ClassicCounter<F> weights) {
    this.weights = weights;
  }

  /** The score of each candidate, keyed by its number. */
  public ClassicCounter<Integer> scoresOf(Type2Datum<F> d) {
    ClassicCounter<Integer> scores = new ClassicCounter<Integer>();
    for (int i = 0; i < d.numCandidates(); i++) {
      Counter<F> c = d.candidate(i);
      double score = 0.0;
      for (F f : c.keySet()) {
        // Score is value times weight summed: values a=2, b=1 with weights a=0.5, b=-1 score 0.
        score += c.getCount(f) * weights.getCount(f);
      }
      scores.setCount(i, score);
    }
    return scores;
  }

  public String toShortString() {
    return "LinearType2Classifier[" + weights.size() + " weights]";
  }

  /** Trains on every feature, with sigma 1. */
  public static <F> LinearType2Classifier<F> trainClassifier(Type2Dataset<F> data) {
    // Counts are never negative and every counted feature appears at least once, so cutoffs -1 and
    // 0 keep every feature seen.
    return trainClassifier(data, -1, 0, 1.0);
  }

  /**
   * Trains on the features that occur in more than empiricalCutoff true candidates and in more
   * than allCutoff candidates, with a Gaussian prior of standard deviation sigma.
   */
  public static <F> LinearType2Classifier<F> trainClassifier(Type2Dataset<F> data, int empiricalCutoff,
                                                             int allCutoff, double sigma) {
    ClassicCounter<F> empirical = new ClassicCounter<F>();
    ClassicCounter<F> all = new ClassicCounter<F>();
    for (Type2Datum<F> d : data) {
      for (int i = 0; i < d.numCandidates(); i++) {
        for (F f : d.candidate(i).keySet()) {
          // A feature counts once per candidate it appears in, whatever its value; in the true
          // candidate it counts in both counters.
          all.incrementCount(f);
          if (i == d.trueClass()) {
            empirical.incrementCount(f);
          }
        }
      }
    }
    Index<F> featureIndex = new HashIndex<F>();
    for (F f : all.keySet()) {
      // Both are strict: empiricalCutoff 0 needs at least one true candidate, allCutoff 2 at least
      // three candidates.
      if (empirical.getCount(f) > empiricalCutoff && all.getCount(f) > allCutoff) {
        featureIndex.add(f);
      }
    }
    Objective<F> objective = new Objective<F>(data, featureIndex, sigma);
    // All-zero weights to start, where every candidate of a datum is equally likely.
    double[] x = new QNMinimizer().minimize(objective, TOLERANCE, new double[featureIndex.size()]);
    ClassicCounter<F> weights = new ClassicCounter<F>();
    for (int i = 0; i < x.length; i++) {
      // Weight i belongs to feature i of featureIndex, the numbering Objective uses.
      weights.setCount(featureIndex.get(i), x[i]);
    }
    return new LinearType2Classifier<F>(weights);
  }

  /** The negative log-likelihood of the true candidates plus sum of w^2 / (2 sigma^2). */
  static class Objective<F> implements DiffFunction {

    /** features[d][c] lists the feature numbers of candidate c of datum d, values[d][c] their values. */
    private final int[][][] features;
    private final double[][][] values;
    private final int[] trueClasses;
    private final int dimension;
    private final double sigmaSquared;

    Objective(Type2Dataset<F> data, Index<F> featureIndex, double sigma) {
      dimension = featureIndex.size();
      sigmaSquared = sigma * sigma;
      List<Type2Datum<F>> kept = new ArrayList<Type2Datum<F>>();
      for (Type2Datum<F> d : data) {
        // Data whose true class is no candidate number are dropped, so scores[trueClasses[d]] is
        // always in range; a datum without candidates is dropped with them.
        if (d.trueClass() >= 0 && d.trueClass() < d.numCandidates()) {
          kept.add(d);
        }
      }
      features = new int[kept.size()][][];
      values = new double[kept.size()][][];
      trueClasses = new int[kept.size()];
      for (int d = 0; d < kept.size(); d++) {
        Type2Datum<F> datum = kept.get(d);
        trueClasses[d] = datum.trueClass();
        features[d] = new int[datum.numCandidates()][];
        values[d] = new double[datum.numCandidates()][];
        for (int c = 0; c < datum.numCandidates(); c++) {
          Counter<F> counter = datum.candidate(c);
          int[] ids = new int[counter.size()];
          double[] vs = new double[counter.size()];
          int n = 0;
          for (F f : counter.keySet()) {
            // Features outside featureIndex are left out; the arrays are then cut to the n kept.
            int id = featureIndex.indexOf(f);
            if (id >= 0) {
              ids[n] = id;
              vs[n++] = counter.getCount(f);
            }
          }
          features[d][c] = Arrays.copyOf(ids, n);
          values[d][c] = Arrays.copyOf(vs, n);
        }
      }
    }

    public int domainDimension() {
      return dimension;
    }

    public double valueAt(double[] x) {
      // A null gradient array skips the gradient work.
      return compute(x, null);
    }

    public double[] derivativeAt(double[] x) {
      // A fresh zero array each call, because compute adds into g.
      double[] g = new double[x.length];
      compute(x, g);
      return g;
    }

    /** The value at x; the gradient goes into g unless it is null. */
    private double compute(double[] x, double[] g) {
      double value = 0.0;
      for (int d = 0; d < features.length; d++) {
        double[] scores = new double[features[d].length];
        for (int c = 0; c < scores.length; c++) {
          for (int k = 0; k < features[d][c].length; k++) {
            scores[c] += values[d][c][k] * x[features[d][c][k]];
          }
        }
        // After this, scores[c] is log P(c), so the value gains -log P(true candidate).
        ArrayMath.logNormalize(scores);
        value -= scores[trueClasses[d]];
        if (g != null) {
          for (int c = 0; c < scores.length; c++) {
            // Probability minus 1 for the true candidate: a true candidate at P = 0.75 adds -0.25
            // times its values, the others their P times theirs.
            double p = Math.exp(scores[c]) - (c == trueClasses[d] ? 1.0 : 0.0);
            for (int k = 0; k < features[d][c].length; k++) {
              g[features[d][c][k]] += p * values[d][c][k];
            }
          }
        }
      }
      for (int i = 0; i < x.length; i++) {
        // Gaussian prior: w = 2 with sigma 1 adds 2 to the value and 2 to the gradient.
        value += x[i] * x[i] / (2 * sigmaSquared);
        if (g != null) {
          g[i] += x[i] / sigmaSquared;
        }
      }
      return value;
    }
  }
}
