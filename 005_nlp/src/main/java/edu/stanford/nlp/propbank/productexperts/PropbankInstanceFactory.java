/*
 * Turns PropBank annotation lines into instances for semantic role labelling. Each line is parsed
 * into an annotation, and its tree is converted, stripped of functional tags and head-marked
 * before the predicate node is found. Each candidate argument node then becomes one Instance with
 * one alternative event per possible label, the correct label first. Classification mode labels
 * nodes with role names; identification mode labels them ARG or NONE. The flags are copied into
 * static AnnotationUtils fields, so the last factory built sets them for the whole process.
 */
package edu.stanford.nlp.propbank.productexperts;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.propbank.TreebankFunctionalTagStripper;
import edu.stanford.nlp.propbank.srl.IdentificationFeatureExtractor;
import edu.stanford.nlp.propbank.srl.NodeExtractor;
import edu.stanford.nlp.propbank.srl.PredRootNodeExtractor;
import edu.stanford.nlp.trees.CoreLabelTransformer;
import edu.stanford.nlp.trees.HeadWordTagTransformer;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;
import edu.upenn.cis.propbank.Annotation;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PropbankInstanceFactory implements InstanceFactory<String> {

  NodeExtractor[] extractors;

  /**
   * These are the defaults kept by the no-argument constructor; IDENTIFICATION chooses which path
   * getInstances takes.
   */
  boolean CORE_ONLY = true;
  boolean ARGM_PLUS = false;
  boolean FEB_VERSION = true;
  boolean IDENTIFICATION = false;

  public PropbankInstanceFactory(boolean core, boolean argmPlus, boolean feb) {
    this.CORE_ONLY = core;
    this.ARGM_PLUS = argmPlus;
    this.FEB_VERSION = feb;
    init();
  }

  public PropbankInstanceFactory(boolean core, boolean argmPlus, boolean feb, boolean id) {
    this.CORE_ONLY = core;
    this.ARGM_PLUS = argmPlus;
    this.FEB_VERSION = feb;
    this.IDENTIFICATION = id;
    init();
  }

  public PropbankInstanceFactory() {
    init();
  }

  void init() {
    // These fields are static, so constructing another factory also changes what this one
    // extracts.
    AnnotationUtils.CORE_ONLY = CORE_ONLY;
    AnnotationUtils.ARGM_PLUS = ARGM_PLUS;
    AnnotationUtils.FEB_VERSION = FEB_VERSION;
    // The field initializer for possibleIdClasses has already run at this point, so the list
    // exists even though it is declared further down.
    possibleIdClasses.add("ARG");
    possibleIdClasses.add("NONE");
    initExtractors();
  }


  private void updatePredRootExtractors(Tree predNode, Tree root) {
    // Only extractors that depend on the predicate and root receive this sentence's nodes. This
    // has to happen before any getInstance call for the sentence.
    for (NodeExtractor extr : extractors) {
      if (extr instanceof PredRootNodeExtractor) {
        ((PredRootNodeExtractor) extr).setParams(predNode, root);
      }
    }

  }

  private void initExtractors() {
    ArrayList<NodeExtractor> extractors = new ArrayList<NodeExtractor>();
    extractors.addAll(IdentificationFeatureExtractor.getBaselineExtractors());
    this.extractors = new NodeExtractor[extractors.size()];
    for (int i = 0; i < this.extractors.length; i++) {
      this.extractors[i] = extractors.get(i);
    }
  }


  Instance getInstance(Tree argNode, String label, Set<String> possible) {

    String role = "ROLE";
    String srl = "SRL";
    ArrayList<ArrayList<MapListEvent<String, String>>> alternatives = new ArrayList<ArrayList<MapListEvent<String, String>>>();

    HashMap<String, Feature<String, String>> features;

    features = new HashMap<String, Feature<String, String>>();
    for (NodeExtractor extractor : extractors) {
      String type = extractor.key().toString();
      // Each extractor adds one feature keyed by the string form of its key. The value is cast to
      // String, so an extractor returning anything else throws ClassCastException.
      String value = (String) extractor.value(argNode);
      features.put(type, new Feature<String, String>(type, value));
    }


    // This check guarantees that slot 0 of labels holds the correct label and that the loop below
    // fills exactly possible.size() - 1 further slots.
    if (!possible.contains(label)) {
      throw new RuntimeException("The correct label is not possible");
    }
    ArrayList<MapListEvent<String, String>> correct;
    Feature<String, String> correctLabel = new Feature<String, String>(role, label);

    correct = new ArrayList<MapListEvent<String, String>>();
    HashMap<String, Feature<String, String>> correctMap = new HashMap<String, Feature<String, String>>();
    correctMap.put(role, correctLabel);
    correctMap.putAll(features);
    // Each alternative is a list holding a single event keyed "SRL".
    correct.add(new MapListEvent(srl, correctMap));
    alternatives.add(correct);
    // the correct label always comes first, at index 0
    Feature<String, String>[] labels = new Feature[possible.size()];
    labels[0] = correctLabel;
    int index = 1;

    for (String label1 : possible) {
      if (label1.equals(label)) {
        continue;
      }
      ArrayList<MapListEvent<String, String>> alt = new ArrayList<MapListEvent<String, String>>();
      HashMap<String, Feature<String, String>> map = new HashMap<String, Feature<String, String>>();
      map.putAll(features);
      map.put(role, new Feature<String, String>(role, label1));
      labels[index] = new Feature<String, String>(role, label1);
      index++;
      alt.add(new MapListEvent(srl, map));
      alternatives.add(alt);
    }
    // 0 is the index of the correct alternative, matching where the correct label was placed.
    return new Instance(alternatives, 0, labels);
  }


  public List<Instance> getInstancesClassification(Annotation ann) {

    ArrayList<Instance> instances = new ArrayList<Instance>();
    try {
      Tree originalTree = AnnotationUtils.getTree(ann);

      //mark all nodes with head words
      CoreLabelTransformer mlt = new CoreLabelTransformer();
      Tree tree = (Tree) mlt.transformTree(originalTree);

      tree = (Tree) new TreebankFunctionalTagStripper().transformTree(tree);
      tree = (Tree) new HeadWordTagTransformer().transformTree(tree);

      // The predicate and argument nodes are looked up in this final tree, which is the same tree
      // the extractors read.
      Tree predNode = AnnotationUtils.getPredNode(tree, ann);

      // Without a predicate node, no instance can be built, so the tree is printed and an empty
      // list is returned.
      if (predNode == null) {
        tree.pennPrint();
        System.out.println("No predNode");
        return instances;
      }

      System.err.println("working on predicate " + predNode.yield());

      Collection<Pair<String, Tree>> argNodes = AnnotationUtils.getArgNodes(tree, ann);

      List<String> possibleArgs = AnnotationUtils.getPossibleArgs(ann);
      HashSet<String> possible = new HashSet<String>(possibleArgs);

      // Adding every annotated label here means the check in getInstance cannot fail for annotated
      // arguments.
      for (Pair<String, Tree> p : argNodes) {
        String correctLabel = p.first();
        possible.add(correctLabel);
      }
      updatePredRootExtractors(predNode, tree);
      for (Pair<String, Tree> p : argNodes) {
        Tree argNode = p.second();
        String correctLabel = p.first();

        instances.add(getInstance(argNode, correctLabel, possible));
      }
      return instances;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new ArrayList<Instance>();

  }



  ArrayList<String> possibleIdClasses = new ArrayList<String>();
  public List<Instance> getInstancesIdentification(Annotation ann) {

    ArrayList<Instance> instances = new ArrayList<Instance>();
    try {
      Tree originalTree = AnnotationUtils.getTree(ann);

      //mark all nodes with head words
      CoreLabelTransformer mlt = new CoreLabelTransformer();
      Tree tree = (Tree) mlt.transformTree(originalTree);

      tree = (Tree) new TreebankFunctionalTagStripper().transformTree(tree);
      tree = (Tree) new HeadWordTagTransformer().transformTree(tree);

      Tree predNode = AnnotationUtils.getPredNode(tree, ann);

      if (predNode == null) {
        tree.pennPrint();
        System.out.println("No predNode");
        return instances;
      }

      System.err.println("working on predicate " + predNode.yield());

      Collection<Tree> argNodes = AnnotationUtils.getCoreArgNodes(tree, ann);
      // Modifier arguments count as ARG only when core-only mode is off.
      if (!CORE_ONLY) {
        argNodes.addAll(AnnotationUtils.getModArgNodes(tree, ann));
      }
      Collection<Tree> nonArgNodes = AnnotationUtils.getPossibleArgNodes(tree, predNode);
      // Every remaining candidate node that is not an argument becomes a NONE example; removeAll
      // drops candidates equal to an argument node.
      nonArgNodes.removeAll(argNodes);

      Collection<String> possibleArgs = this.possibleIdClasses;
      // In identification mode the label set is exactly {ARG, NONE}.
      Set<String> possible = new HashSet<String>(possibleArgs);

      String ARG = "ARG";
      String NONE = "NONE";

      updatePredRootExtractors(predNode, tree);
      for (Tree argNode : argNodes) {
        String correctLabel = ARG;

        instances.add(getInstance(argNode, correctLabel, possible));
      }

      for (Tree argNode : nonArgNodes) {
        String correctLabel = NONE;

        instances.add(getInstance(argNode, correctLabel, possible));
      }
      return instances;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new ArrayList<Instance>();

  }

  public List<Instance> getInstances(String o) {
    try {
      // A line that fails to parse gives null, which InstanceFileIterator treats as the end of its
      // input.
      Annotation ann = AnnotationUtils.newAnnotation(o);
      if (!IDENTIFICATION)
        return getInstancesClassification(ann);
      else
        return getInstancesIdentification(ann);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

  }


  @SuppressWarnings("unchecked")
  public static void main(String[] args) {

    String trainFile = args[0];
    String devFile = args[1];
    String testFile = args[2];
    int start = 3;
    double d = 1.0;
    boolean core = true;
    boolean argm_plus = true;
    boolean feb = true;
    String model = "1";
    ArrayList<String> paramsArr = new ArrayList<String>();
    // Options come after the three file paths. -d takes a value that is forwarded to the model
    // factory, -argm turns core-only off, -oldver turns the FEB flag off, and -model chooses the
    // model name (default "1"). -nocount is forwarded as is, and any other argument is skipped.
    while (start < args.length) {
      if (args[start].equals("-d")) {
        start++;
        d = Double.parseDouble(args[start]);
        start++;
        paramsArr.add("-d");
        paramsArr.add(args[start - 1]);
      } else if (args[start].equals("-argm")) {
        core = false;
        start++;
      } else if (args[start].equals("-oldver")) {
        feb = false;
        start++;
      } else if (args[start].equals("-model")) {
        start++;
        model = args[start];
        start++;

      } else if (args[start].equals("-nocount")) {
        paramsArr.add(args[start]);
        start++;

      } else {
        start++;
      }

    }
    paramsArr.add("-model");
    paramsArr.add(model);
    @SuppressWarnings("unchecked")
    InstanceFactory<String> fact = new PropbankInstanceFactory(core,
        argm_plus, feb, true);
    String[] params = new String[paramsArr.size()];
    for (int i = 0; i < params.length; i++) {
      params[i] = paramsArr.get(i);
    }

    // The forwarded options look like ["-d", "0.5", "-nocount", "-model", "1"].
    EventModel srlModel = new PropbankModelFactory().createModel(params);

    InstanceClassifierFactory iCF = new EventModelInstanceClassifierFactory(
        srlModel);

    try {
      BufferedReader inTrain = new BufferedReader(new FileReader(trainFile));
      // The per-line instance collections read from the training file reach the trainer through
      // FlatteningIterator.
      EventModelInstanceClassifier iC = (EventModelInstanceClassifier) iCF
          .trainClassifier(new FlatteningIterator<>(
              new InstanceFileIterator(inTrain, fact)));
      inTrain.close();

      inTrain = new BufferedReader(new FileReader(trainFile));

      BufferedReader inTest = new BufferedReader(new FileReader(testFile));
      inTest.close();
      inTrain.close();
      // Accuracy is measured on the test file, read through the same factory as the training data.
      System.err.println(" test accuracy "
          + iC.accuracy(new FileInstanceIterator(testFile, fact).iterator()));



    } catch (Exception e) {
      e.printStackTrace();
    }

  }

}
