/*
 * Reads annotation lines, one predicate instance per line, turns each into a transformed parse
 * tree with its predicate node and gold argument nodes, and labels candidate constituents as
 * arguments (ARG, or ARG/ARGM by node kind) or NONE. The labeled features go to one of three
 * outputs: ranking SVM text through getTrainingFile, a Dataset for a linear classifier that
 * testOnFile can score, or per-tree joint training and testing through trainJointId and
 * testJointId. Every path calls setParams on featureExtractor for each line, so initExtractor or
 * setExtractor must run first. main parses flags, trains, writes the classifier and extractor to
 * prefix.model and prefix.extr, reads both back and runs joint tests on the remaining files.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.classify.Classifier;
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
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.trees.CoreLabelTransformer;
import edu.stanford.nlp.trees.HeadWordTagTransformer;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.IntQuadruple;
import edu.stanford.nlp.util.Pair;
import edu.upenn.cis.propbank.Annotation;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 
 * <pre>
 * 
 * Creates a classifier to find arguments and writes the file into the svm output file.
 * Also writes a info file which gives correct classes for the vectors.
 * 
 * </pre>
 *  
 */
public class IdentificationTrainer {

  /**
   * TWO_WAY must be assigned before initPossible, because it chooses which labels go into
   * possibleLabels.
   */
  public IdentificationTrainer(boolean twoWay) {
    TWO_WAY = twoWay;
    initPossible();
  }

  /**
   * Passed to every RankSVMTrainingExample this trainer writes, so SVM lines from all files
   * handled by one trainer share one feature numbering.
   */
  protected final Index featureIndex = new HashIndex();
  /**
   * Insertion order fixes the order in which getTrainingFile writes one example per label and
   * testOnFile prints per-label scores; setWay replaces this index.
   */
  protected Index possibleLabels = new HashIndex();

  /**
   * True means ARG versus NONE; false adds the CORE/ARGM split to possibleLabels.
   */
  protected boolean TWO_WAY = true;

  /**
   * Set by the -baseline and -extended flags of main.
   */
  boolean BASELINE = true;

  /**
   * Set by the -poly2all and -poly2sel flags of main.
   */
  boolean POLY2ALL = false;
  boolean POLY2SEL = false;
  /**
   * In getTrainingFile, true writes one unprefixed example per node with rank 1 for core, 2 for
   * modifier and 3 for non-argument nodes, instead of one example per label.
   */
  boolean multiclass = false;

  boolean createDataset = true;

  /**
   * When true, getTrainingDataset and testOnFile also write each node to out as an SVM line whose
   * feature values are all 1.
   */
  boolean saveSVMFile = false;

  /**
   * main sets this to 1 for every file after the first when writing SVM files.
   */
  double rate = .1;

  // decides if modifier arguments (ARGM) are treated as arguments
  // when building datasets and testing
  boolean ARGM = false;

  boolean allNodes = false;

  /**
   * When true, getTrainingDataset draws candidates from getPalmerSet; the joint methods copy it
   * into the static FeaturesAnnotatedTree.palmerSet before building trees.
   */
  boolean palmerSet = false;

  /**
   * saveIndex replaces this with a fresh temp file and readIndex reads whatever path is stored
   * here, so readIndex must follow saveIndex on the same trainer.
   */
  String tmpFile = new java.io.File(System.getProperty("java.io.tmpdir"), "index").getPath();

  /**
   * Passed to applyFeatureCountThreshold when above 1; at 1 or below no feature is dropped.
   */
  int cutoff = 2;

  /**
   * Null until initExtractor or setExtractor runs, and nulled again by clear.
   */
  private TreeKernelBase featureExtractor;

  /**
   * @return Returns the featureExtractor.
   */
  public TreeKernelBase featureExtractor() {
    return featureExtractor;
  }

  /**
   * main calls this right after saving the extractor and before training the classifier; any
   * feature method called afterwards meets a null extractor until setExtractor runs.
   */
  void clear() {
    featureExtractor = null;
    System.gc();
  }

  void setExtractor(TreeKernelBase fE) {
    featureExtractor = fE;
  }

  /**
   * NONE is always added first, so it holds index 0 in both modes.
   */
  private void initPossible() {
    possibleLabels.add("NONE");
    if (TWO_WAY) {
      possibleLabels.add("ARG");
    } else {
      possibleLabels.add("CORE");
      possibleLabels.add("ARGM");

    }
  }

  /**
   * determine if we want eg. ARG0/A2/AM or only ARG vs NONE
   * 
   * @param twoWay
   *          if true, only ARG vs NONE
   */
  public void setWay(boolean twoWay) {
    // Rebuilds the label index only when the mode actually changes; a fresh index keeps labels of
    // the old mode from staying behind.
    if (twoWay != TWO_WAY) {
      TWO_WAY = twoWay;
      possibleLabels = new HashIndex();
      initPossible();
    }
  }

