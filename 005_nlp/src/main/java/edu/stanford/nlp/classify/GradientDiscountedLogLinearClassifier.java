package edu.stanford.nlp.classify;

import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counters;

import java.util.Collection;

/**
 * Scores a datum as a {@link LinearClassifier} would after one gradient step of size alpha that
 * takes the datum's own (gold-labelled) log-likelihood back out of the weights: each weight
 * (f, l) of a known feature f moves by -alpha * ([l == gold] - P(l | datum)). On the data a model
 * was trained on, this discounts the model's overconfidence about those data. A datum whose label
 * the model doesn't know is scored as the model scores it.
 */
public class GradientDiscountedLogLinearClassifier<L, F> implements Classifier<L, F> {

  private static final long serialVersionUID = 1L;

  /** Calls of scoresOf, and how many of them changed the top label, over the whole process. */
  public static int totalCalls;
  public static int argMaxChanged;

  private final LinearClassifier<L, F> classifier;
  private final double alpha;

  public GradientDiscountedLogLinearClassifier(LinearClassifier<L, F> classifier, double alpha) {
    this.classifier = classifier;
    this.alpha = alpha;
  }

  public Collection<L> labels() {
    return classifier.labels();
  }

  public ClassicCounter<L> scoresOf(Datum<L, F> example) {
    totalCalls++;
    ClassicCounter<L> scores = classifier.scoresOf(example);
    // A datum whose gold label is null or unknown to the model gets the model's own scores.
    if (!scores.keySet().contains(example.label())) {
      return scores;
    }
    // Counts repeats, as the score does: each known feature occurrence carries its weight's change
    // once.
    int known = 0;
    for (F f : example.asFeatures()) {
      if (classifier.hasFeature(f)) {
        known++;
      }
    }
    ClassicCounter<L> logProbs = classifier.logProbabilityOf(example);
    ClassicCounter<L> discounted = new ClassicCounter<L>();
    for (L label : scores.keySet()) {
      // The exponent gives P(label). With alpha 0.1, 3 known features and P(gold) 0.8, the gold
      // score drops by 0.1 * 3 * 0.2 = 0.06.
      double gradient = (label.equals(example.label()) ? 1.0 : 0.0) - Math.exp(logProbs.getCount(label));
      discounted.setCount(label, scores.getCount(label) - alpha * known * gradient);
    }
    if (!Counters.argmax(scores).equals(Counters.argmax(discounted))) {
      argMaxChanged++;
    }
    return discounted;
  }

  public L classOf(Datum<L, F> example) {
    return Counters.argmax(scoresOf(example));
  }
}
