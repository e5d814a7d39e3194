package edu.stanford.nlp.classify;

import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.math.ArrayMath;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.util.Function;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.Pair;

import java.io.PrintWriter;
import java.util.Collection;

/**
 * A log-linear classifier: the score of a label is the sum, over the datum's features (repeats
 * counted), of the weight of (feature, label), and P(label | datum) is proportional to
 * exp(score). The weights are kept in a counter keyed by (feature, label) pairs; a model is saved
 * and loaded with Java serialization.
 */
public class LinearClassifier<L, F> implements Classifier<L, F> {

  private static final long serialVersionUID = 1L;

  private final Counter<Pair<F, L>> weights;
  private final Index<F> featureIndex;
  private final Index<L> labelIndex;

  /** A classifier over the features and labels that the keys of weights name. */
  public LinearClassifier(Counter<Pair<F, L>> weights) {
    // Only features and labels that some weight key names are known, in the order the keys come.
    this(weights, new HashIndex<F>(), new HashIndex<L>());
    for (Pair<F, L> p : weights.keySet()) {
      featureIndex.add(p.first());
      labelIndex.add(p.second());
    }
  }

  /**
   * Shares the indices it is given. Changes made to them later show in labels() and hasFeature().
   */
  LinearClassifier(Counter<Pair<F, L>> weights, Index<F> featureIndex, Index<L> labelIndex) {
    this.weights = weights;
    this.featureIndex = featureIndex;
    this.labelIndex = labelIndex;
  }

  public Collection<L> labels() {
    return labelIndex.objectsList();
  }

  public Collection<F> features() {
    return featureIndex.objectsList();
  }

  boolean hasFeature(F feature) {
    return featureIndex.contains(feature);
  }

  public double weight(F feature, L label) {
    // A pair with no weight counts as 0; training stores only nonzero weights and relies on this.
    return weights.getCount(new Pair<F, L>(feature, label));
  }

  /** The number of weights held. */
  public int totalSize() {
    return weights.size();
  }

  public ClassicCounter<L> scoresOf(Datum<L, F> example) {
    return scoresOf(example, labels());
  }

  /** The scores of the given labels that this classifier knows. */
  public ClassicCounter<L> scoresOf(Datum<L, F> example, Collection<L> possibleLabels) {
    ClassicCounter<L> scores = new ClassicCounter<L>();
    for (L label : possibleLabels) {
      // A label this classifier doesn't know is left out, not scored 0.
      if (!labelIndex.contains(label)) {
        continue;
      }
      double score = 0.0;
      for (F f : example.asFeatures()) {
        // Unknown features add 0. A repeated feature adds its weight once for each occurrence.
        score += weight(f, label);
      }
      scores.setCount(label, score);
    }
    return scores;
  }

  public L classOf(Datum<L, F> example) {
    return Counters.argmax(scoresOf(example));
  }

  /** log P(label | example) for every label. */
  public ClassicCounter<L> logProbabilityOf(Datum<L, F> example) {
    ClassicCounter<L> scores = scoresOf(example);
    // Subtracts the log of the sum of exp(score). Scores {a: 2, b: 0} become about {a: -0.127, b:
    // -2.127}.
    Counters.logNormalizeInPlace(scores);
    return scores;
  }

  /** Prints the weights of the datum's features, then the scores and probabilities, on System.out. */
  public void justificationOf(Datum<L, F> example) {
    justificationOf(example, new PrintWriter(System.out, true), null);
  }

  /**
   * Prints a line a known feature of the datum with its weight for each label, then the total
   * scores and the probabilities; printer (if not null) writes the features.
   */
  public void justificationOf(Datum<L, F> example, PrintWriter pw, Function<F, String> printer) {
    for (F f : example.asFeatures()) {
      if (!hasFeature(f)) {
        continue;
      }
      StringBuilder sb = new StringBuilder(printer == null ? String.valueOf(f) : printer.apply(f));
      for (L label : labels()) {
        sb.append('\t').append(label).append('=').append(String.format("%.4f", weight(f, label)));
      }
      pw.println(sb);
    }
    pw.println("Total:\t" + scoresOf(example));
    ClassicCounter<L> probs = logProbabilityOf(example);
    for (L label : probs.keySet()) {
      // Turns the log-probabilities into probabilities in place, for printing only.
      probs.setCount(label, Math.exp(probs.getCount(label)));
    }
    pw.println("Prob:\t" + probs);
    pw.flush();
  }

  /**
   * The distribution over the labels that feature number i gives alone, exp(weight) normalized,
   * as "feature: label=p ..."; empty when there is no such feature.
   */
  public String toDistributionString(int i) {
    // An out-of-range number returns "" instead of throwing.
    if (i < 0 || i >= featureIndex.size()) {
      return "";
    }
    F f = featureIndex.get(i);
    double[] w = new double[labelIndex.size()];
    for (int j = 0; j < w.length; j++) {
      w[j] = weight(f, labelIndex.get(j));
    }
    // Equal weights give equal shares: with two labels, 0.5 each.
    ArrayMath.logNormalize(w);
    StringBuilder sb = new StringBuilder().append(f).append(':');
    for (int j = 0; j < w.length; j++) {
      sb.append(' ').append(labelIndex.get(j)).append('=').append(String.format("%.4f", Math.exp(w[j])));
    }
    return sb.toString();
  }
}
