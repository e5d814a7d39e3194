/*
 * Reads predicate annotations, one per line, and writes ranking training data in which each
 * argument node becomes one query group. getTrainingFile parses each line into a tree and rewrites
 * its labels to carry head words and drop function tags. It then finds the predicate and argument
 * nodes and builds a feature map for each argument with ArgNodeFeatureExtractor. For every
 * candidate label it writes the features, prefixed with that label, to the .svm stream, and writes
 * a matching "line argument label rank" record to the .info stream. main sets option flags and
 * then runs one shared trainer over each input file.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.propbank.TreebankFunctionalTagStripper;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.trees.CoreLabelTransformer;
import edu.stanford.nlp.trees.HeadWordTagTransformer;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.Pair;
import edu.upenn.cis.propbank.Annotation;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** This file is used to create a ranking data file for use by SVMLight or SVMRank,
 * from a flat representation (as in Propbank or Nombank), with ranks set to 1 (correct label) or 2
 * (other label).
 *
 *
 */
public class FlatClassificationTrainer
{
  /**
   * Every example written receives this same index object, and main reuses one trainer for all
   * input files, so all of their examples share it.
   */
  protected final Index<String> featureIndex = new HashIndex<String>();

  /**
   * Holds the ten labels ARG0 through ARG9, filled once when the class loads.
   */
  protected static final List<String> argLabels = new ArrayList<String>();
  static {
    for (int i=0; i<10; i++) {
      argLabels.add("ARG"+i);
    }
  }

  /**
   * When true, the predicate and argument nodes are marked REL and ARG and each argument also gets
   * leaf-path features. It is static and main has no flag for it, so it stays false unless changed
   * in code.
   */
  private static boolean addLeafPaths = false;

  /**
   * Set by the -frame flag; adds whole-subcat features built from the sorted argument list.
   */
  boolean addWholeSubcat = false;

  /**
   * Copied onto each ArgNodeFeatureExtractor; set by -poly2 and -poly3.
   */
  boolean POLY2 = false;
  boolean POLY3 = false;
  boolean BASELINE = true; //flag to turn on baseline/extended feature set

  protected LeafPathsExtractor pathsExtractor = new LeafPathsExtractor(new LabelARGNodeExtractor());