  public void initExtractor(boolean useAdditional, boolean useUnlexPairs,
          ArrayList<String> options) {

    // Fixed to true, so every call builds a ClassificationXuePalmerExtractor.
    boolean useXuePalmer = true;
    if (useXuePalmer) {

      ClassificationXuePalmerExtractor extr = new ClassificationXuePalmerExtractor();
      // Options are handed over in command-line order, each unmatched main argument becoming one
      // option string.
      for (String o : options) {
        extr.setOption(o);
        // TODO: check if options are valid
      }
      // init runs after every option is set, so the options shape the extractor it sets up.
      extr.init();
      featureExtractor = extr;
    }
  }

  /**
   * Creates ranking svm training file for the classifier
   */
  public void getTrainingFile(String trainingFile, PrintStream out, PrintStream saveInfo) {
    final boolean DEBUG = false;
    BufferedReader in = null;
    // qid grows once per candidate node across the whole file, so each node becomes its own
    // ranking query whose label lines compete only with each other.
    int qid = 0;
    int lineNo = 0;
    try {
      in = new BufferedReader(new FileReader(trainingFile));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    while (true) {
      Tree tree = null;
      Tree predNode = null;
      Annotation ann = null;
      try {
        String ln = in.readLine();
        // lineNo counts every line read, including skipped ones, so the ids in the info file match
        // line numbers of the input file.
        lineNo++;

        if (ln == null) {
          break;
        }
        ann = AnnotationUtils.newAnnotation(ln);
        Tree originalTree = AnnotationUtils.getTree(ann);
        CoreLabelTransformer mlt = new CoreLabelTransformer();

        // now transform the tree
        tree = mlt.transformTree(originalTree);
        tree = new TreebankFunctionalTagStripper().transformTree(tree);
        tree = new HeadWordTagTransformer().transformTree(tree);

        predNode = AnnotationUtils.getPredNode(tree, ann);
        // A null predicate node makes this print throw, and the catch below then skips the line.
        System.err.println("working on line " + lineNo + " predicate " + predNode.yield());

      } catch (Exception e) {
        // Any failure while parsing a line, building its tree or finding its predicate is printed
        // and only that line is skipped.
        e.printStackTrace();
        continue;
      }
      Collection coreArgNodes = AnnotationUtils.getCoreArgNodes(tree, ann);
      Collection modArgNodes = AnnotationUtils.getModArgNodes(tree, ann);

      if (predNode == null) {
        tree.pennPrint();
        System.out.println("No predNode");
        continue;
      }

      // setParams must run before getFeatures, because the features of every node are computed
      // against this predicate and tree.
      featureExtractor.setParams(predNode, tree);
      // Gold argument nodes are added to the candidates so they are kept even when the candidate
      // generator misses them, then removed again to leave only non-argument nodes.
      Set possibleArgNodes = AnnotationUtils.getPossibleArgNodes(tree, predNode);
      // may be a NODE with several POS tags, but only one is
      // an argument
      // we make that the NODE becomes an argument
      possibleArgNodes.addAll(coreArgNodes);
      possibleArgNodes.addAll(modArgNodes);
      // we also remove the ARGS from possibleArgNodes
      Set nonArgNodes = new HashSet(possibleArgNodes);
      nonArgNodes.removeAll(coreArgNodes);
      nonArgNodes.removeAll(modArgNodes);
      int argNo = 0;
      // Core nodes come first, then modifier nodes; a node in both collections is visited twice.
      Collection argNodes = new ArrayList(coreArgNodes);
      argNodes.addAll(modArgNodes);
      for (Iterator argIt = argNodes.iterator(); argIt.hasNext();) {
        Tree argNode = (Tree) argIt.next();
        // Core nodes, and every node in two-way mode, get ARG; a modifier node in three-way mode
        // gets ARGM.
        String correctLabel = (coreArgNodes.contains(argNode) || TWO_WAY) ? "ARG" : "ARGM";

        HashMap features = featureExtractor.getFeatures(argNode, new HashMap());
        qid++;
        if (multiclass) {
          out.println(new RankSVMTrainingExample(features, featureIndex, qid,
                  (coreArgNodes.contains(argNode) ? 1 : 2)));
        } else {
          // Writes one example per possible label, each feature prefixed with that label, so each
          // label learns its own weights; the correct label gets rank 1 and the others 2. Example:
          // in two-way mode feature f gives ARG-f at rank 1 and NONE-f at rank 2.
          boolean hasCorrect = false;
          for (Iterator labelIt = possibleLabels.iterator(); labelIt.hasNext();) {
            String label = (String) labelIt.next();
            int rank = 2;
            if (TWO_WAY && label.equals("ARG")) {
              rank = 1;
            }
            // In three-way mode an ARGM node gets rank 1 on ARGM only, while CORE and NONE stay at
            // rank 2.
            if (!TWO_WAY) {
              if (label.equals("ARGM") && correctLabel.equals("ARGM")) {
                rank = 1;
              }
              // In three-way mode a core argument gets rank 1 on CORE only.
              if (label.equals("CORE") && !correctLabel.equals("ARGM")) {
                rank = 1;
              }
            }
            if (rank == 1) {
              hasCorrect = true;
            }
            HashMap labelFeatureMap = new HashMap();
            for (Iterator featureIt = features.keySet().iterator(); featureIt.hasNext();) {
              String feature = (String) featureIt.next();
              String newFeature = label + "-" + feature;
              Object val = features.get(feature);
              labelFeatureMap.put(newFeature, val);
            }
            out.println(new RankSVMTrainingExample(labelFeatureMap, featureIndex, qid, rank));
            // Each info line is lineNo, argNo, label and rank, matching the SVM line written just
            // before it.
            saveInfo.println(lineNo + " " + argNo + " " + label + " " + rank);
          }
          if (!hasCorrect) {
            System.err.println("correct label missing " + correctLabel + " predicate " + predNode
                    + " id " + qid);
          }
        }
        // argNo keeps counting through the non-argument loop below, so every candidate of a line
        // gets a distinct id in the info file.
        argNo++;

      }

      // Non-argument nodes get rank 1 only on NONE, and rank 2 on every other label.
      for (Iterator it = nonArgNodes.iterator(); it.hasNext();) {
        Tree node = (Tree) it.next();
        String correctLabel = "NONE";

        HashMap features = featureExtractor.getFeatures(node, new HashMap());
        qid++;
        if (multiclass) {
          out.println(new RankSVMTrainingExample(features, featureIndex, qid, 3));
        } else {

          boolean hasCorrect = false;
          for (Iterator labelIt = possibleLabels.iterator(); labelIt.hasNext();) {
            String label = (String) labelIt.next();
            int rank = 2;
            if (label.equals("NONE")) {
              rank = 1;
            }
            if (rank == 1) {
              hasCorrect = true;
            }
            HashMap labelFeatureMap = new HashMap();
            for (Iterator featureIt = features.keySet().iterator(); featureIt.hasNext();) {
              String feature = (String) featureIt.next();
              String newFeature = label + "-" + feature;
              Object val = features.get(feature);
              labelFeatureMap.put(newFeature, val);
            }
            out.println(new RankSVMTrainingExample(labelFeatureMap, featureIndex, qid, rank));
            saveInfo.println(lineNo + " " + argNo + " " + label + " " + rank);
          }
          if (!hasCorrect) {
            System.err.println("correct label missing " + correctLabel + " predicate " + predNode
                    + " id " + qid);
          }

        }
        argNo++;

      }

    }

  }

  /**
   * Builds a Dataset holding one BasicDatum per candidate node of each line, with features as an
   * unweighted collection. Modifier arguments join only when ARGM is set; with ARGM off, a
   * modifier node returned by the candidate generator stays in nonArgNodes and is labeled NONE.
   * The feature count cutoff is applied before the Dataset is returned.
   */
  public Dataset getTrainingDataset(String trainingFile, PrintStream out, PrintStream saveInfo) {
    final boolean DEBUG = false;
    BufferedReader in = null;
    int qid = 0;
    int lineNo = 0;
    Dataset dataSet = new Dataset();

    try {
      in = new BufferedReader(new FileReader(trainingFile));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    while (true) {
      Tree tree = null;
      Tree predNode = null;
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

        // now transform the tree
        tree = mlt.transformTree(originalTree);
        tree = new TreebankFunctionalTagStripper().transformTree(tree);
        tree = new HeadWordTagTransformer().transformTree(tree);

        predNode = AnnotationUtils.getPredNode(tree, ann);
        System.err.println("working on line " + lineNo + " predicate " + predNode.yield());

      } catch (Exception e) {
        e.printStackTrace();
        continue;
      }
      Collection coreArgNodes = AnnotationUtils.getCoreArgNodes(tree, ann);
      Collection modArgNodes = AnnotationUtils.getModArgNodes(tree, ann);

      if (predNode == null) {
        tree.pennPrint();
        System.out.println("No predNode");
        continue;
      }

      featureExtractor.setParams(predNode, tree);
      Set possibleArgNodes = null;
      if (!palmerSet) {
        possibleArgNodes = AnnotationUtils.getPossibleArgNodes(tree, predNode);
      } else {
        possibleArgNodes = AnnotationUtils.getPalmerSet(tree, predNode);
      }
      // may be a NODE with several POS tags, but only one is
      // an argument
      // we make that the NODE becomes an argument
      possibleArgNodes.addAll(coreArgNodes);
      if (ARGM) {
        possibleArgNodes.addAll(modArgNodes);
      }
      // we also remove the ARGS from possibleArgNodes
      Set nonArgNodes = new HashSet(possibleArgNodes);
      nonArgNodes.removeAll(coreArgNodes);
      if (ARGM) {
        nonArgNodes.removeAll(modArgNodes);
      }
      int argNo = 0;
      Collection argNodes = new ArrayList(coreArgNodes);
      if (ARGM) {
        argNodes.addAll(modArgNodes);
      }
      for (Iterator argIt = argNodes.iterator(); argIt.hasNext();) {
        Tree argNode = (Tree) argIt.next();
        String correctLabel = (coreArgNodes.contains(argNode) || TWO_WAY) ? "ARG" : "ARGM";

        Collection features = featureExtractor.getFeaturesCollection(argNode);
        if (DEBUG) {
          featureExtractor.dumpFeatures(features, System.err);
        }
        // qid is used here only to number the optional SVM lines.
        qid++;

        Datum d = new BasicDatum(features, correctLabel);

        dataSet.add(d);
        if (saveSVMFile) {
          // Each feature becomes a key with value 1, and the rank is 1 for core and 2 for modifier
          // nodes; non-argument nodes below get rank 3.
          Float ONE = new Float(1);
          HashMap featuresMap = new HashMap();
          Iterator it = features.iterator();
          while (it.hasNext()) {
            Object feat = it.next();
            featuresMap.put(feat, ONE);
          }
          out.println(new RankSVMTrainingExample(featuresMap, featureIndex, qid,
                  (coreArgNodes.contains(argNode) ? 1 : 2)));
        }
      }

      Iterator it = nonArgNodes.iterator();
      while (it.hasNext()) {
        Tree node = (Tree) it.next();
        String correctLabel = "NONE";

        Collection features = featureExtractor.getFeaturesCollection(node);
        if (DEBUG) {
          System.err.println("non arg features ");
          featureExtractor.dumpFeatures(features, System.err);
        }
        qid++;
        Datum d = new BasicDatum(features, correctLabel);
        dataSet.add(d);
        if (saveSVMFile) {
          Float ONE = new Float(1);
          HashMap featuresMap = new HashMap();
          Iterator itF = features.iterator();
          while (itF.hasNext()) {
            Object feat = itF.next();
            featuresMap.put(feat, ONE);
          }
          out.println(new RankSVMTrainingExample(featuresMap, featureIndex, qid, 3));
        }

      }

    }
    // Prints statistics, then drops rare features; with the default cutoff 2, a feature seen in
    // only one datum is removed.
    if (cutoff > 1) {
      dataSet.summaryStatistics();
      dataSet.applyFeatureCountThreshold(cutoff);
    }
    return dataSet;
  }

  /**
   * Scores each candidate of every line with the given classifier, writes every label score to
   * predictions, counts (gold, guess) pairs, prints per-label precision, recall and F-measure over
   * possibleLabels, and returns plain accuracy.
   */
  public double testOnFile(String trainingFile, PrintStream out, PrintStream saveInfo,
          Classifier classifier, PrintStream predictions) {
    final boolean DEBUG = false;
    BufferedReader in = null;
    int qid = 0;
    int lineNo = 0;
    int numCorrect = 0;
    int numTotal = 0;

    ClassicCounter classifications = new ClassicCounter();

    try {
      in = new BufferedReader(new FileReader(trainingFile));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    while (true) {
      Tree tree = null;
      Tree predNode = null;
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

        // now transform the tree
        tree = mlt.transformTree(originalTree);
        tree = new TreebankFunctionalTagStripper().transformTree(tree);
        tree = new HeadWordTagTransformer().transformTree(tree);

        predNode = AnnotationUtils.getPredNode(tree, ann);
        System.err.println("working on line " + lineNo + " predicate " + predNode.yield());

      } catch (Exception e) {
        e.printStackTrace();
        continue;
      }
      Collection coreArgNodes = AnnotationUtils.getCoreArgNodes(tree, ann);
      Collection modArgNodes = AnnotationUtils.getModArgNodes(tree, ann);

      if (predNode == null) {
        tree.pennPrint();
        System.out.println("No predNode");
        continue;
      }

      featureExtractor.setParams(predNode, tree);
      // Candidates here always come from getPossibleArgNodes; palmerSet is not consulted, and gold
      // core nodes are not added to this set, though argNodes still tests them.
      Set possibleArgNodes = AnnotationUtils.getPossibleArgNodes(tree, predNode);
      // we also remove the ARGS from possibleArgNodes
      if (ARGM) {
        possibleArgNodes.addAll(modArgNodes);
      }

      Set nonArgNodes = new HashSet(possibleArgNodes);
      nonArgNodes.removeAll(coreArgNodes);
      if (ARGM) {
        nonArgNodes.removeAll(modArgNodes);
      }

      int argNo = 0;
      Collection argNodes = new ArrayList(coreArgNodes);
      if (ARGM) {
        argNodes.addAll(modArgNodes);
      }

      for (Iterator argIt = argNodes.iterator(); argIt.hasNext();) {
        Tree argNode = (Tree) argIt.next();
        String correctLabel = (coreArgNodes.contains(argNode) || TWO_WAY) ? "ARG" : "ARGM";

        Collection features = featureExtractor.getFeaturesCollection(argNode);
        qid++;

        Datum d = new BasicDatum(features, correctLabel);

        // Each predictions line is the score, a tab, # and the label, then the gold label, one
        // line per label the classifier scores.
        Counter scores = classifier.scoresOf(d);
        for (Iterator sIt = scores.keySet().iterator(); sIt.hasNext();) {
          Object key = sIt.next();
          predictions.println(scores.getCount(key) + "\t#" + key + " correct " + correctLabel);

        }

        // The highest-scoring label is the guess and is counted correct only when it equals the
        // gold label string.
        Object guess = Counters.argmax(scores);
        if (guess.equals(correctLabel)) {
          numCorrect++;
        }
        numTotal++;

        classifications.incrementCount(new Pair(correctLabel, guess));

        if (saveSVMFile) {
          Float ONE = new Float(1);
          HashMap featuresMap = new HashMap();
          Iterator it = features.iterator();
          while (it.hasNext()) {
            Object feat = it.next();
            featuresMap.put(feat, ONE);
          }
          out.println(new RankSVMTrainingExample(featuresMap, featureIndex, qid, (coreArgNodes
                  .contains(argNode) ? 1 : 2)));
        }
      }

      Iterator it = nonArgNodes.iterator();
      while (it.hasNext()) {
        Tree node = (Tree) it.next();
        String correctLabel = "NONE";
        Collection features = featureExtractor.getFeaturesCollection(node);
        qid++;

        Datum d = new BasicDatum(features, correctLabel);
        Counter scores = classifier.scoresOf(d);
        for (Iterator sIt = scores.keySet().iterator(); sIt.hasNext();) {
          Object key = sIt.next();
          predictions.println(scores.getCount(key) + "\t#" + key + " correct " + correctLabel);

        }

        Object guess = Counters.argmax(scores);
        if (guess.equals(correctLabel)) {
          numCorrect++;
        }
        numTotal++;

        classifications.incrementCount(new Pair(correctLabel, guess));

        if (saveSVMFile) {
          Float ONE = new Float(1);
          HashMap featuresMap = new HashMap();
          Iterator itF = features.iterator();
          while (itF.hasNext()) {
            Object feat = itF.next();
            featuresMap.put(feat, ONE);
          }
          out.println(new RankSVMTrainingExample(featuresMap, featureIndex, qid, 3));
        }
      }
    }
    System.err.println("Correct " + numCorrect + " out of " + numTotal);

    System.out.println(classifications.toString());
    ClassicCounter tp = new ClassicCounter();
    ClassicCounter fp = new ClassicCounter();
    ClassicCounter fn = new ClassicCounter();
    // Pairs with equal gold and guess add to tp of that label; any other pair adds to fn of the
    // gold label and fp of the guessed label. Example: pair (ARG, NONE) with count 3 adds 3 to fn
    // of ARG and 3 to fp of NONE.
    Iterator it = classifications.keySet().iterator();
    while (it.hasNext()) {
      Pair p = (Pair) it.next();
      double cnt = classifications.getCount(p);
      if (p.first().equals(p.second())) {
        tp.incrementCount(p.first(), cnt);

      } else {
        fn.incrementCount(p.first(), cnt);
        fp.incrementCount(p.second(), cnt);

      }
    }
    for (int i = 0; i < possibleLabels.size(); i++) {
      Object label = possibleLabels.get(i);
      // Example: tp 8, fp 2, fn 4 gives precision 0.8, recall 0.667 and F 0.727; a label that is
      // never guessed or never gold gives 0/0, which is NaN in double arithmetic.
      double prec = tp.getCount(label) / (tp.getCount(label) + fp.getCount(label));
      double recall = tp.getCount(label) / (tp.getCount(label) + fn.getCount(label));
      double f = 2 * prec * recall / (prec + recall);
      System.out.println(label + " precision " + prec + " recall " + recall + " f-measure " + f);
    }
    // With no tested nodes, numTotal is 0 and the result is NaN.
    return (double) numCorrect / (double) numTotal;
  }

  // trains ARG vs NONE weights jointly over whole annotated trees
  public LinearClassifier trainJointId(String trainFile, TreeKernelBase featureExtractor,
          double sigmaSquared, double tolerance) {
    // A local index, separate from the field, collects features while each FeaturesAnnotatedTree
    // is built with its last argument true; its final size sets the length of the weight vector.
    Index featureIndex = new HashIndex();
    ArrayList<FeaturesAnnotatedTree> annotatedTrees = new ArrayList<FeaturesAnnotatedTree>();
    BufferedReader in = null;
    int lineNo = 0;
    // palmerSet is static on FeaturesAnnotatedTree, so it must be copied before any tree is built.
    FeaturesAnnotatedTree.palmerSet = palmerSet;
    try {
      in = new BufferedReader(new FileReader(trainFile));
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
    while (true) {
      Tree tree = null;
      Tree predNode = null;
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
        // now transform the tree
        tree = mlt.transformTree(originalTree);
        tree = new TreebankFunctionalTagStripper().transformTree(tree);
        tree = new HeadWordTagTransformer().transformTree(tree);
        // Both joint methods keep only the first child of the transformed root, so training and
        // testing see trees of the same form.
        tree = tree.getChild(0);

        predNode = AnnotationUtils.getPredNode(tree, ann);
        System.err.println("working on line " + lineNo + " predicate " + predNode.yield());

      } catch (Exception e) {
        e.printStackTrace();
        continue;
      }
      Collection argNodes = AnnotationUtils.getCoreArgNodes(tree, ann);
      // CORE_ONLY is a static flag that main clears with -argm; while it is set, only core
      // arguments are gold.
      if (!AnnotationUtils.CORE_ONLY) {
        argNodes.addAll(AnnotationUtils.getModArgNodes(tree, ann));
      }
      if (predNode == null) {
        tree.pennPrint();
        System.out.println("No predNode");
        continue;
      }

      try {
        // A tree whose construction fails is printed and left out of training.
        annotatedTrees.add(new FeaturesAnnotatedTree(tree, predNode, argNodes, featureExtractor,
                featureIndex, true));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // The size is kept before the index is written to a temp file and its reference dropped while
    // the minimizer runs; readIndex brings it back afterwards.
    int size = featureIndex.size();
    saveIndex(featureIndex);
    System.err.println("got rid of index");
    System.gc();
    featureIndex = null;

    NegLogLikIdFunction function = new NegLogLikIdFunction(size, annotatedTrees, tolerance, true,
            sigmaSquared);
    System.err.println("number of features " + size);

    // now we have to set up a minimizer
    // for now to QNMinimizer
    Minimizer qn = new QNMinimizer(10);
    // Minimization starts from all-zero weights, one per feature index, and QNMinimizer is given a
    // memory of 10.
    double[] result = qn.minimize(function, tolerance, new double[function.domainDimension()]);
    ClassicCounter weights = new ClassicCounter();
    featureIndex = readIndex();
    List features = featureIndex.objectsList();
    System.err.println("read in " + features.size() + " features");

    // Each feature is paired with ARG and weighted with the value at its own index in result,
    // which turns the vector back into LinearClassifier weights.
    Object label = "ARG";
    for (Iterator it = features.iterator(); it.hasNext();) {
      Object feature = it.next();
      weights.incrementCount(new Pair(feature, label), result[featureIndex.indexOf(feature)]);
    }
    // Adds a weight of 1 for the feature object ARG under the label NONE, so NONE is among the
    // classifier's labels.
    weights.incrementCount(new Pair(label, "NONE"));
    LinearClassifier ln = new LinearClassifier(weights);
    return ln;
  }

  /**
   * tmpFile is set to null first; if creating the temp file fails, it stays null, and a later
   * readIndex then returns an empty index.
   */
  void saveIndex(Index f) {
    ObjectOutputStream out;
    try {
      tmpFile = null;
      tmpFile = java.nio.file.Files.createTempFile("index", null).toString();
      out = new ObjectOutputStream(new FileOutputStream(tmpFile));

      out.writeObject(f);
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Any read failure is printed and an empty index is returned, so callers get no exception.
   */
  Index readIndex() {
    HashIndex featureIndex = new HashIndex();
    try {
      ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(
              tmpFile)));
      featureIndex = (HashIndex) in.readObject();
      in.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return featureIndex;
  }

  public double testJointId(String testFile, TreeKernelBase featureExtractor,
          LinearClassifier lClassifier, boolean independent) {
    // we have to extract the weights
    // our lclassifier has exactly 2 features per weight
    // i.e. the label and the feature it belongs to
    Collection weightsC = lClassifier.features();
    // The index takes the classifier's features in iteration order, and weights[i] holds the ARG
    // weight of the feature at index i.
    HashIndex featureIndex = new HashIndex();
    featureIndex.addAll(weightsC);
    String arg = "ARG";

    // all that we keep as features are the ARG ones
    featureIndex.lock(); // we lock the index, so that we don't add new weights
    FeaturesAnnotatedTree.palmerSet = palmerSet;

    double[] weights = new double[weightsC.size()];
    for (Iterator it = weightsC.iterator(); it.hasNext();) {
      Object feature = it.next();
      int index = featureIndex.indexOf(feature);
      weights[index] = lClassifier.weight(feature, arg);
    }

    BufferedReader in = null;
    int lineNo = 0;
    try {
      in = new BufferedReader(new FileReader(testFile));
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
    ClassicCounter classifications = new ClassicCounter();

    Object none = "NONE";
    // Pairs are ordered (gold, guess), matching how printStatistics receives the counts.
    Pair tp = new Pair(arg, arg);
    Pair fp = new Pair(none, arg);
    Pair fn = new Pair(arg, none);
    Pair tn = new Pair(none, none);
    int wholeCorrect = 0;
    int totalLines = 0;
    while (true) {
      Tree tree = null;
      Tree predNode = null;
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
        // now transform the tree
        tree = mlt.transformTree(originalTree);
        tree = new TreebankFunctionalTagStripper().transformTree(tree);
        tree = new HeadWordTagTransformer().transformTree(tree);
        tree = tree.getChild(0);

        predNode = AnnotationUtils.getPredNode(tree, ann);
        // Progress is printed only every 100 lines.
        if (lineNo % 100 == 0) {
          System.err.println("working on line " + lineNo + " predicate " + predNode.yield());
        }

      } catch (Exception e) {
        e.printStackTrace();
        continue;
      }
      Collection argNodes = AnnotationUtils.getCoreArgNodes(tree, ann);
      if (!AnnotationUtils.CORE_ONLY) {
        argNodes.addAll(AnnotationUtils.getModArgNodes(tree, ann));
      }
      if (predNode == null) {
        tree.pennPrint();
        System.out.println("No predNode");
        continue;
      }

      try {
        // now here, we do not need to get an index
        // it is complete
        FeaturesAnnotatedTree fAT = new FeaturesAnnotatedTree(tree, predNode, argNodes,
                featureExtractor, featureIndex, false);

        // The four counts are used in order as true positives, false positives, true negatives and
        // false negatives for this tree, with NONE as the negative class.
        IntQuadruple res = fAT.getAccuracy(weights, independent);
        classifications.incrementCount(tp, res.get(0));
        classifications.incrementCount(fp, res.get(1));
        classifications.incrementCount(tn, res.get(2));
        classifications.incrementCount(fn, res.get(3));
        // A tree counts as wholly correct only when it has no false positive and no false
        // negative.
        if (res.get(1) == 0 && res.get(3) == 0) {
          wholeCorrect++;
        }
        totalLines++;
      } catch (Exception e) {
      }
    }
    System.err.println("accuracy of independent " + independent + " classification");
    ClassificationProgTrainer.printStatistics(classifications);
    // With no tested tree, totalLines is 0 and the ratio prints as NaN.
    System.err.println("whole sentence accuracy correct " + wholeCorrect + " out of " + totalLines
            + " accuracy " + (double) wholeCorrect / (double) totalLines);

    // Always returns 0.0; results are only printed.
    return 0.0;
  }

  /**
   * Arguments are the annotation directory, the output directory, flags, the training file name,
   * then test file names. Example: ann out -joint train.txt test.txt gives a length of 5; the flag
   * loop runs while start < 3, -joint moves start to 3, so train.txt is the training file and
   * test.txt is tested.
   */
  public static void main(String[] args) throws IOException {
    IdentificationTrainer trainer = new IdentificationTrainer(true);

    String annDir = args[0];
    String outDir = args[1];

    int start = 2;
    boolean testOnly = false;
    boolean trainClassifier = true;
    boolean JOINT = false;
    double tolerance = .001;

    boolean useAdd = false;

    boolean usePairs = false;

    ArrayList options = new ArrayList();

    if (args.length > 2) {
      // The loop stops before the last two arguments, so they are never read as flags; a flag that
      // takes a value, like -tolerance, consumes two positions.
      while (start < args.length - 2) {
        if (args[start].equals("-feb04")) {
          AnnotationUtils.FEB_VERSION = true;
          start++;
        } else if (args[start].equals("-tolerance")) {
          start++;
          tolerance = Double.parseDouble(args[start]);
          start++;
        } else if (args[start].equals("-poly2all")) {
          trainer.POLY2ALL = true;
          start++;
        } else if (args[start].equals("-palmer")) {
          trainer.palmerSet = true;
          start++;
        } else if (args[start].equals("-additional")) {
          useAdd = true;
          start++;
        } else if (args[start].equals("-pairs")) {
          usePairs = true;
          start++;
        } else if (args[start].equals("-testOnly")) {
          testOnly = true;
          start++;
        } else if (args[start].equals("-joint")) {
          JOINT = true;
          start++;
        } else if (args[start].equals("-poly2sel")) {
          trainer.POLY2SEL = true;
          start++;
        } else if (args[start].equals("-threeway")) {
          // setWay(false) rebuilds possibleLabels with CORE and ARGM.
          trainer.setWay(false);
          start++;
        } else if (args[start].equals("-argm")) {
          trainer.ARGM = true;
          // Also clears the static CORE_ONLY, so both joint methods include modifier arguments.
          AnnotationUtils.CORE_ONLY = false;
          start++;
        } else if (args[start].equals("-save")) {
          trainer.saveSVMFile = true;
          start++;

        } else if (args[start].equals("-extended")) {
          trainer.BASELINE = false;
          start++;

        } else if (args[start].equals("-baseline")) {
          trainer.BASELINE = true;
          start++;
        } else if (args[start].equals("-multiclass")) {
          trainer.multiclass = true;
          start++;
        } else {
          // Any unknown argument becomes an extractor option for initExtractor.
          options.add(args[start++]);
        }
      }
    }
    System.err.println("start is " + start);

    // sigma is the prior variance passed to both the joint trainer and the classifier factory.
    double sigma = 10;
    trainer.initExtractor(useAdd, usePairs, options);
    if (trainClassifier) {
      // The output prefix is the training file name up to its last dot, placed under outDir; a
      // name without a dot makes lastIndexOf return -1 and substring throw.
      String prefix = args[start].substring(0, args[start].lastIndexOf('.'));
      prefix = outDir + "/" + prefix;

      PrintStream out = new PrintStream(new FileOutputStream(prefix + ".svm"));
      PrintStream saveInfo = new PrintStream((new FileOutputStream(prefix + ".info")));
      if (!testOnly) {
        Dataset dataSet = null;
        // Non-joint runs build a Dataset first; joint runs train directly through trainJointId.
        if (!JOINT) {
          dataSet = trainer.getTrainingDataset(annDir + "/" + args[start], out, saveInfo);
          dataSet.summaryStatistics();
        }
        LinearClassifier lClassifier = null;

        if (JOINT) {
          lClassifier = trainer.trainJointId(annDir + "/" + args[start], trainer
                  .featureExtractor(), sigma, tolerance);

        }
        // The extractor must be saved before clear, because clear drops the only reference to it;
        // the classifier below is trained from the Dataset alone.
        DataOutputStream dO = new DataOutputStream(new FileOutputStream(prefix + ".extr"));

        trainer.featureExtractor().save(dO);
        dO.close();
        trainer.clear();

        LinearClassifierFactory lcFactory;
        if (!JOINT) {
          // TODO: clean up unused null objects to avoid memory failure
          // call gc() at appropriate points
          lcFactory = new LinearClassifierFactory(new QNMinimizer(5), tolerance, true, sigma);

          lClassifier = lcFactory.trainClassifier(dataSet);
          lcFactory = null;
        }

        ObjectOutputStream classifierStream = new ObjectOutputStream(new FileOutputStream(prefix
                + ".model"));

        // we save lClassifier
        classifierStream.writeObject(lClassifier);
        classifierStream.close();
        out.close();
        saveInfo.close();
        dataSet = null;
        System.gc();
      }
      // In testOnly mode no training runs, so prefix.model and prefix.extr must already exist from
      // an earlier run with the same training file name.
      ObjectInputStream classifierInput = new ObjectInputStream(new BufferedInputStream(
              new FileInputStream(prefix + ".model")));

      DataInputStream featureExtractorInput = new DataInputStream(new BufferedInputStream(
              new FileInputStream(prefix + ".extr")));

      try {
        LinearClassifier lClassifier1 = (LinearClassifier) classifierInput.readObject();
        classifierInput.close();

        ClassificationXuePalmerExtractor iFE = new ClassificationXuePalmerExtractor();
        // The extractor is rebuilt from its saved form and set on the trainer, so testing uses the
        // same features as training.
        iFE.read(featureExtractorInput);
        featureExtractorInput.close();

        trainer.setExtractor(iFE);
        System.err.println("read extractor " + iFE.listExtractors());
        // prefix for file to be tested on
        for (int i = start + 1; i < args.length; i++) {
          String prefix1 = args[i].substring(0, args[i].lastIndexOf('.'));
          prefix1 = outDir + "/" + prefix1;
          PrintStream out1 = null;
          PrintStream saveInfo1 = null;

          PrintStream predStream = new PrintStream(new FileOutputStream(prefix1 + ".predictions"));
          double acc = trainer.testJointId(annDir + "/" + args[i], iFE, lClassifier1, true);
          System.err.println("joint accuracy");
          acc = trainer.testJointId(annDir + "/" + args[i], iFE, lClassifier1, false);

          predStream.close();

        }

      } catch (Exception e) {
        e.printStackTrace();
      }

    } else {
      // When trainClassifier is false, each file from start on gets SVM and info files named after
      // it, written by getTrainingFile with the shared featureIndex.
      for (int i = start; i < args.length; i++) {
        String prefix = args[i].substring(0, args[i].lastIndexOf('.'));
        PrintStream out = new PrintStream(new FileOutputStream(prefix + ".svm"));
        PrintStream saveInfo = new PrintStream((new FileOutputStream(prefix + ".info")));
        // The first file keeps the default rate of 0.1; every later file uses 1.
        if (i > start) {
          trainer.rate = 1;
        }
        trainer.getTrainingFile(annDir + "/" + args[i], out, saveInfo);
        out.close();
        saveInfo.close();
      }
    }
  }
}
