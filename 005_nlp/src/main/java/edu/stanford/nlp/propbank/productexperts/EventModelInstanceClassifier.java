/*
 * Turns one event model into a classifier over instances. An alternative's score is the sum of the
 * logs of the model's scores for its events, and the highest-scoring alternative wins.
 * logLikelihood and getDerivatives give the conditional log-likelihood of the correct alternatives
 * and the gradient of its negative, which an optimizer can pair with setParameters. accuracy and
 * performance run classOf over a data set and print a confusion summary.
 */
package edu.stanford.nlp.propbank.productexperts;

import edu.stanford.nlp.math.ArrayMath;
import edu.stanford.nlp.propbank.srl.ClassificationProgTrainer;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;

/** A classifier built based on a single event model.
    Doesn't include anything about trading off or weighting.
 */
public class EventModelInstanceClassifier implements InstanceClassifier {

  EventModel model;

  EventModelInstanceClassifier(EventModel model) {
    this.model = model;
  }

  public double logLikelihood(Iterator it) {
    double lik = 0.0;

    int correct = 0; int totalInst = 0;
    while (it.hasNext()) {
      Instance inst = (Instance) it.next();
      ClassicCounter<Integer> c = scoresOf(inst);
	
      // The argmax is compared with the correct option only for the printed accuracy; it does not
      // change the likelihood.
      int maximizing = ((Integer) Counters.argmax(c)).intValue();
      double[] scores = new double[c.size()];
      double correctScore = c.getCount(inst.correctOption);
      if (maximizing == inst.correctOption) {
        correct++;
      }
      totalInst++;
	
      // The keys are the option numbers 0 to alternatives-1 that scoresOf puts there, so each one
      // indexes the array directly.
      Iterator<Integer> it1 = c.keySet().iterator();
      while (it1.hasNext()) {
        Integer in = it1.next();
        scores[in.intValue()] = c.getCount(in);
      }
      double total = ArrayMath.logSum(scores);
      // Adds log P(correct), which is the correct score minus the log-sum of all scores. For
      // example, log-scores -1 and -2 give a log-sum of about -0.687, so a correct option at -1
      // adds about -0.313.
      lik += correctScore - total;
    }
    System.err.println("in calling lik accuracy " + ((double) correct) / totalInst);

    return lik;
  }

  public double[] getDerivatives(Iterator it) {
    double[] derivative = new double[paramsArr().length];
    boolean verbose = true;

    while (it.hasNext()) {
      Instance instance = (Instance) it.next();

      double[][] scores = new double[instance.alternatives()][];
      double[] totals = new double[instance.alternatives()];

      for (int i = 0; i < instance.alternatives(); i++) {
        ArrayList<Event> events = instance.getEvents(i);
        scores[i] = new double[events.size()];

        for (int j = 0; j < events.size(); j++) {
          Event e = events.get(j);
          double score = model.scoreOf(e);
          // A model score of zero makes this total negative infinity.
          totals[i] += Math.log(score);
          scores[i][j] = score;
        }
      }

      double[] posteriors = new double[totals.length];
      // Softmax over alternatives: posterior i is exp(total i minus the log-sum of the totals).
      double total = ArrayMath.logSum(totals);
      for (int i = 0; i < posteriors.length; i++) {
        posteriors[i] = Math.exp(totals[i] - total);
      }

      int correctOpt = instance.correctOption;
      for (int i = 0; i < instance.alternatives(); i++) {
        ArrayList<Event> events = instance.getEvents(i);

        double mult = posteriors[i];
        if (i == correctOpt) {
          // Subtracting 1 for the correct option gives posterior minus indicator, the gradient of
          // the negative log-likelihood with respect to each alternative's total. For example,
          // posteriors 0.7 for the correct option and 0.3 for the wrong one give multipliers -0.3
          // and 0.3.
          mult = mult - 1.0;
        }
        for (int j = 0; j < events.size(); j++) {
          Event e = events.get(j);
          double[] deriv  = model.derivative(e);

          // Dividing the derivative of a score by that score turns it into the derivative of its
          // log, which matches the logs summed into totals.
          ArrayMath.multiplyInPlace(deriv, mult / scores[i][j]);
          ArrayMath.pairwiseAddInPlace(derivative, deriv);
        }
      }
    }

    if (verbose) {
      for (int i = 0; i < derivative.length; i++) {
        System.err.print(derivative[i] + " ");
      }
      System.err.println();
    }

    return derivative;
  }

  public Parameters getParameters() {
    return model.getParameters();
  }

  public double[] paramsArr() {
    return model.getParameters().toArray();
  }

  public void setParameters(double[] x) {
    // The flat array is loaded into a parameter object from the model's emptyCopy, so the model
    // receives a Parameters object and not a bare array.
    Parameters empty = model.getParameters().emptyCopy();
    empty.set(x);
    model.setParameters(empty);
  }

  public int numParameters() {
    return model.getParameters().dimension();
  }

  public ClassicCounter<Integer> scoresOf(Instance instance) {
    ClassicCounter<Integer> c = new ClassicCounter();
    for (int i = 0; i < instance.alternatives(); i++) {
      double score = 0.0;

      ArrayList<Event> events = instance.getEvents(i);
      for (int j = 0; j < events.size(); j++) {
        Event e = events.get(j);
        score += Math.log(model.scoreOf(e));
      }

      c.incrementCount(new Integer(i), score);
    }
    return c;
  }

  public int classOf(Instance instance) {
    ClassicCounter c = scoresOf(instance);
    // Math.random returns values below 1.0, so this test always holds and every counter is
    // printed.
    if (Math.random() < 1.0) {
      System.err.println(c.toString());
    }
    return ((Integer) Counters.argmax(c)).intValue();
  }

  public double accuracy(Iterator it) {
    int correct = 0;
    int total = 0;
    ClassicCounter<Pair<Object,Object>> confusions = new ClassicCounter();
    while (it.hasNext()) {
      Instance inst = (Instance) it.next();
      int guess = classOf(inst);
      if (guess == inst.correctOption) {
        correct++;
      }
      confusions.incrementCount(new Pair(inst.label(inst.correctOption), inst.label(guess)));
      total++;
      if (total % 10 == 0) {
        System.err.println("classifying example " + total);
      }
    }
    ClassificationProgTrainer.printStatistics(confusions);
    System.err.println("Correct " + correct + " out of " + total);
    // With no instances this is 0.0 divided by 0, which is NaN.
    return ((double) correct) / total;
  }

  public int[] performance(Iterator it) {
    int[] perf = new int[2];
    int correct = 0;
    int total = 0;
    ClassicCounter<Pair<Object,Object>> confusions = new ClassicCounter();
    while (it.hasNext()) {
      Instance inst = (Instance) it.next();
      int guess = classOf(inst);
      if (guess == inst.correctOption) {
        correct++;
      }
      confusions.incrementCount(new Pair(inst.label(inst.correctOption), inst.label(guess)));
      total++;
      if (total % 10 == 0) {
        System.err.println("classifying example " + total);
      }
    }
    ClassificationProgTrainer.printStatistics(confusions);
    System.err.println("Correct " + correct + " out of " + total);
    System.err.println(((double) correct) / total);
    // The result holds raw counts rather than a ratio, so empty input gives {0, 0}.
    perf[0] = correct;
    perf[1] = total;
    return perf;
  }

}