  public void getTrainingFile(String trainingFile, PrintStream out, PrintStream saveInfo)
  {
      boolean DEBUG = false;
    BufferedReader in=null;

    // Incremented once per argument node before its examples are written, so the first group gets
    // 1 and ids keep rising across the whole file.
    int qid = 0;
    // 1-based number of the annotation line, written into every .info record so examples can be
    // traced back to their source line.
    int lineNo = 0;

    try {
      in = new BufferedReader(new FileReader(trainingFile));
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }

    // Each iteration handles one annotation line; an exception is printed and the loop moves on,
    // so a bad line loses only its own examples.
    while (true)
    {
      try {
        String ln = in.readLine();
        lineNo += 1;
        if (ln == null)
          break;
        Annotation ann = AnnotationUtils.newAnnotation(ln);
        Tree originalTree = AnnotationUtils.getTree(ann);

        // create new labels that know their heads
		CoreLabelTransformer mlt = new CoreLabelTransformer();
        Tree tree = mlt.transformTree(originalTree);

        // Strip the function tags
        tree = new TreebankFunctionalTagStripper().transformTree(tree);
        // Put head words up the tree
        tree = new HeadWordTagTransformer().transformTree(tree);

        Tree predNode = AnnotationUtils.getPredNode(tree, ann);

        //DEBUG
        System.err.println("working on line "+lineNo+" predicate "+(predNode == null ? null : predNode.yield()));

        Collection<Pair<String,Tree>> argNodes = AnnotationUtils.getArgNodes(tree, ann);

        Pair<ArrayList<Tree>,ArrayList<String>> sortedArgNodes = null;

        // note this *must* be a core label
        if (addLeafPaths) {
          ((CoreLabel)predNode.label()).set(CoreAnnotations.MarkingAnnotation.class, "REL");
          for (Pair<String,Tree> p : argNodes) {
            Tree arg = p.second();
            ((CoreLabel)arg.label()).set(CoreAnnotations.MarkingAnnotation.class, "ARG");
          }
        }

        // Lines whose predicate cannot be found print the tree and are skipped without writing any
        // examples.
        if (predNode==null) {
          tree.pennPrint();
          System.out.println("No predNode");
          continue;
        }

        Collection<String> possibleArgs = AnnotationUtils.getPossibleArgs(ann);
        // Candidates are the labels the annotation allows plus every gold label on its arguments,
        // passed through a set so each appears once and the correct label is always present; list
        // order follows the HashSet iteration.
        Set<String> possible = new HashSet<String>(possibleArgs);

        for (Pair<String,Tree> p : argNodes)
        {
          String correctLabel = p.first();
          possible.add(correctLabel);
        }
        possibleArgs = new ArrayList<String>(possible);

        ArgNodeFeatureExtractor featureExtractor = new ArgNodeFeatureExtractor(tree,predNode);
        featureExtractor.POLY2 = this.POLY2;
        featureExtractor.POLY3 = this.POLY3;
        featureExtractor.BASELINE = this.BASELINE;


        if (addWholeSubcat) {
          // The sorted arguments are needed only for whole-subcat features and are computed once
          // per predicate, not once per argument.
          sortedArgNodes = featureExtractor.sortArgsEtc(tree,argNodes);
        }

        int argNo = 0;
        for (Pair<String,Tree> p : argNodes)
        {
          Tree argNode = p.second();
          String correctLabel = p.first();
          HashMap<String,Float> features = featureExtractor.getFlatFeatures(argNode);
          if (addWholeSubcat) {
            // whole-subcat features get three times the value of the first feature
            Float newvalue = null;
            // Only the first entry the HashMap iterator yields is read, so the weight depends on
            // that order. For example, a first value of 0.5 gives every whole-subcat feature 1.5,
            // and an empty map leaves the weight null.
            for (Iterator featureIt = features.keySet().iterator(); featureIt.hasNext(); ) {
              String f = (String) featureIt.next();
              newvalue = features.get(f);
              newvalue = new Float(newvalue.floatValue()*3);
              break;
            }
                HashMap<String,Float> wholeSubcatFeatures = featureExtractor.getWholeSubcatFeatures(argNode, sortedArgNodes.first(), sortedArgNodes.second());
            for (String feature : wholeSubcatFeatures.keySet()) {
              features.put(feature, newvalue);
            }
          }

          if (addLeafPaths) {
            ((CoreLabel)argNode.label()).set(CoreAnnotations.MarkingAnnotation.class, "ARGC");
            // The current argument is marked ARGC so the paths extractor can tell it apart from
            // the other ARG nodes; afterwards it is reset to ARG so the next argument sees the
            // original marking.
            ClassicCounter<String> feats = pathsExtractor.getFeaturesLeaf(argNode, tree, 6, 6);
            // Counts are normalized and then copied in as Float values, overwriting any flat
            // feature with the same name.
            Counters.normalize(feats);
	    if (DEBUG) {
              System.err.println(feats.toString());
            }
            for (String feature : feats.keySet()) {
              double cnt = feats.getCount(feature);
              features.put(feature, new Float(cnt));
            }
            ((CoreLabel)argNode.label()).set(CoreAnnotations.MarkingAnnotation.class, "ARG");
          }
          // Runs after the whole-subcat and leaf-path features are merged, so normalization covers
          // them too.
          ArgNodeFeatureExtractor.normalizeFeatureMap(features);


          qid++;

          boolean hasCorrect = false;
          // One example per candidate label, all with this qid, so the ranker compares them only
          // with each other.
          for (Iterator<String> labelIt = possibleArgs.iterator(); labelIt.hasNext(); ) {
            String label = labelIt.next();
            int rank = label.equals(correctLabel) ? 1 : 2;
            if (rank == 1) {
              hasCorrect = true;
            }
            HashMap<String,Object> labelFeatureMap = new HashMap<String,Object>();
            for (String feature : features.keySet()) {
              // Conjoining with the label turns each feature into a separate one per label, so
              // each label gets its own weights; for example, feature f under ARG1 becomes ARG1-f.
              String newFeature = label+"-"+feature;
              Object val = features.get(feature);
              labelFeatureMap.put(newFeature, val);
            }
            out.println(new RankSVMTrainingExample(labelFeatureMap, featureIndex, qid, rank));
            // Each .info line pairs with the .svm line just written, in the same order.
            saveInfo.println(lineNo+" "+argNo+" "+label+" "+rank);
          }
          if (!hasCorrect) {
            System.err.println("correct label missing "+correctLabel+" predicate "+predNode+" id "+qid);
          }

          argNo++;
        }

      }
      catch (Exception ex) {
        ex.printStackTrace();
      }


    }

  }

  public static void main(String[] args) throws IOException
  {
    FlatClassificationTrainer trainer = new FlatClassificationTrainer();

    // Index of the first input file; flags before it are consumed.
    int start = 0;
    // optional flags precede the input files
    int numFiles = 3;
    // The last three arguments are never read as flags, so with three or fewer arguments all of
    // them are input files. For example, "-poly2 a.txt b.txt c.txt" sets POLY2 and then processes
    // three files. Parsing stops at the first unknown argument, which becomes the first file.
    if (args.length > numFiles) {
      while (start < args.length-numFiles) {
        if (args[start].equals("-poly2")) {
          trainer.POLY2 = true;
          start++;
        }
        else if (args[start].equals("-poly3")) {
          trainer.POLY3 = true;
          start++;
        }
        else if (args[start].equals("-frame")) {
          trainer.addWholeSubcat = true;
          start++;
        }
        else if (args[start].equals("-feb04")) {
          // These flags change static settings in AnnotationUtils, so they affect how every later
          // annotation is read.
          AnnotationUtils.FEB_VERSION = true;
          start++;
        }
        else if (args[start].equals("-mode")) {
          AnnotationUtils.CORE_ONLY = false;
          AnnotationUtils.ARGM_PLUS = true;
          start++;
        }
        else if (args[start].equals("-mod")) {
          AnnotationUtils.CORE_ONLY = false;
          start++;
        }
        else if (args[start].equals("-extended")) {
          // use the extended feature set
          trainer.BASELINE = false;
          start++;
        }
        else {
          break;
        }
      }
    }
    System.err.println("start is "+start);
    for (int i=start; i<args.length; i++) {
      // Each input path must contain a '.'; the part before the last one names the outputs, so
      // train.txt yields train.svm and train.info.
      String prefix = args[i].substring(0, args[i].lastIndexOf('.'));
      PrintStream out = new PrintStream(new FileOutputStream(prefix+".svm"));
      PrintStream saveInfo = new PrintStream(new FileOutputStream(prefix+".info"));
      trainer.getTrainingFile(args[i], out, saveInfo);
      out.close();
      saveInfo.close();
    }

  }
}
