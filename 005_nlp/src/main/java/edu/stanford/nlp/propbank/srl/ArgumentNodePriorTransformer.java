/*
 * Turns a binary argument classifier into per-node log-probability priors stored on each CoreLabel
 * of a tree. transformTree first points the feature extractor at the predicate and tree. For each
 * candidate node it then scores a datum, can shift the NONE score by threshold, normalizes with
 * logProbabilityOf and can mix in a uniform distribution. Leaves, empty nodes and nodes outside
 * possibleNodes get a fixed map with ARG at negative infinity. ArgumentNodeSubtypeTransformer
 * later splits these priors. main scores the pipeline by picking, per sentence, the best of ten
 * hypotheses against the gold core arguments, then reports micro-averaged precision, recall and F.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.classify.Classifier;
import edu.stanford.nlp.classify.LinearClassifier;
import edu.stanford.nlp.ling.BasicDatum;
import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.math.ArrayMath;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.propbank.TreebankFunctionalTagStripper;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counter;
import edu.stanford.nlp.trees.CoreLabelTransformer;
import edu.stanford.nlp.trees.HeadWordTagTransformer;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeTransformer;
import edu.stanford.nlp.util.Pair;
import edu.upenn.cis.propbank.Annotation;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turn a classifier that scores argument nodes as useful or not into a TreeTransformer that sets
 * the 'prior' counter with scores to these argumennt/not argument classes. 
 */
public class ArgumentNodePriorTransformer implements TreeTransformer {

  Classifier classifier;
  TreeKernelBase featureExtractor;
  Tree predNode;
  /**
   * When false, the map for ineligible nodes also holds ARGM at negative infinity.
   */
  boolean twoWay;
  Collection possibleNodes;

  // thresholding
  double threshold; // this is added to the NONE score

  /**
   * Gold labels keyed by node. Only whether a node is present matters here: present nodes get ARG
   * as the datum label, others NONE, and null makes every datum NONE.
   */
  Map<Tree,String> correctMap;

  /**
   * Uniform mixing runs only when this is above zero, and it starts at 0.0.
   */
  double weightUniform = 0.0;

  /**
   * Uses threshold 0.0, which skips adjust, and passes no gold map.
   */
  public ArgumentNodePriorTransformer(Classifier classifier, TreeKernelBase featureExtractor, Tree predNode, boolean twoWay, Collection possible) {
    this(classifier,featureExtractor,predNode,twoWay,possible,0.0, null);
  }

  public ArgumentNodePriorTransformer(Classifier classifier, TreeKernelBase featureExtractor, Tree predNode, boolean twoWay, Collection possible, double threshold, Map<Tree,String> correct) {
    this.classifier = classifier;
    this.featureExtractor = featureExtractor;
    this.predNode = predNode;
    this.twoWay = twoWay;
    this.possibleNodes = possible;
    this.threshold = threshold;
    this.correctMap = correct;
  }

  /**
   * Two-way mode: the ineligible-node map holds only ARG and NONE.
   */
  public ArgumentNodePriorTransformer(Classifier classifier, TreeKernelBase featureExtractor, Tree predNode, Collection possible) {
    this(classifier, featureExtractor, predNode, true, possible);
  }

