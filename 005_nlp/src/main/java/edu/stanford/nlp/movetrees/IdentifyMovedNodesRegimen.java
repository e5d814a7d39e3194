/*
 * Wires the move-identification training and testing processors to a head finder, treebank
 * properties and tree normalizer, and runs a train-then-test experiment from the command line. The
 * no-argument constructor sets English Penn defaults, and the three-argument one calls it and then
 * overwrites them. main picks English or Negra settings and sets a feature-count threshold. It
 * then loads training and test trees by file-number ranges, trains, tests, and passes the
 * collected test results to WholeShebang for evaluation.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.io.NumberRangesFileFilter;
import edu.stanford.nlp.trees.BobChrisTreeNormalizer;
import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.trees.Treebank;
import edu.stanford.nlp.trees.international.negra.NegraHeadFinder;
import edu.stanford.nlp.trees.international.negra.NegraPennTreeNormalizer;
import edu.stanford.nlp.util.Pair;
import edu.stanford.nlp.util.Timing;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Classification regimen for identifying which nodes of a tree have been moved.
 */
class IdentifyMovedNodesRegimen extends AbstractClassificationRegimen<String,String,String> {


  private static final long serialVersionUID = -7695261117480557968L;
  /**
   * Defaults to a Collins head finder; the three-argument constructor replaces it.
   */
  HeadFinder hf = new CollinsHeadFinder();
  TreeNormalizer tn;

  /**
   * Calls the no-argument constructor first so its defaults exist, then replaces them; tp is set
   * through setTreebankProperties rather than by direct assignment.
   */
  public IdentifyMovedNodesRegimen(HeadFinder hf, TreebankProperties<String,String> tp, TreeNormalizer tn) {
    this();
    this.hf = hf;
    setTreebankProperties(tp);
    this.tn = tn;
  }
  
  public IdentifyMovedNodesRegimen() {
    tp = new EnglishPennTreebankProperties();
    tn = new BobChrisTreeNormalizer();
  }

  /**
   * Builds a new training processor on each call, configured from tp: relocation and prunable
   * types, punctuation tags as a filter, the head finder and the move-node feature collector. A
   * summary is printed on every call.
   */
  public ExampleProcessor<String,String> trainingProcessor() {
    IdentifyMovedNodesTrainingProcessor<String> intp = new IdentifyMovedNodesTrainingProcessor<String>(tn, tp.relocationTypes(), tp.relocationPrunableTypes());
    intp.makePunctuationFilter(tp.treebankLanguagePack().punctuationTags());
    intp.setHeadFinder(hf);
    intp.setFeatureCollector(tp.identifyMovedNodeFeatureCollector());
    intp.printSummary();
    return intp;
  }

  /**
   * Same setup as the training processor, without the summary and with an evaluation name; the
   * classifier is not set here.
   */
  public TestingProcessor<String,String> testingProcessor() {
    IdentifyMovedNodesTestingProcessor<String> intp = new IdentifyMovedNodesTestingProcessor<String>(tn, tp.relocationTypes(), tp.relocationPrunableTypes());
    intp.makePunctuationFilter(tp.treebankLanguagePack().punctuationTags());
    intp.setEvalName("moved nodes");
    intp.setHeadFinder(hf);
    intp.setFeatureCollector(tp.identifyMovedNodeFeatureCollector());
    return intp;
  }


  /**
   * Expects args[0] and args[2] to be the training and test paths, and args[1] and args[3]
   * number-range strings for the file filter. The flags -negra, -verbose and -three are looked up
   * anywhere in the argument list; fewer than four arguments makes the array indexing throw.
   */
  public static void main(String args[]) {
    long startTime = System.currentTimeMillis();
    List<String> argList = Arrays.asList(args);
    System.out.println("Starting IdentifyMovedNodesRegimen with arguments " + argList);

    // Used only to supply relocation types to the final evaluation; it is replaced together with
    // the regimen when -negra is given.
    EmptiesProcessor<String> ep = new EnglishPennTreebankEmptiesProcessor();
    IdentifyMovedNodesRegimen regimen;
    if (argList.contains("-negra")) {
      System.out.println("### Working with NEGRA settings...");
      regimen = new IdentifyMovedNodesRegimen(new NegraHeadFinder(), new NegraPennTreebankProperties(), new NegraPennTreeNormalizer());
      ep = new NegraPennTreebankEmptiesProcessor();
    } else {
      regimen = new IdentifyMovedNodesRegimen(new CollinsHeadFinder(), new EnglishPennTreebankProperties(), new BobChrisTreeNormalizer());
    }
    if (argList.contains("-verbose")) {
      WholeShebang.verbose = true;
      IdentifyMovedNodesTestingProcessor.verbose = true;
    }

    TreesClassifier<String,String> tc = new TreesClassifier<String,String>(regimen);
    // The threshold is set through a static method, not on tc; -three gives 3, otherwise 4.
    if (argList.contains("-three")) {
      TreesClassifier.setFeatureCountThreshold(3);
    } else {
      TreesClassifier.setFeatureCountThreshold(4);
    }

    Treebank trainTrees = tc.memoryTreebank();
    Treebank testTrees = tc.memoryTreebank();

    Timing.startTime();

    trainTrees.loadPath(args[0], new NumberRangesFileFilter(args[1],true));
    tc.train(trainTrees);
    Timing.tick(" Finished training ");

    testTrees.loadPath(args[2], new NumberRangesFileFilter(args[3],true));
    tc.test(testTrees);
    Timing.tick(" Finished testing ");

    // Each test tree maps to a pair of its root and the nodes guessed as moved, as filled in by
    // the testing processor's processNode.
    Map<Tree,Pair<Tree,Collection<Tree>>> testMap = tc.getTestResults();
    WholeShebang.identifyMovedNodeEval(testTrees, testMap,ep.relocationTypes());

    long elapsedTime = System.currentTimeMillis() - startTime;
    System.out.println("End of program.  Total elapsed time: " + elapsedTime);
  }

}
