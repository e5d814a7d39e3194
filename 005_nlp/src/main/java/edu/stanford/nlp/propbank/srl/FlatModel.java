/*
 * Wraps a LinearClassifier and a FlatFeatureExtractor to score parse-tree nodes as argument
 * candidates for one predicate. Callers first fix the sentence tree and predicate with setParams;
 * getDatum, the scoring methods and the labelTree variants all read that state, which is kept both
 * here and in the feature extractor. Each labelTree method runs an argument-node transformer over
 * the stored root and keeps the tree it returns as the new root. The static helpers turn
 * classifier score counters into log-probabilities.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.classify.GradientDiscountedLogLinearClassifier;
import edu.stanford.nlp.classify.LinearClassifier;
import edu.stanford.nlp.io.IOUtils;
import edu.stanford.nlp.ling.BasicDatum;
import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.math.ArrayMath;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.stats.Counter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.Timing;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class FlatModel implements Serializable {

  private static final long serialVersionUID = -6879811751327393305L;

  protected Index<String> possibleLabels = new HashIndex<String>();

  private FlatFeatureExtractor featureExtractor;

  /**
   * logSum and logProbabilityOfMax treat its scores as unnormalized log values.
   */
  private LinearClassifier lClassifier;

  /**
   * Set by setParams and replaced by every labelTree and labelTreeAdd call.
   */
  private Tree root;

  private Tree predNode;

  public FlatModel(LinearClassifier lClassifier, FlatFeatureExtractor featureExtractor) {
    this.lClassifier = lClassifier;
    this.featureExtractor = featureExtractor;
  }

  public FlatModel(String prefix) {
    this(prefix, false, false);
  }

  /**
   * Reads a gzipped serialized LinearClassifier from prefix + ".model.gz", then a
   * ClassificationXuePalmerExtractor from prefix + ".fe". Any exception is printed and swallowed,
   * so the constructor returns normally and leaves null any field not yet loaded.
   */
  public FlatModel(String prefix, boolean useAdditional, boolean useUnlexPairs) {
    Timing t = new Timing();
    String modelFile = prefix + ".model.gz";
    System.err.print("Loading flat (local) SRL classifier from " + modelFile + " ... ");
    try {
      ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(
        new GZIPInputStream(new FileInputStream(modelFile))));
      lClassifier = (LinearClassifier) ois.readObject();
      ois.close();
      System.err.println("done [" + t.toSecondsString() + " sec].");
      String feFile = prefix + ".fe";
      DataInputStream dis = IOUtils.getDataInputStream(feFile);
      featureExtractor = new ClassificationXuePalmerExtractor();
      featureExtractor.read(dis);
      dis.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public LinearClassifier getClassifier() {
    return lClassifier;
  }

  public FlatFeatureExtractor getFeatureExtractor() {
    return featureExtractor;
  }

  public void setParams(Tree root, Tree predNode) {
    // The extractor takes the predicate first and the root second, the reverse of this method's
    // parameter order.
    featureExtractor.setParams(predNode, root);
    this.root = root;
    this.predNode = predNode;
  }

  public void setParams(Tree root, Tree predNode, Tree[] leftNodes,
      Tree[] rightNodes) {
    // This overload also gives the extractor the left and right node arrays, which
    // FlatSemanticLabeler supplies before scoring.
    featureExtractor.setParams(predNode, root, leftNodes, rightNodes);
    this.root = root;
    this.predNode = predNode;
  }

  public Datum getDatum(Tree t) {
    Collection features = featureExtractor.getFeaturesCollection(t);
    // The label is a placeholder, because the datum is built here only to be scored.
    Datum d = new BasicDatum(features, "DONT_CARE");
    // Prints roughly one datum in a thousand to standard error as a sample.
    if (Math.random() < 0.001)
      System.err.println(d);
    return d;
  }

  public Counter scoresOf(Datum d) {
    return lClassifier.scoresOf(d);
  }

  @SuppressWarnings("unchecked")
  public Counter<String> scoresOf(Tree t) {
    return lClassifier.scoresOf(getDatum(t));
  }

  @SuppressWarnings("unchecked")
  public Counter<String> scoresOf(Tree t, Collection possible) {
    return lClassifier.scoresOf(getDatum(t), possible);
  }

  /**
   * Computes the log of the sum of exp(count) over every key in the counter.
   */
  public static double logSum(Counter c) {
    double[] scores = new double[c.keySet().size()];
    int index = 0;
    Iterator it = c.keySet().iterator();
    while (it.hasNext()) {
      Object nKey = it.next();
      scores[index] = c.getCount(nKey);
      index++;
    }
    return ArrayMath.logSum(scores);
  }

  /**
   * Gives the log-probability of the top label under a softmax of the counts. For example, counts
   * {A0: 2.0, A1: 0.0} give logSum = ln(e^2 + 1) ≈ 2.127, so the result is 2.0 - 2.127 ≈ -0.127.
   */
  public static double logProbabilityOfMax(Counter c) {
    double total = logSum(c);
    Object argMax = Counters.argmax(c);
    return c.getCount(argMax) - total;
  }

  public Object argMax(Tree t) {
    Counter scores = scoresOf(t);
    return Counters.argmax(scores);
  }

  public void labelTree() {
    labelTree(0);
  }

  /**
   * Uses ArgumentNodeSubtypeTransformer for the given key instead of the prior transformer.
   * setParams must have been called so that root and predNode are set.
   */
  public void labelTreeAdd(String key, Map<Tree, String> correctMap) {
    ArgumentNodeSubtypeTransformer transformer =
      new ArgumentNodeSubtypeTransformer(lClassifier, featureExtractor,
          predNode, key, correctMap);
    root = transformer.transformTree(root);
  }

  /**
   * Same as the method above, but wraps the classifier in GradientDiscountedLogLinearClassifier
   * with adjustAlpha.
   */
  public void labelTreeAdd(String key, Map<Tree, String> correctMap, double adjustAlpha) {
    ArgumentNodeSubtypeTransformer transformer =
      new ArgumentNodeSubtypeTransformer(new GradientDiscountedLogLinearClassifier(lClassifier, adjustAlpha), featureExtractor, predNode, key, correctMap);
    root = transformer.transformTree(root);
  }

  /**
   * Limits the transformer to AnnotationUtils.getPossibleArgNodes for the stored root and
   * predicate, applies threshold and passes no correct-label map. The no-argument labelTree uses a
   * threshold of 0.
   */
  public void labelTree(double threshold) {
    ArgumentNodePriorTransformer transformer =
      new ArgumentNodePriorTransformer(lClassifier, featureExtractor,
          predNode, true, AnnotationUtils.getPossibleArgNodes(root, predNode), threshold, null);
    root = transformer.transformTree(root);
  }

  public void labelTree(double threshold, Map<Tree, String> correctMap) {
    ArgumentNodePriorTransformer transformer =
      new ArgumentNodePriorTransformer(lClassifier, featureExtractor,
          predNode, true, AnnotationUtils.getPossibleArgNodes(root, predNode), threshold, correctMap);
    root = transformer.transformTree(root);
  }

  /**
   * Like the two-argument form, but with the classifier discounted by adjustAlpha.
   */
  public void labelTree(double threshold, double adjustAlpha, Map<Tree, String> correctMap) {
    ArgumentNodePriorTransformer transformer =
      new ArgumentNodePriorTransformer(new GradientDiscountedLogLinearClassifier(lClassifier, adjustAlpha), featureExtractor,
          predNode, true, AnnotationUtils.getPossibleArgNodes(root, predNode), threshold, correctMap);
    root = transformer.transformTree(root);
  }

}