  /* (non-Javadoc)
   * @see edu.stanford.nlp.trees.TreeTransformer#transformTree(edu.stanford.nlp.trees.Tree)
   */
  public Tree transformTree(Tree t) {
    // Sets the predicate and tree on the extractor once, before any node's features are taken from
    // it.
    featureExtractor.setParams(predNode, t);

    // prep scores
    Map<String,Double> zeroMap = new HashMap<String,Double>();
    // This single map is shared by every ineligible node. A log score of 0 for NONE means
    // probability 1, and negative infinity for ARG means probability 0.
    zeroMap.put("ARG", Double.NEGATIVE_INFINITY);
    zeroMap.put("NONE", new Double(0.0));
    if(!twoWay) zeroMap.put("ARGM", Double.NEGATIVE_INFINITY);

    for(Iterator<Tree> it = t.iterator(); it.hasNext(); ) {
      Tree node = it.next();
      
      Map<String,Double> priorMap = new HashMap<String,Double>();
      
      CoreLabel label = (CoreLabel) node.label();
      if(node.isLeaf() || AnnotationUtils.isEmpty(node) || !possibleNodes.contains(node)) { // too small to be an argument
        label.set(CoreAnnotations.PriorAnnotation.class, zeroMap);
        continue;
      }

      Collection features = featureExtractor.getFeaturesCollection(node);
      Object correctLabel = "NONE";
      if(correctMap!=null) {
        correctLabel = correctMap.get(node);
        if(correctLabel==null)
          correctLabel = "NONE";
        else
          correctLabel = "ARG";
      }

      Datum datum = new BasicDatum(features, correctLabel);
      Counter<Object> scores = classifier.scoresOf(datum);
      // Shifts the raw NONE score before normalization, e.g. raw ARG 2.0, NONE 1.0 and threshold
      // 1.5 make NONE 2.5, so NONE becomes the likelier class.
      if(threshold!=0.0) {
        scores = adjust(scores, threshold);
      }
      scores = logProbabilityOf(datum, scores);
      if(weightUniform>0.0) 
        scores = addUniform(scores, weightUniform, 0.5);

      // Keys are cast to String, so the classifier's labels have to be strings such as ARG and
      // NONE.
      for(Iterator<Object> innerIt = scores.keySet().iterator(); innerIt.hasNext(); ) {
        String argLabel = (String) innerIt.next();
        Double val = new Double(scores.getCount(argLabel));
        priorMap.put(argLabel, val);
      }

      // Each eligible node gets its own new map, unlike the shared map above.
      label.set(CoreAnnotations.PriorAnnotation.class, priorMap);
    }

    return t;
  }

  /**
   * Adds the threshold to the NONE score.
   */
  Counter<Object> adjust(Counter<Object> scores, double thresh) {
    // Edits the given counter in place and returns that same object.
    scores.setCount("NONE", scores.getCount("NONE")+thresh);
    return scores;
  }

  /**
   * returns p(uv) = (1-wu).pm(uv) + wu.pu(u)
   * where pu(u) is the uniform prob for this argument,
   */
  Counter<Object> addUniform(Counter<Object> scores, double weightUnifrom, double unifProb) {
    // Builds a new counter. Each log score is taken to a probability with exp, mixed with
    // unifProb, and stored again as a log.
    Counter<Object> returnScores = new ClassicCounter<Object>();
    double pNew,inLogP;
    for(Iterator<Object> it = scores.keySet().iterator();it.hasNext();) {
      Object next = it.next();
      inLogP = scores.getCount(next);
      pNew = (1-weightUnifrom)*Math.exp(inLogP)+weightUniform*unifProb; // p(uv) = (1-wu).pm(uv) + wu.pu(u) where pu(u) is the uniform prob for this argument,
      returnScores.setCount(next, Math.log(pNew));
    }
    return returnScores;
  }

  /**
   * Compute the F-measure between the tree-forests
   * 
   * @return F-measure score
   */
  public static double evaluate(Collection<Tree> guess, Collection<Tree>correct) {
    // Membership is tested with contains on Tree objects. Example: correct {a,b,c} and guess
    // {a,b,d} give tp 2, fn 1 and fp 1, so precision, recall and F are all 2/3.
    int tp = 0, fp = 0, fn = 0;

    for(Iterator<Tree> it = correct.iterator();it.hasNext();) {
      Tree node = it.next();
      if(guess.contains(node)) 
        tp++;
      else
        fn++;
    }

    for(Iterator<Tree> it = guess.iterator();it.hasNext();) {
      Tree node = it.next();
      if(correct.contains(node)) continue;
      fp++;
    }

    double prec = ((double)tp)/(((double)tp)+((double)fp));
    double recall = ((double)tp)/(((double)tp)+((double)fn));
    
    // When tp is 0, this is 0/0 or is built from NaN, so the result is NaN rather than 0.
    double f = 2.0*prec*recall/(prec+recall);
    return f;
  }

  /**
   * Normalize counter to be a log probabilty function
   */
  public static Counter<Object> logProbabilityOf(Datum example, Counter<Object> scores) {
    // Since all classes are being added up, need to convert back and forth from log space
    double[] scoreArray = new double[scores.keySet().size()];
    int i=0;
    for(Iterator<Object> it = scores.keySet().iterator();it.hasNext();) {
      Object k = it.next();
      scoreArray[i++] = scores.getCount(k);
    }
    // Subtracting the log of the summed exponentials normalizes in log space, e.g. scores ARG 1.0
    // and NONE 1.0 give logSum 1 + ln 2, so both become -ln 2, a probability of 0.5 each.
    double sum = ArrayMath.logSum(scoreArray);
    ClassicCounter<Object> logProbability = new ClassicCounter<Object>(scores);
    double count = -sum;
    for (Object key : logProbability.keySet()) {
      logProbability.incrementCount(key, count);
    }
    return logProbability;
  }

