/*
 * Trains and evaluates a linear classifier that assigns role labels to the argument nodes of a
 * predicate in parsed trees. main reads flags, configures a ClassificationXuePalmerExtractor,
 * builds a Dataset from the training file with getTrainingSet, and trains a classifier with a
 * quasi-Newton minimizer. It then writes the extractor and the model under the output directory
 * and scores the dev and test files with test. Both readers take one annotation per line, run its
 * tree through the same three transformers, and call setParams on the extractor before asking it
 * for features. test counts (gold, guessed) label pairs, which printStatistics turns into
 * per-label and averaged scores.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.classify.Dataset;
import edu.stanford.nlp.classify.LinearClassifier;
import edu.stanford.nlp.classify.LinearClassifierFactory;
import edu.stanford.nlp.ling.BasicDatum;
import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.optimization.Minimizer;
import edu.stanford.nlp.optimization.QNMinimizer;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.propbank.TreebankFunctionalTagStripper;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counter;
import edu.stanford.nlp.trees.CoreLabelTransformer;
import edu.stanford.nlp.trees.HeadWordTagTransformer;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;
import edu.upenn.cis.propbank.Annotation;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ClassificationProgTrainer {

  /**
   * Default extractor, replaced through setExtractor. getTrainingSet reads this field, while test
   * uses the extractor passed to it.
   */
  private TreeKernelBase featureExtractor = new ClassificationXuePalmerExtractor();

  public TreeKernelBase featureExtractor() {
    return featureExtractor;
  }

  public void setExtractor(TreeKernelBase tk) {
    this.featureExtractor = tk;
  }

  /**
   * A cutoff of 1 disables feature thresholding, because both threshold checks below need a cutoff
   * of at least 2.
   */
  public Dataset getTrainingSet(String trainingFile) {
    return getTrainingSet(trainingFile, 1, false);
  }

  /**
   *
   * @param trainingFile The file containing training annotations
   * @return The Dataset for training
   */
  public Dataset getTrainingSet(String trainingFile, int cutoff, boolean applyMiddle) {
    boolean DEBUG = false;
    BufferedReader in = null;
    int qid = 0;
    int lineNo = 0;

    // One Datum is added per argument node of every line that parses, labelled with its gold role.
    Dataset dataSet = new Dataset();
    try {
      in = new BufferedReader(new FileReader(trainingFile));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    // The mid-file threshold needs the line count, so the file is read once and counted, the count
    // is halved, and the file is reopened. For example, 1001 lines gives a halfPoint of 500.
    int halfPoint = 0;
    if (cutoff > 1 && applyMiddle) {
      try {
        while (true) {
          String line = in.readLine();
          if (line == null) {
            break;
          }
          halfPoint++;
        }
        halfPoint /= 2;
        // The reader cannot be rewound, so it is closed and a fresh one is opened for the real
        // pass.
        in.close();
        in = new BufferedReader(new FileReader(trainingFile));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    boolean appliedHalf = false;

    while (true) {
      Tree tree = null, predNode = null;
      Annotation ann = null;
      try {
        String ln = in.readLine();
        // The counter rises before the null check, so it counts read attempts and matches the
        // file's line numbers in the log.
        lineNo++;
        if (ln == null) {
          break;
        }
        // The tree is converted to CoreLabels, then stripped of functional tags, then given head
        // word and tag labels. test repeats this exact sequence, so training and test features
        // come from trees transformed the same way.
        ann = AnnotationUtils.newAnnotation(ln);
        Tree originalTree = AnnotationUtils.getTree(ann);
        CoreLabelTransformer mlt = new CoreLabelTransformer();
        tree = mlt.transformTree(originalTree);
        tree = (new TreebankFunctionalTagStripper()).transformTree(tree);
        tree = (new HeadWordTagTransformer()).transformTree(tree);
        predNode = AnnotationUtils.getPredNode(tree, ann);
        System.err.println("working on line " + lineNo + " predicate " +
                                predNode.yield());
      } catch (Exception e) {
        e.printStackTrace();
        continue;
      }
      Collection argNodes = AnnotationUtils.getArgNodes(tree, ann);
      if (predNode == null) {
        tree.pennPrint();
        System.out.println("No predNode");
        continue;
      }
      // setParams is called once per line, before any getFeaturesCollection call for that line's
      // argument nodes.
      Tree[][] nodes = AnnotationUtils.getArgArrays(argNodes, tree, predNode);
      featureExtractor.setParams(predNode, tree, nodes[0],
                                 nodes[1]);
      Set<String> possible = new HashSet<String>(AnnotationUtils
              .getPossibleArgs(ann));
      for (Iterator it = argNodes.iterator(); it.hasNext(); ) {
        Pair p = (Pair) it.next();
        Tree argNode = (Tree) p.second();
        String correctLabel = (String) p.first();
        // An argument is dropped only when its gold label both starts with ARGM and is missing
        // from the annotation's possible set. For example, an unlisted ARGM-TMP is skipped, while
        // an unlisted ARG2 is still kept.
        if (! possible.contains(correctLabel)  && correctLabel.startsWith("ARGM")) {
          System.err.println("skipping arg with label " + correctLabel);
          continue;
        }
        Collection features = featureExtractor.getFeaturesCollection(argNode);
        Datum d = new BasicDatum(features, correctLabel);
        dataSet.add(d);
      }
      // Thresholds once, after the line at halfPoint, to prune rare features mid-file. The
      // threshold at the end then applies the same cutoff again to the whole set.
      if (lineNo >= halfPoint && !appliedHalf && cutoff >= 2 && applyMiddle) {
        dataSet.applyFeatureCountThreshold(cutoff);
        appliedHalf = true;
      }
    } //while true over lines
    if (cutoff >= 2) {
      dataSet.applyFeatureCountThreshold(cutoff);
    }
    return dataSet;
  }

  //Could move to Statistics or something
  public static void printStatistics(ClassicCounter classifications) {
    // The NONE label is left out of the macro sum and set to zero before the micro averages.
    Object none = "NONE";
    //print confusion matrix
    System.out.println(classifications.toString());

    int correct = 0;
    int total = 0;
    ClassicCounter tp = new ClassicCounter();
    ClassicCounter fp = new ClassicCounter();
    ClassicCounter fn = new ClassicCounter();
    // Gathers every label that appears as either a gold or a guessed label.
    HashSet possibleLabels = new HashSet();
    for (Iterator it = classifications.keySet().iterator(); it.hasNext();) {
      Pair p = (Pair) it.next();
      double cnt = classifications.getCount(p);
      possibleLabels.add(p.first());
      possibleLabels.add(p.second());
      // Keys are (gold, guess) pairs. A pair such as (ARG0, ARG1) with count 2 adds 2 to fn for
      // ARG0 and 2 to fp for ARG1, while a matching pair adds to tp.
      if (p.first().equals(p.second())) {
        tp.incrementCount(p.first(), cnt);
        correct += cnt;
      } else {
        fn.incrementCount(p.first(), cnt);
        fp.incrementCount(p.second(), cnt);
      }
      total += cnt;
    }
    //now print out
    double totalF = 0.0;
    int numCategories = possibleLabels.size();
    for (Iterator it = possibleLabels.iterator(); it.hasNext();) {
      Object label = it.next();
      // A label with no true and no false positives gives 0/0, which is NaN as a double, and that
      // NaN carries into its f-measure.
      double prec = tp.getCount(label) /
                     (tp.getCount(label) + fp.getCount(label));
      double recall = tp.getCount(label) /
                      (tp.getCount(label) + fn.getCount(label));
      double f = 2 * prec * recall / (prec + recall);
      if (!label.equals(none)) {
        totalF += f;
      }
      System.out.println(label + " precision " + prec + " recall " +
                              recall + " f-measure " + f);
    }
    System.out.println("Overall accuracy correct " + correct + " out of " +
                            total + " accuracy " + ((double) correct / total));
    // The divisor counts NONE even though NONE's f is not summed. For example, ARG0 f 0.8, ARG1 f
    // 0.6 and NONE give 1.4/3.
    System.out.println("Macro-average f-measure " + (totalF / numCategories));

    // Adding the negative of its own count sets NONE to zero, so the totalCount calls below leave
    // it out.
    tp.incrementCount(none, -tp.getCount(none));
    fp.incrementCount(none, -fp.getCount(none));
    fn.incrementCount(none, -fn.getCount(none));
    double prec = tp.totalCount() / (tp.totalCount() + fp.totalCount());
    double recall = tp.totalCount() / (tp.totalCount() + fn.totalCount());
    double f = 2 * prec * recall / (prec + recall);
    System.out.println("Micro-average tp " + tp.totalCount() + " fp " + fp.totalCount() +
                            " fn " + fn.totalCount() + " precision " + prec +
                            " recall " +
                            recall + " f-measure " + f);

  }


  /**
   *
   * @param testFile The file containing Test anns
   */
  public double test(String testFile,
                     LinearClassifier classifier,
                     TreeKernelBase featureExtractor) {
    // Per-argument counts feed the returned accuracy, and sentence counts track lines where every
    // argument was right.
    int numCorrect = 0, numTotal = 0;
    int correctSentences = 0, sentences = 0;
    boolean DEBUG = false;
    ClassicCounter classifications = new ClassicCounter();
    BufferedReader in = null;
    int lineNo = 0;

    try {
      in = new BufferedReader(new FileReader(testFile));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    while (true) {
      Tree tree = null, predNode = null;
      Annotation ann = null;
      try {
        String ln = in.readLine();
        lineNo++;
        if (ln == null) {
          break;
        }
        ann = AnnotationUtils.newAnnotation(ln);
        Tree originalTree = AnnotationUtils.getTree(ann);
        CoreLabelTransformer mlt = new CoreLabelTransformer();
        tree = mlt.transformTree(originalTree);
        tree = (new TreebankFunctionalTagStripper()).transformTree(tree);
        tree = (new HeadWordTagTransformer()).transformTree(tree);
        predNode = AnnotationUtils.getPredNode(tree, ann);
        System.err.println("working on line " + lineNo + " predicate " +
                                predNode.yield());
      } catch (Exception e) {
        e.printStackTrace();
        continue;
      }
      Collection argNodes = AnnotationUtils.getArgNodes(tree, ann);
      if (predNode == null) {
        tree.pennPrint();
        System.out.println("No predNode");
        continue;
      }
      Tree[][] nodes = AnnotationUtils.getArgArrays(argNodes, tree, predNode);
      featureExtractor.setParams(predNode, tree, nodes[0],
                                 nodes[1]);
      // Left empty unless restrictLabelsInTest is set. In that case it holds the annotation's
      // possible args plus every gold label on the line, so the gold label is always a candidate.
      Set<String> possible = new HashSet<String>();
      if (restrictLabelsInTest) { //Do we allow this??
        Collection possibleArgs = AnnotationUtils.getPossibleArgs(ann);
        possible = new HashSet<String>(possibleArgs);
        
        for (Iterator argIt = argNodes.iterator(); argIt.hasNext(); ) {
          Pair p = (Pair) argIt.next();
          String correctLabel = (String) p.first();
          possible.add(correctLabel);
        }
      } 

      boolean allCorrect = true;
      // Both maps serve only the per-sentence printout below.
      HashMap<Tree,String> correctMap = AnnotationUtils.getArgMap(tree, ann);
      HashMap<Tree,String> guessedMap = new HashMap<Tree,String>();

      for (Iterator it = argNodes.iterator(); it.hasNext(); ) {
        Pair p = (Pair) it.next();
        Tree argNode = (Tree) p.second();
        String correctLabel = (String) p.first();
        Collection features = featureExtractor.getFeaturesCollection(argNode);
        if (DEBUG) {
          featureExtractor.dumpFeatures(features, System.err);
        }
        Datum d = new BasicDatum(features, correctLabel);
        Object guess = null;
        // Unrestricted mode takes the classifier's top class over all labels.
        if (!restrictLabelsInTest) {
          guess = classifier.classOf(d);
        } else {
          // Restricted mode takes the argmax over the allowed labels only. The strict comparison
          // keeps the first label reached among equal scores, in HashSet iteration order.
          Counter labelScores = classifier.scoresOf(d);

          double max = Double.NEGATIVE_INFINITY;
          for (Iterator itLabels = possible.iterator(); itLabels.hasNext(); ) {
            Object label = itLabels.next();
            double score = labelScores.getCount(label);
            if (score > max) {
              max = score;
              guess = label;
            }
          }
        }
        guessedMap.put(argNode, (String) guess);
        if (guess.equals(correctLabel)) {
          numCorrect++;
        } else {
          allCorrect = false;
        }
        numTotal++;
        // The (gold, guess) pair is the key format that printStatistics expects.
        classifications.incrementCount(new Pair(correctLabel,
                                                guess));
      } //foreach argument
      // A line with no arguments leaves allCorrect true and so counts as a correct sentence.
      if (allCorrect) {
        correctSentences++;
      }
      System.err.println(sentences + " " + AnnotationUtils.toString(tree,
              predNode, correctMap, guessedMap));
      sentences++;
    } //while true over lines
    printStatistics(classifications);
    System.err.println("correct " + numCorrect + " out of " + numTotal);
    System.err.println("whole sentence correct " + correctSentences +
                            " out of " + sentences + " accuracy " +
                            ((double) correctSentences / sentences));
    // Per-argument accuracy. With no arguments at all, 0.0/0 gives NaN.
    return ((double) numCorrect) / numTotal;
  }


  /**
   * False by default, and no option in main changes it.
   */
  static boolean restrictLabelsInTest = false;
  
  public static void main(String[] args) {
    // Four positional arguments come first, and options are parsed from index 4 on.
    String outDir = args[0];
    String trainFile = args[1];
    String devFile = args[2];
    String testFile = args[3];
    int start = 4;
    double sigma = 10.0;
    boolean aconj = false, app = false, aconst = false, frame = false;
    int cutoff = 1;
    // Always true here, so any cutoff of 2 or more is applied both at the file's midpoint and at
    // the end.
    boolean applyMiddle = true;
    boolean useAdd = false, useUnlex = false;

    for (int j = 0; j < args.length; j++) {
      System.err.print(args[j] + " ");
    }
    System.err.println();

    // -sigma and -cutoff consume the next argument. Unknown options are reported and skipped.
    while (start < args.length) {
      if (args[start].equals("-conj")) {
        aconj = true;
        start++;
      } else if (args[start].equals("-pp")) {
        app = true;
        start++;
      } else if (args[start].equals("-const")) {
        aconst = true;
        start++;
      } else if (args[start].equals("-frame")) {
        frame = true;
        start++;
      } else if (args[start].equals("-useAdd")) {
        useAdd = true;
        start++;
      } else if (args[start].equals("-useUnlex")) {
        useUnlex = true;
        start++;
      } else if (args[start].equals("-feb04")) {
        // These options set static fields on AnnotationUtils, so they affect every annotation read
        // later in training and testing.
        AnnotationUtils.FEB_VERSION = true;
        start++;
      } else if (args[start].equals("-argm")) {
        AnnotationUtils.CORE_ONLY = false;
        start++;
      } else if (args[start].equals("-argmplus")) {
        AnnotationUtils.CORE_ONLY = false;
        AnnotationUtils.ARGM_PLUS = true;
        start++;
      } else if (args[start].equals("-argmplusonly")) {
        // -argmplusonly turns on all three settings at once.
        AnnotationUtils.CORE_ONLY = false;
        AnnotationUtils.ARGM_PLUS = true;
        AnnotationUtils.MOD_ONLY = true;
        start++;
      } else if (args[start].equals("-sigma")) {
        start++;
        sigma = Double.parseDouble(args[start]);
        start++;
      } else if (args[start].equals("-cutoff")) {
        start++;
        cutoff = Integer.parseInt(args[start]);
        start++;
      } else {
        System.err.println("Unknown option " + args[start]);
        start++;
      }
    }

    ClassificationProgTrainer trainer =
            new ClassificationProgTrainer();
    ClassificationXuePalmerExtractor featureExtractor =
            new ClassificationXuePalmerExtractor();
    // the feature options go to the extractor, which builds its extractors from them
    if (aconj) featureExtractor.setOption("-conj");
    if (app) featureExtractor.setOption("-pp");
    if (aconst) featureExtractor.setOption("-const");
    if (useAdd) featureExtractor.setOption("-useAdditional");
    // The frame flag is written straight into the flags array. It and the options must be set
    // before init, and useUnlexicalizedFeatures is applied after it.
    featureExtractor.flags[ClassificationXuePalmerExtractor.USEFRAMEN] = frame;
    featureExtractor.init();
    if (useUnlex) featureExtractor.useUnlexicalizedFeatures();
    trainer.setExtractor(featureExtractor);
    Dataset dataSet = trainer.getTrainingSet(trainFile, cutoff, applyMiddle);
    dataSet.summaryStatistics();
    LinearClassifierFactory lcFactory =
            new LinearClassifierFactory((Minimizer) new QNMinimizer(10), 1.0e-3, false, sigma);
    LinearClassifier lClassifier = lcFactory.trainClassifier(dataSet);

    for (int i = 1; i < 100; i++) {
      System.err.println(lClassifier.toDistributionString(i));
    }
    
    // Dropping the reference lets the training set be collected before the test passes.
    dataSet = null;
    
    File trainFileHandle = new File(trainFile);
    // save the serialized model and feature extractor
    String prefix = trainFileHandle.getName();
    System.err.println("prefix is " + prefix);
    // For example, outDir "out" and trainFile "data/train.txt" give "out/train.txt.fe" and
    // "out/train.txt.model".
    prefix = outDir + "/" + prefix;

    // A failure while saving is only printed, so evaluation still runs.
    try {
      DataOutputStream dataOut = new DataOutputStream(new FileOutputStream(prefix + ".fe"));
      featureExtractor.save(dataOut);
      dataOut.close();

      ObjectOutputStream classifierStream = new ObjectOutputStream(new FileOutputStream(prefix + ".model"));
      classifierStream.writeObject(lClassifier);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // trainer.featureExtractor() returns the same object set at setExtractor, so testing uses the
    // trained configuration.
    double accDev = trainer.test(devFile, lClassifier, trainer.featureExtractor());
    System.err.println("dev accuracy " + accDev);

    double acc = trainer.test(testFile, lClassifier, trainer.featureExtractor());
    System.err.println("test accuracy " + acc);
  }

}
