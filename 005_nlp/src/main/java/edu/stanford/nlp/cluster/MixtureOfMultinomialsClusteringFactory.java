/*
 * Clusters real-valued feature datums by expectation-maximization over a mixture of multinomials,
 * and then acts as a classifier using the fitted mixture. getClustering copies the data into an
 * array and, for each restart, calls initialize for randomly perturbed starting parameters and
 * repeats doOneIteration until the log-likelihood settles. Each iteration scores every datum with
 * computeExpectations, records its best class, and passes posterior-weighted feature counts to
 * computeDistributions, which rebuilds the smoothed per-class feature probabilities and the log
 * class priors. Those fields are shared by all methods and set only by getClustering, so classOf,
 * scoresOf and the getters need it to have run.
 */
package edu.stanford.nlp.cluster;

import edu.stanford.nlp.classify.RVFClassifier;
import edu.stanford.nlp.ling.RVFDatum;
import edu.stanford.nlp.math.ArrayMath;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.util.ErasureUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MixtureOfMultinomialsClusteringFactory<F> implements ClusteringFactory<RVFDatum<Integer,F>>, RVFClassifier<Integer, F> {

  private static final long serialVersionUID = 5540074774348657959L;

  /**
   * Shared by every instance and created without a seed, so restarts differ between runs.
   */
  private static Random random = new Random();

  // required to implement the ClusteringFactory interface
  @Override
  public Clustering<RVFDatum<Integer,F>> getClustering(
      Collection<RVFDatum<Integer,F>> dataCollection) {
    putDataInArray(dataCollection);

    double bestLikelihood = Double.NEGATIVE_INFINITY;
    Clustering<RVFDatum<Integer,F>> bestClustering = null;

    // Each restart starts from fresh random parameters and only the best one is kept; with
    // numTrials 0 this returns null.
    for (int i = 0; i < numTrials; i++) {

      initialize();
      int emIter = 0;
      double logDataLikelihood = Double.NEGATIVE_INFINITY;
      double relativeDifference = Double.POSITIVE_INFINITY;
      // On the first pass logDataLikelihood is negative infinity, so relativeDifference becomes
      // infinity over negative infinity, which is NaN, and the test fails; the emIter < 10 clause
      // keeps EM running for at least 10 iterations anyway.
      while (relativeDifference > logLikelihoodThreshold || emIter < 10) {
        double newLogDataLikelihood = doOneIteration();
        double difference = newLogDataLikelihood - logDataLikelihood;
        // Dividing by the negative old value makes an improvement positive: from -1000 to -999.95
        // the difference is 0.05 and the relative change 5e-5, below the 1e-4 default, so the loop
        // ends once 10 iterations are done.
        relativeDifference = -difference / logDataLikelihood;
        logDataLikelihood = newLogDataLikelihood;
        emIter++;
        if (verbose > 0) {
          System.out.println(""+emIter+"\t"+logDataLikelihood+"\t"+difference+"\t"+relativeDifference);
        }
      }
      System.err.println("done with trial "+(i+1));
      // Only a strictly higher final log-likelihood replaces the kept clustering, so on a tie the
      // earlier trial wins.
      if (logDataLikelihood > bestLikelihood) {
        if (verbose > 0) {
          System.out.println("BEST SO FAR!!");
        }
        bestLikelihood = logDataLikelihood;
        Map<RVFDatum<Integer, F>, Integer> classMap = new HashMap<RVFDatum<Integer, F>, Integer>();
        for (int j = 0; j < classes.length; j++) {
          // Labels are stored 1-based here, while classOf returns a 0-based index; classes holds
          // the hard picks from the last E-step, made before the final parameter update.
          classMap.put(data[j], classes[j]+1);
        }
        bestClustering = new BasicClustering<RVFDatum<Integer,F>>(classMap);
      }

    }

    return bestClustering;

  }

  /**
   * provides access to the learned class-conditional feature distributions
   */
  public ClassicCounter<F>[] getFeatureDistributions() {
    // Returns the live array, which the next call to computeDistributions replaces.
    return classConditionalProbs;
  }

  /**
   * returns the class distribution of the P(class)
   */
  public double[] getClassDistribution() {
    // Turns the stored log priors back into probabilities that sum to 1 up to rounding.
    return ArrayMath.exp(logClassProbs);
  }

  /**
   * Initializes the EM parameters from perturbed, evenly divided feature counts.
   */
  private void initialize() {
    // Reallocated per trial so that each restart fills its own hard assignments.
    classes = new int[data.length];
    // initialize with unnormalized counts
    featureCounts = new ClassicCounter<F>();
    for (int i = 0; i < data.length; i++) {
      Counters.addInPlace(featureCounts, data[i].asFeaturesCounter());
    }
    // The count of distinct features across all data, used as the vocabulary size in the smoothing
    // denominator.
    vocabSize = featureCounts.size();
    // Each class starts from an equal share of the global counts, e.g. a feature seen 30 times
    // with 3 classes starts at 10 per class; without the per-class perturbation below, identical
    // classes would get identical posteriors and never separate.
    ClassicCounter<F> dividedFeatureCounts = Counters.scale(featureCounts, 1.0/((double)numClasses));
    ClassicCounter<F>[] featureGivenClassCounts = ErasureUtils.mkTArray(ClassicCounter.class,numClasses);
    for (int c = 0; c < numClasses; c++) {
      featureGivenClassCounts[c] = Counters.perturbCounts(dividedFeatureCounts, random, emissionNoise);
    }
    double[] classCounts = new double[numClasses];
    // Equal class counts give every class the prior 1/numClasses.
    Arrays.fill(classCounts, 1.0);
    computeDistributions(featureGivenClassCounts, classCounts);
  }

  private double doOneIteration() {
    double logDataLikelihood = 0.0;
    ClassicCounter<F>[] featureGivenClassCounts = ErasureUtils.mkTArray(ClassicCounter.class,numClasses);
    for (int i = 0; i < featureGivenClassCounts.length; i++) {
      featureGivenClassCounts[i] = new ClassicCounter<F>();
    }
    ClassicCounter<F> featureCounts = new ClassicCounter<F>();
    double[] classCounts = new double[numClasses];
    for (int i = 0; i < data.length; i++) {
      double[] expectations = computeExpectations(data[i]);
      // Log-sum-exp of the per-class log scores is this datum's contribution to the returned
      // log-likelihood.
      logDataLikelihood += ArrayMath.logSum(expectations);

      // hard assignment
      int bestClass = ArrayMath.argmax(expectations);
      // The argmax of the unnormalized scores equals that of the posteriors, so picking before
      // normalizing gives the same class.
      classes[i] = bestClass;

      // soft assignment:
      // normalize expectations for each datum, then add counts
      ArrayMath.logNormalize(expectations);
      expectations = ArrayMath.exp(expectations);
      for (int j = 0; j < numClasses; j++) {
        addToCounts(data[i].asFeaturesCounter(), featureGivenClassCounts[j], expectations[j]);
        addToCounts(data[i].asFeaturesCounter(), featureCounts, expectations[j]);
        classCounts[j] += expectations[j];
      }
    }
    // The returned likelihood was measured with the parameters in place before this update.
    computeDistributions(featureGivenClassCounts, classCounts);
    return logDataLikelihood;
  }

  public double[] computeExpectations(RVFDatum<Integer,F> datum) {
    double[] logExpectations = new double[numClasses];
    // Debug text is collected only when verbose exceeds 1.
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < numClasses; i++) {
      // Counters.crossEntropy between the datum's features and class i's probabilities is the
      // feature term, added to the log prior to form the class's log score.
      double logProbFeatureGivenClass = Counters.crossEntropy(datum.asFeaturesCounter(),classConditionalProbs[i]);
      logExpectations[i] = logProbFeatureGivenClass + logClassProbs[i];
      if (verbose > 1) b.append("class " + (i+1) + ": P(c|f)=" + logExpectations[i] + " P(c)=" + logClassProbs[i] + " P(f|c)=" + logProbFeatureGivenClass);
    }
    if (verbose > 1) System.err.println("winner: " + (ArrayMath.argmax(logExpectations)+1) + "\n" + b.toString());
    return logExpectations;
  }

  private <T> void addToCounts(Counter<T> fromCounter, Counter<T> toCounter, double portion) {
    for (T key : fromCounter.keySet()) {
      double count = fromCounter.getCount(key);
      // Adds each count scaled by portion, so count 4 with portion 0.25 adds 1.
      toCounter.incrementCount(key, count * portion);
    }
  }

  private void computeDistributions(ClassicCounter<F>[] classConditionalCounts, double[] classCounts) {
    classConditionalProbs = ErasureUtils.mkTArray(ClassicCounter.class,numClasses);
    for (int i = 0; i < classConditionalProbs.length; i++) {
      classConditionalProbs[i] = new ClassicCounter<F>();
      double total = classConditionalCounts[i].totalCount();
      for (F feature : classConditionalCounts[i].keySet()) {
        double count = classConditionalCounts[i].getCount(feature);
        // Add-smoothing: with count 3, class total 10, vocabSize 5 and smoothingParam 1, prob is
        // 4/15; features absent from this class's counts get no entry at all.
        double prob = (count + smoothingParam) / (total + vocabSize*smoothingParam);
        classConditionalProbs[i].setCount(feature, prob);
      }
    }
    double total = ArrayMath.sum(classCounts);
    // Class counts are normalized to sum to 1 before the log, e.g. counts 3 and 1 give log 0.75
    // and log 0.25.
    logClassProbs = ArrayMath.log(ArrayMath.multiply(classCounts, 1.0/total));
  }

  private void putDataInArray(Collection<RVFDatum<Integer,F>> dataCollection) {
    // Array order follows the collection's iteration order, and classes[i] always refers to
    // data[i].
    data = ErasureUtils.mkTArray(RVFDatum.class,dataCollection.size());
    int i = 0;
    for (RVFDatum<Integer,F> datum : dataCollection) {
      data[i++] = datum;
    }
  }

  /**
   * Prints out the probabilities associated with the various classes
   * and features for this classifier, only for classes with at least
   * 0.01 probability.
   */
  public void printFeatureDistributions() {
  ClassicCounter<Integer> classes = new ClassicCounter<Integer>();
  for (int i = 0; i < numClasses; i++)
  classes.setCount(i, Math.exp(logClassProbs[i]));
  List<Integer> classList = Counters.toSortedList(classes);
  for (int i = 0; i < classList.size(); i++) {
  Integer key = classList.get(i);
  double count = classes.getCount(key);
  // Classes with prior below 0.01 are skipped.
  if (count < 0.01) continue;
  int classNum = key.intValue();
  ClassicCounter<F> c = classConditionalProbs[classNum];
  List<F> l = Counters.toSortedList(c);
  // Prints the 1-based class number, its prior and at most 50 features in the order
  // Counters.toSortedList gives.
  System.out.println((classNum+1) + "(" + count + "): " + l.subList(0,Math.min(50,l.size())));
  }
  }

  private int verbose;
  int numClasses;
  /**
   * A relative change in log-likelihood, not an absolute one.
   */
  double logLikelihoodThreshold = 0.0001;
  private int vocabSize;
  /**
   * Overwritten by numStarts in the constructor.
   */
  int numTrials = 1;
  double[] logClassProbs; // log P(c)
  ClassicCounter<F>[] classConditionalProbs; // P(f | c)
  ClassicCounter<F> featureCounts;
  RVFDatum<Integer,F>[] data;
  int[] classes; // the hard assignments made for the members of data
  private double smoothingParam;
  private double emissionNoise;

  @Override
  public Integer classOf(RVFDatum<Integer,F> example) {
    double[] expectations = computeExpectations(example);
    // Returns the 0-based class index, unlike the 1-based labels of getClustering.
    return ArrayMath.argmax(expectations);
  }

  @Override
  public ClassicCounter<Integer> scoresOf(RVFDatum<Integer,F> example) {
    double[] expectations = computeExpectations(example);
    ClassicCounter<Integer> result = new ClassicCounter<Integer>();
    for (int i = 0; i < expectations.length; i++) {
      // Scores are unnormalized log values keyed by 0-based class index.
      result.setCount(i,expectations[i]);
    }
    return result;
  }

  /**
   * Creates a mixture of multinomials clustering factory.
   * @param verbose 0 = none; 1 = some; 2 = all
   */
  public MixtureOfMultinomialsClusteringFactory(int numClasses, int numStarts, double smoothingParam, double emissionNoise, int verbose) {
    this.numClasses = numClasses;
    // numStarts sets how many random restarts getClustering runs.
    this.numTrials = numStarts;
    this.smoothingParam = smoothingParam;
    this.emissionNoise = emissionNoise;
    this.verbose = verbose;
  }

}