  public static void main(String[] args) {

    // Takes a serialized LinearClassifier file, a feature extractor file, and an annotation file
    // with one annotation per line.
    String modelFile = args[0];
    String extractorFile = args[1];
    String annFile = args[2];

    try {
      // read classifier
      ObjectInputStream classifierInput = new ObjectInputStream(new BufferedInputStream(new FileInputStream(modelFile)));
      LinearClassifier lClassifier = (LinearClassifier) classifierInput.readObject();

      classifierInput.close();

      // read feature extractor
      DataInputStream extractorInput = new DataInputStream(new BufferedInputStream(new FileInputStream(extractorFile)));
      FlatFeatureExtractor featureExtractor = new FlatFeatureExtractor(true,false,false);

      featureExtractor.read(extractorInput);
      extractorInput.close();

      BufferedReader in = new BufferedReader(new FileReader(annFile));
      String ln;
      int tp = 0,fp = 0,tn = 0,fn = 0;
      while((ln = in.readLine())!=null) {
        Annotation ann = AnnotationUtils.newAnnotation(ln);
        Tree originalTree = AnnotationUtils.getTree(ann);
        CoreLabelTransformer mlt = new CoreLabelTransformer();
        // The tree is turned into CoreLabel nodes, stripped of functional tags and given head-word
        // info before priors are set. transformTree casts each label to CoreLabel, so this
        // conversion has to come first.
        Tree tree = mlt.transformTree(originalTree);
        // get functional tags info
        tree = new TreebankFunctionalTagStripper().transformTree(tree);
        // get head-word info
        tree = new HeadWordTagTransformer().transformTree(tree);
        // now we got the tree.

        // PA Tree
        Tree predNode = AnnotationUtils.getPredNode(tree,ann);
        // Use a classifier to determine if each node is likely to be an argument or not.
        ArgumentNodePriorTransformer transformer = new ArgumentNodePriorTransformer(lClassifier, featureExtractor, predNode, true, AnnotationUtils.getPossibleArgNodes(tree, predNode));
        tree = transformer.transformTree(tree);
        Collection<Tree> coreArgNodes = AnnotationUtils.getCoreArgNodes(tree, ann);

        // Generate top-N hypotheses and evaluate
        RerankingUtil.setPalmerSet(AnnotationUtils.getPossibleArgNodes(tree, predNode));
        // Asks for the top ten hypotheses, each a node-to-label map paired with a double.
        List<Pair<Map<Tree,String>,Double>> returnList = RerankingUtil.generateTopNArgumentNodes(tree, 10, true);
        List<Tree> argGuess = new ArrayList<Tree>();
        double maxf = 0.0;
        int max = 0;
        for(int i = 0;i < returnList.size(); i++) {
          Pair<Map<Tree,String>,Double> p = returnList.get(i);
          Map<Tree,String> m = p.first();
          if(m.keySet().size() == 0) continue;
          double f = evaluate(m.keySet(),coreArgNodes);
          // Using >= lets a later hypothesis win ties. A NaN F, meaning no true positives, never
          // wins, and if nothing qualifies, hypothesis 0 is used.
          if(f >= maxf) { maxf = f; max = i; }
        }
        System.err.println("max is "+maxf+" hypothesis "+max);
        argGuess.addAll(returnList.get(max).first().keySet());
        // Counts build up over all sentences, so the final figures are micro-averaged.
        for(Iterator<Tree> it = coreArgNodes.iterator();it.hasNext();) {
          Tree node = it.next();
          if(argGuess.contains(node)) 
            tp++;
          else
            fn++;
        }
        // The nodes left after removing the gold ones are the false positives.
        argGuess.removeAll(coreArgNodes);
        fp += argGuess.size();
      }
      in.close();
      double prec = ((double)tp)/(((double)tp)+((double)fp));
      double recall = ((double)tp)/(((double)tp)+((double)fn));
      double f = 2.0*prec*recall/(prec+recall);
      System.out.println("Precision: "+prec);
      System.out.println("Recall: "+recall);
      System.out.println("F-Measure: "+f);

    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
