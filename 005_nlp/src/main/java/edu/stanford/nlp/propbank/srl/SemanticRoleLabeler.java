package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.math.SloppyMath;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.propbank.TreebankFunctionalTagStripper;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.trees.CoreLabelTransformer;
import edu.stanford.nlp.trees.HeadWordTagTransformer;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;
import edu.upenn.cis.propbank.Annotation;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Applies semantic role labeling using a flat identification model and a flat classification model.
 *
 * @see AnnotationUtils
 */
public class SemanticRoleLabeler {
  
  FlatModel idModel;
  FlatModel classModel;
  
  boolean testing = false;
  JointRerankTrainer jointIdRerankTrainer = null;
  Map<Tree, String> coreArgumentMap, modArgumentMap, argumentMap;
  Annotation ann = null;
  
  int topN; // for rerank factorings
  int[] idRankCounts, idRankCoreCounts; // for rerank factorings
  
  /** 
   * Sets the gold annotation and turns on testing mode, so that the rank of the
   * correct argument set among the reranked candidates is counted.
   */
  public void setAnnotation(Annotation ann) {
    this.ann = ann;
    testing = true;
  }
  
  public SemanticRoleLabeler(FlatModel flatIdModel, FlatModel flatClassModel) {
    this(flatIdModel, flatClassModel, 5);
  }
  
  public SemanticRoleLabeler(FlatModel flatIdModel, FlatModel flatClassModel, int topN) {
    this.topN = topN;
    // One slot past topN counts predicates whose correct argument set is not among the candidates,
    // so both arrays hold topN+1 entries.
    idRankCounts = new int[topN+1];
    idRankCoreCounts = new int[topN+1];
    
    idModel = flatIdModel;
    classModel = flatClassModel;
  }
  
  /** Loads the two models from two paths 
   * 
   * @param flatIdModel path to flat id identification model
   * @param flatClassModel path to flat classification model
   */
  public SemanticRoleLabeler(String flatIdModel, String flatClassModel) {
    topN = 5;
    idRankCounts = new int[topN+1];
    idRankCoreCounts = new int[topN+1];
    try {
      // Loads the two serialized models 
      ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(flatIdModel)));
      idModel = (FlatModel) ois.readObject();
      ois.close();
      ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(flatClassModel)));
      classModel = (FlatModel) ois.readObject();
      ois.close();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  /** Generates the top N argument sets for the predicate and, in testing mode, records
   * the rank of the correct set. Currently always returns null.
   */
  public Map<Tree,String> labelPredicateArguments(Tree tree, Tree predNode) {
    idModel.setParams(tree, predNode);
    classModel.setParams(tree, predNode);
    idModel.labelTree();
    List<Pair<Map<Tree,String>,Double>> idRerank = RerankingUtil.generateTopNArgumentNodes(tree, topN, true);
    int correctIndex = -1;
    int totalCorrect = 0, totalCoreCorrect = 0;
    if (testing) {
      Map coreMap = AnnotationUtils.getCoreArgMap(tree, ann);
      // argumentMap is the same map object as the core map, so the putAll below adds the modifier
      // arguments to it as well.
      argumentMap = coreMap;
      if (!AnnotationUtils.CORE_ONLY) {
        argumentMap.putAll(AnnotationUtils.getModArgMap(tree, ann));
      }
      int i = 0;
      // Only the first topN candidates are searched, and fewer if the reranker returned fewer
      // sets.
      for (i = 0; i < topN && i<idRerank.size(); i++) {
        Pair<Map<Tree,String>,Double> p = idRerank.get(i);
        Collection<Tree> nodes = ((Map<Tree,String>) p.first()).keySet();
        // A match compares only the set of argument nodes, not their labels, so a candidate with
        // the right nodes but wrong labels still counts as correct.
        if (nodes.equals(argumentMap.keySet())) {
          correctIndex = i;
          break;
        }
      }
      // A miss (correctIndex -1) is counted in the last slot; with topN 5 that is index 5, printed
      // as rank 6.
      idRankCounts[correctIndex == -1 ? idRankCounts.length -1 : correctIndex]++;
    }
    // go through the top N argument sets and collect the labels left and right of the predicate
    
    List<Pair<Map<Tree,String>,Double>> allArgMaps = new ArrayList<>();
    
    // Left and right label arrays are built for every candidate set, but they are not used yet, so
    // this loop has no effect on the result.
    for (int i = 0; i < idRerank.size(); i++) {
      Pair pair = idRerank.get(i);
      Map<Tree,String> map = (Map<Tree,String>) pair.first();
      double idscore = ((Double) pair.second()).doubleValue();
      Tree[] nodes = map.keySet().toArray(new Tree[map.keySet().size()]);
      Pair<Tree[],Tree[]> leftRightPair = AnnotationUtils.getLeftRightArgArrays(nodes, tree, predNode);
      Tree[] leftNodes = leftRightPair.first(), rightNodes = leftRightPair.second();

      // take the label of each node from the argument set
      Object[] leftLabels = new Object[leftNodes.length];
      Object[] rightLabels = new Object[rightNodes.length];
      for (int j = 0; j < leftRightPair.first().length; j++) {
        leftLabels[j] = map.get(leftNodes[j]);
      }

      for (int j = 0; j < leftRightPair.second().length; j++) {
        rightLabels[j] = map.get(rightNodes[j]);
      }
      // TODO need to use double checking/scoring here
    }
    return null;
  }
  
  /** 
   * Loads an annotation file and the actual trees, and identifies and classifies the nodes
   * jointly, using the joint model at jointIdClsPath.
   */
  public void testTopNFileExact(String annFile, String jointIdClsPath, int top, double weight, String outRoot) throws FileNotFoundException {
    IdentifierAndLabeler iAndL = new JointIdClsIdentifierAndLabeler(idModel, classModel, jointIdClsPath, 2.0, true, top, weight);
    // The top count and the weight are appended to the output prefix; top 15 and weight 1.0 give
    // "top15wt1.0".
    outRoot = outRoot + "top" + top + "wt" + weight;
    iAndL.testTop(annFile, top, outRoot);
  }
  
  
  /** 
   * Loads an annotation file and the top parse trees, and identifies and classifies the nodes
   * jointly, using the joint model at jointIdClsPath.
   */
  public void testTopNFileExactTopKTrees(String annFile, String jointIdClsPath, int top, double weight, String outRoot, String topnTreebankRoot, int topTrees) throws FileNotFoundException {
    IdentifierAndLabeler iAndL = new JointIdClsIdentifierAndLabeler(idModel, classModel, jointIdClsPath, 2.0, true, top, weight);
    outRoot = outRoot + "top" + top + "wt" + weight;
    iAndL.testTopTopNTrees(annFile, topnTreebankRoot, top, topTrees, outRoot);
  }

  /** 
   * Loads an annotation file and the actual trees, and classifies the nodes with the flat models,
   * without allowing overlapping arguments.
   */
  public void testTopNFileExact(String annFile) throws FileNotFoundException {
    testTopNFileExact(annFile, false);
  }

  /** 
   * Loads an annotation file and the actual trees, and classifies the nodes with the flat models,
   * using the top 15 and a threshold of 0.
   */
  public void testTopNFileExact(String annFile, boolean allowOverlaps) throws FileNotFoundException {
    testTopNFileExact(annFile, allowOverlaps, 15, 0.0, "/tmp/flat");
  }
  
  /** 
   * Loads an annotation file and the top parse trees, and identifies and classifies the nodes
   * with the flat models.
   */
  public void testTopNFileExactTopKTrees(String annFile, boolean allowOverlaps, int topBase, double thresh, String outRoot, String topnTreebankRoot, int topTrees) throws FileNotFoundException {
    IdentifierAndLabeler iAndL = new FlatExactIdAndLabeler(idModel, classModel, false, thresh);
    ((FlatExactIdAndLabeler) iAndL).allowOverlaps = allowOverlaps;
    iAndL.testTopTopNTrees(annFile, topnTreebankRoot, topBase, topTrees, outRoot);
  }
  
  /** 
   * Loads an annotation file and the actual trees, and identifies and classifies the nodes
   * with the flat models.
   */
  public void testTopNFileExact(String annFile, boolean allowOverlaps, int topBase, double thresh, String outRoot) throws FileNotFoundException {
    IdentifierAndLabeler iAndL = new FlatExactIdAndLabeler(idModel, classModel, false, thresh);
    ((FlatExactIdAndLabeler) iAndL).allowOverlaps = allowOverlaps;
    iAndL.testTop(annFile, topBase, outRoot);
  }
  
  /** 
   * Loads a file with the annotation/parses and assigns probabilities to each argument using
   * both flat id and flat cls 
   */
  public void testTopNFile(String annFile, int topNId, double weightId, double threshold, boolean normalize) throws FileNotFoundException {
    Identifier fI = new FlatIdentifier(idModel, true, topNId, false, threshold, normalize);
    FlatSemanticLabeler fL = new FlatSemanticLabeler(classModel);
    IdentifierAndLabeler iAndL = new IdentifierAndLabeler(fI,fL, AnnotationUtils.CORE_ONLY, AnnotationUtils.ARGM_PLUS,weightId);
    iAndL.testTop(annFile, 20);
  }
  /** 
   * Loads a file with the annotation/parses and assigns probabilities to each argument using
   * both flat id and joint cls 
   */
  public void testTopNFlatIdJointClassifier(String jPath, String basePath, String annFile, int topNId, int topNBase, boolean normalize, double idWeight) throws FileNotFoundException {
    Identifier fI = new FlatIdentifier(idModel, true, topNId, false);
    SemanticLabeler fL = new JointSemanticLabeler(jPath, basePath, 2.0, false, topNBase, normalize);
    IdentifierAndLabeler iAndL = new IdentifierAndLabeler(fI,fL, AnnotationUtils.CORE_ONLY, AnnotationUtils.ARGM_PLUS,idWeight);
    iAndL.test(annFile);
  }
  
  public void testTopNOracleIdJointClassifier(String jPath, String basePath, String annFile, int topN) throws FileNotFoundException {
    Identifier fI = new OracleIdentifier();
    SemanticLabeler fL = new JointSemanticLabeler(jPath, basePath, 2.0, false, topN, false);
    IdentifierAndLabeler iAndL = new IdentifierAndLabeler(fI,fL,AnnotationUtils.CORE_ONLY,AnnotationUtils.ARGM_PLUS,1.0);
    iAndL.test(annFile);
  }
  
  public void testTopNOracleIdFlatClassifier(String annFile) throws FileNotFoundException {
    Identifier fI = new OracleIdentifier();
    FlatSemanticLabeler fL = new FlatSemanticLabeler(classModel);
    IdentifierAndLabeler iAndL = new IdentifierAndLabeler(fI,fL,AnnotationUtils.CORE_ONLY,AnnotationUtils.ARGM_PLUS,1.0);
    iAndL.test(annFile);
  }
  
  public void testTopNJointIdJointClassifier(String jIdPath, String baseIdPath, String jPath, String basePath, String annFile, int topNId, int topNBase, boolean normalizeId, boolean normalizeCls, double idWeight) throws FileNotFoundException {
    Identifier fI = new JointIdentifier(jIdPath, baseIdPath, 2.0, false, topNId, normalizeId);
    SemanticLabeler fL = new JointSemanticLabeler(jPath, basePath, 2.0, false, topNBase, normalizeCls);
    IdentifierAndLabeler iAndL = new IdentifierAndLabeler(fI,fL,AnnotationUtils.CORE_ONLY,AnnotationUtils.ARGM_PLUS,idWeight);
    iAndL.test(annFile);
  }
  
  /** 
   * Loads a file with the annotation/parses and assigns probabilities to each argument using
   * both joint id and flat cls 
   */
  public void testTopNFileJ(String jPath, String basePath, String annFile, int topN, double weightId, boolean normalize) throws FileNotFoundException {
    Identifier fI = new JointIdentifier(jPath, basePath, 2.0, false, topN, normalize);
    FlatSemanticLabeler fL = new FlatSemanticLabeler(classModel);
    IdentifierAndLabeler iAndL = new IdentifierAndLabeler(fI,fL, AnnotationUtils.CORE_ONLY, AnnotationUtils.ARGM_PLUS,weightId);
    iAndL.test(annFile);
  }  

  /** Loads an annotation file and prints statistics out; thresholding is done independently, this is not a bayesian model */
  public void testSimpleFile(String annFile, double threshId, double threshCls, boolean oracleIdentification) {
    ClassicCounter confusions = new ClassicCounter();
    int numArgs = 0, numArgsOutside = 0, numClsArgs = 0;
    try {
      BufferedReader in = new BufferedReader(new FileReader(annFile));
      String line = null;
      int sentences = 0;
      while ((line = in.readLine()) != null) {
        Annotation ann = AnnotationUtils.newAnnotation(line);
        Tree tree = AnnotationUtils.getTree(ann);
        tree = new CoreLabelTransformer().transformTree(tree);
        tree = new TreebankFunctionalTagStripper().transformTree(tree);
        tree = new HeadWordTagTransformer().transformTree(tree);
        Tree predNode = AnnotationUtils.getPredNode(tree, ann);
        idModel.setParams(tree, predNode);
        classModel.setParams(tree, predNode);
        Collection nodes = AnnotationUtils.getPalmerSet(tree, predNode);
        Collection allNodes = AnnotationUtils.getPossibleArgNodes(tree, predNode);
        Map<Tree,String> map = AnnotationUtils.getCoreArgMap(tree, ann);
        HashMap guessedMap = new HashMap();
        numArgs += map.keySet().size();
        for (Iterator it = allNodes.iterator(); it.hasNext();) {
          Tree node = (Tree) it.next();
          Object guess = "NONE";
          Object correct = "NONE";
          if (map.containsKey(node)) {
            correct = map.get(node);
          }
          if (nodes.contains(node)) {
            // threshold from identifier
            Counter scores = idModel.scoresOf(node);
            double argScore = scores.getCount("ARG"), noneScore = scores.getCount("NONE");
            // Converts the two log scores into a normalized probability of ARG; with log scores 0
            // and 0 this gives exp(0 - log 2) = 0.5, which is then compared with threshId.
            argScore = Math.exp(argScore - SloppyMath.logAdd(argScore, noneScore));

            // In oracle mode the gold annotation decides which nodes reach the classifier, and
            // threshId is ignored.
            if ((oracleIdentification && !(correct.equals("NONE"))) || 
              (!oracleIdentification && argScore >= threshId)) {
              Counter cScores = classModel.scoresOf(node);
              Object label = Counters.argmax(cScores);
              double scoreLabel = cScores.getCount(label);
              double total = FlatModel.logSum(cScores);
              // The argmax label's log score is normalized the same way, so threshCls is compared
              // with a probability between 0 and 1.
              scoreLabel = Math.exp(scoreLabel - total);

              // A node that passes identification but whose best label falls below threshCls stays
              // NONE and is left out of guessedMap.
              if (scoreLabel >= threshCls) {
                guess = label;
                numClsArgs ++;
              }
              if (!guess.equals("NONE"))
                guessedMap.put(node, guess);
            }
          } else {
            guess = "NONE";
            if (!correct.equals("NONE")) {
              numArgsOutside ++;
            }
          }
          // Every candidate node adds one (correct, guess) pair, including NONE/NONE pairs, and
          // these feed the printed statistics.
          confusions.incrementCount(new Pair(correct, guess));
        }
        System.err.println(sentences + " " + AnnotationUtils.toString(tree, predNode, map, guessedMap));
        sentences++;
      }
      in.close();
      ClassificationProgTrainer.printStatistics(confusions);
      System.err.println("total number of args " + numArgs+" outside palmer set "+numArgsOutside+" classified as args "+numClsArgs);
      System.err.println("results for "+threshId+" "+threshCls+" "+oracleIdentification);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public Map<Tree,Map<Tree,String>> labelAllPredicates(Tree t) {
    // The result map holds its predicate nodes weakly, so an entry can vanish once nothing else
    // refers to that node. Every value is null, since labelPredicateArguments returns null.
    Map<Tree,Map<Tree,String>> predArgLabelMap = new WeakHashMap<>();
    for (Tree node : t) {
      // Only preterminals (depth 1) with a tag of VB plus exactly one more character, such as VBD
      // or VBZ, are treated as predicates; a bare VB does not match.
      if (node.depth() == 1 && node.label().value().matches("VB.")) {
        Map<Tree,String> m = labelPredicateArguments(t, node);
        predArgLabelMap.put(node, m);
      }
    }
    return predArgLabelMap;
  }
    
  public static void main(String[] args) throws Exception {
    String idPrefix = args[0], classPrefix = args[1], jointIdPrefix = args[2], jointClsPrefix = args[3];
    String jointIdClsPrefix = args[4];
    String annFile = args[5];
    String topnTreebankFile = null;
    int topTrees = 1;
    
    System.out.println("Called with arguments ");
    for (int j = 0; j < args.length; j++) { System.err.print(args[j]+"\t"); }
    System.err.println();
     
    // FEB_VERSION is reset before the options are parsed, so it is true only when -feb04 is given.
    AnnotationUtils.FEB_VERSION = false;

    String outRoot = null;
    
    SemanticRoleLabeler srl = new SemanticRoleLabeler(new FlatModel(args[0]), new FlatModel(args[1]));

    boolean jointOnly = false, flatOnly = false, topn = false;
    
    // Options that take a value move start forward past it; such an option given last with no
    // value throws ArrayIndexOutOfBoundsException.
    for (int start = 6; start < args.length; start ++) {
      if (args[start].equals("-argm")) {
        AnnotationUtils.CORE_ONLY = false;
        AnnotationUtils.ARGM_PLUS = false;
      } else if (args[start].equals("-feb04")) {
        AnnotationUtils.FEB_VERSION = true;
      } else if (args[start].equals("-jointOnly")) {
        jointOnly = true;
      } else if (args[start].equals("-flatOnly")) {
        flatOnly = true;
      } else if (args[start].equals("-topTrees")) {
        // The value given with -topTrees is parsed but not used; the calls below pass fixed tree
        // counts of 5 and 1.
        start++;
        topTrees = Integer.parseInt(args[start]);
      } else if (args[start].equals("-topn")) {
        topn = true;
        start++;
        topnTreebankFile = args[start];
      } else if (args[start].equals("-o")) {
        start++;
        outRoot = args[start];
      } else if (args[start].equals("-argmplus")) {
        AnnotationUtils.CORE_ONLY = false;
        AnnotationUtils.ARGM_PLUS = true;
      } else {
        System.err.println("unknown option "+args[start]);
      }
    }
    
    int maxTop = 10;
    System.err.println("jointOnly "+jointOnly);
    if (!jointOnly) {
      if (!topn) {
        // When -o is missing, outRoot is null and the output paths start with the text "null".
        srl.testTopNFileExact(annFile, false, maxTop, 0.0, outRoot+"flatnooverlaps"); // << --- Flat id and classification
      } else {
        srl.testTopNFileExactTopKTrees(annFile, false, maxTop, 0.0, outRoot+"flatnooverlapstop"+5, topnTreebankFile, 5);
      }
    }
    if (flatOnly)
      return;
    if (!topn) {
      srl.testTopNFileExact(annFile, jointIdClsPrefix, 15, 1.0, outRoot+"jnt");// << -- Joint id and classification
    } else {
      srl.testTopNFileExact(annFile, jointIdClsPrefix, 15, 1.0, outRoot+"jnt");// << -- Joint id and classification
      srl.testTopNFileExactTopKTrees(annFile, jointIdClsPrefix, 15, 1.0, outRoot+"jnttop"+1, topnTreebankFile, 1);
    }
    // The program stops here, so nothing after this call runs.
    System.exit(0);
    for (int top = 5; top <= maxTop; top += 5 ) {
      srl.testTopNFileExact(annFile, jointIdClsPrefix, top, 0.5, outRoot);// << -- Joint id and classification
      srl.testTopNFileExact(annFile, jointIdClsPrefix, top, 1.0, outRoot);// << -- Joint id and classification
      srl.testTopNFileExact(annFile, jointIdClsPrefix, top, 1.5, outRoot);// << -- Joint id and classification     
    }
    System.exit(0);
    srl.testTopNFile(annFile, 5, 1.0, 0.0, false);// << -- top 5 flat id and flat cls
    srl.testTopNFile(annFile, 1, 1.0, 0.0, false);
    System.out.println("results were for flat id and flat classification tresh 0");
    
    srl.testTopNOracleIdFlatClassifier(annFile); // << -- Oracle id and flat cls
    System.out.println("results were for oracle id and flat classification");

    srl.testTopNFileJ(jointIdPrefix, idPrefix, annFile, 1, 1.0, true);
    System.out.println("results were for joint id top 1 and flat classification");
    srl.testTopNFileJ(jointIdPrefix, idPrefix, annFile, 3, 1.0, true); // << -- top 3 joint id and flat cls
    System.out.println("results were for joint id top 3 and flat classification");
    srl.testTopNJointIdJointClassifier(jointIdPrefix, idPrefix, jointClsPrefix, classPrefix, annFile, 1, 3, true, true, 1.0);
    System.out.println("results were for joint id top 1 and joint classification based top 3");
    srl.testTopNJointIdJointClassifier(jointIdPrefix, idPrefix, jointClsPrefix, classPrefix, annFile, 3, 3, true, true, 1.0); // << -- top 3 joint id and top 3 joint cls
    System.out.println("results were for joint id top 3 and joint classification based top 3");
    srl.testTopNJointIdJointClassifier(jointIdPrefix, idPrefix, jointClsPrefix, classPrefix, annFile, 4, 4, true, true, 1.0); // << -- top 4 joint id and top 4 joint cls
    System.out.println("results were for joint id top 4 and joint classification based top 4");

    try {
      BufferedReader in = new BufferedReader(new FileReader(annFile));
      for (;;) {
        String ln = in.readLine();
        if (ln == null)
          break;
        Annotation ann = AnnotationUtils.newAnnotation(ln);
        Tree tree = AnnotationUtils.getTree(ann);
        tree = new CoreLabelTransformer().transformTree(tree);
        tree = new TreebankFunctionalTagStripper().transformTree(tree);
        tree = new HeadWordTagTransformer().transformTree(tree);
        Tree predNode = AnnotationUtils.getPredNode(tree, ann);
        srl.setAnnotation(ann);
        srl.labelPredicateArguments(tree, predNode);
      }
      // testing becomes true as soon as setAnnotation is called for the first line, so this
      // summary prints only if the file had at least one line.
      if (srl.testing) {
        System.out.println("Id Rerank Summary");
        for (int k = 0; k < srl.idRankCounts.length; k++) {
          System.out.println(srl.idRankCounts[k]+ " at rank "+(k+1));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
