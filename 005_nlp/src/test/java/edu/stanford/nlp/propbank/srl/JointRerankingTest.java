/*
 * Runs TrainAll once for the whole class into a shared temporary folder, so every test reads the
 * same cls, id and joint models. Before each test the treebank property is set again and two
 * static AnnotationUtils flags are switched on; after each test they are put back and the caches
 * reset. The tests check the model files, that a failing training step stops TrainAll, that the
 * top flat assignments are sorted, that the reranker's best matches gold, that the rerank trainer
 * saves and reads back its model, and the repetition features of repeated labels.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.IntTuple;
import edu.stanford.nlp.util.Pair;
import edu.upenn.cis.propbank.Annotation;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * TrainAll trains the cls, id and joint models on the small treebank in child JVMs; the joint
 * reranker then labels the training predicates over the top flat assignments.
 */
public class JointRerankingTest {

  /**
   * A class rule, so the folder exists before trainAll runs and is kept until every test has used
   * the models.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Static because they are set in the static trainAll and read by each test.
   */
  static String dir;
  static File models;

  @BeforeClass
  public static void trainAll() throws Exception {
    // Treebank, propbank and frames all come from the folder holding train.ann.
    dir = new File(JointRerankingTest.class.getResource("train.ann").toURI()).getParent();
    System.setProperty("TREEBANKDIR", dir);
    System.setProperty("FRAMEDIR", dir + "/frames");
    models = new File(tmp.getRoot(), "models");
    // quietly runs the call; its return value is the printed text, which the
    // classification-reranker test checks.
    FlatPipelineTest.quietly(() -> TrainAll.main(new String[] {"--treebank", dir, "--propbank", dir,
        "--model-dir", models.getPath(), "--log-dir", tmp.getRoot().getPath() + "/log"}));
  }

  @Before
  public void setUp() {
    // Set again before every test so each one reads the resources folder whatever an earlier test
    // set.
    System.setProperty("TREEBANKDIR", dir);
    AnnotationUtils.CORE_ONLY = false;
    AnnotationUtils.ARGM_PLUS = true;
  }

  @After
  public void tearDown() {
    // Restores CORE_ONLY to true and ARGM_PLUS to false; being static, they would otherwise carry
    // into later tests.
    AnnotationUtils.CORE_ONLY = true;
    AnnotationUtils.ARGM_PLUS = false;
    AnnotationUtils.resetCaches();
  }

  @Test
  public void trainAllWritesEachModelFile() {
    for (String f : new String[] {"cls/train.ann.model.gz", "cls/train.ann.fe", "id/train.ann.model.gz",
        "id/train.ann.fe", "jic/jicdata/model.gz", "jic/jicdata/fe", "jic/jicdata/je"}) {
      // File.length is 0 for a missing file, so this also fails when a file was never written.
      assertTrue(f, new File(models, f).length() > 0);
    }
  }

  /** A training step that fails (no train.ann here) stops TrainAll instead of going on to the next. */
  @Test(expected = RuntimeException.class)
  public void trainAllStopsWhenATrainingStepFails() throws Exception {
    // A fresh empty folder has no train.ann, so the first training step fails.
    File empty = tmp.newFolder("empty");
    FlatPipelineTest.quietly(() -> TrainAll.main(new String[] {"--treebank", empty.getPath(), "--propbank",
        empty.getPath(), "--model-dir", empty.getPath() + "/models", "--log-dir", empty.getPath() + "/log"}));
  }

  /** "Sue bought a car in May": the ten best flat assignments, best first. */
  @Test
  public void topFlatAssignmentsOfOneSentenceComeBestFirst() throws Exception {
    // FlatModel takes the prefix shared by train.ann.model.gz and train.ann.fe; the id model goes
    // first, then the cls model.
    FlatExactIdAndLabeler flat = new FlatExactIdAndLabeler(new FlatModel(models + "/id/train.ann"),
        new FlatModel(models + "/cls/train.ann"));
    // Filled inside the lambda, which cannot assign a local variable.
    List<SortedSequenceAssignment> top = new ArrayList<SortedSequenceAssignment>();
    FlatPipelineTest.quietly(() -> {
      Pair<Tree, Tree> tp = sentence("train.treebank 1 2 gold buy.01 vn--a 0:1-ARG0 2:0-rel 3:1-ARG1 5:1-ARGM-TMP");
      // Asks for the ten best assignments, with an empty node-to-label map.
      top.addAll(flat.topAssignments(tp.first(), tp.second(), 10, new HashMap<Tree, String>()));
    });
    assertEquals(10, top.size());
    // Scores are non-increasing; equal scores are allowed.
    for (int i = 1; i < top.size(); i++) {
      assertTrue(top.get(i).score() <= top.get(i - 1).score());
    }
  }

  /** The reranked best assignment of every training predicate is its gold one; sampling draws from the same scores. */
  @Test
  public void rerankerPrefersTheGoldAssignmentOnTrainingData() throws Exception {
    // Same id and cls models as the flat labeler, plus the joint data prefix; the remaining
    // arguments are passed as they stand.
    JointIdClsIdentifierAndLabeler joint = new JointIdClsIdentifierAndLabeler(new FlatModel(models + "/id/train.ann"),
        new FlatModel(models + "/cls/train.ann"), models + "/jic/jicdata", 2.0, true, 10, 1.0);
    List<String> lines = Files.readAllLines(new File(dir, "train.ann").toPath());
    List<Map<Tree, String>> gold = new ArrayList<Map<Tree, String>>(), guess = new ArrayList<Map<Tree, String>>();
    List<Integer> samples = new ArrayList<Integer>();
    FlatPipelineTest.quietly(() -> {
      for (String line : lines) {
        Annotation ann = AnnotationUtils.newAnnotation(line);
        Pair<Tree, Tree> tp = sentence(line);
        gold.add(AnnotationUtils.getArgMap(tp.first(), ann));
        // mapLabels gives a node-to-label map, the same form as getArgMap, so the two lists can be
        // compared.
        guess.add(joint.bestAssignment(tp.first(), tp.second(), new HashMap<Tree, String>()).mapLabels());
      }
      // Samples from the sixth training line and keeps only the number of labelled nodes drawn.
      samples.add(joint.getSampler(sentence(lines.get(5)).first()).drawSample().size());
    });
    // List equality is in order, so every training predicate must match its gold map.
    assertEquals(gold, guess);
    assertEquals(Integer.valueOf(2), samples.get(0)); // wanted, join
  }

  /** Without -idcls the classification reranker is saved, then read back with the flat model it trained over. */
  @Test
  public void classificationRerankerIsReadBackWithItsBaseModel() throws Exception {
    File out = tmp.newFolder("jrt");
    String printed = FlatPipelineTest.quietly(() -> JointRerankTrainer.main(new String[] {models + "/cls",
        dir + "/train.ann", dir + "/test.ann", dir + "/test.ann", "-base", "-whseq", "-argpt", "-frame1",
        "-argmplus", "-top", "10", "-allCutoff", "1", "-o", out.getPath()}));
    // A model file must be written even though the run also reads it back.
    assertTrue(new File(out, "model.gz").length() > 0);
    assertTrue(printed, printed.contains("Overall accuracy correct 8 out of 9")); // read back, beam 3
  }

  /** Identification without -base trains over the flat id model, and the read back uses that model too. */
  @Test
  public void identificationRerankerIsReadBackWithItsBaseModel() throws Exception {
    File out = tmp.newFolder("jrtid");
    // -id selects identification; without -base, training goes over the flat id model under
    // models/id.
    FlatPipelineTest.quietly(() -> JointRerankTrainer.main(new String[] {models + "/id", dir + "/train.ann",
        dir + "/test.ann", dir + "/test.ann", "-id", "-whseq", "-top", "10", "-o", out.getPath()}));
    assertTrue(new File(out, "model.gz").length() > 0);
  }

  /** Labels ARG2, ARG2, ARGM-TMP, ARGM-TMP after the predicate: each repeated label's features hold its own tokens. */
  @Test
  public void eachRepeatedLabelHasItsOwnRepetitionFeatures() {
    // Leaves: Sue 0, put 1, ink 2, pen 3, now 4, today 5.
    Tree tree = new SRLTransformer().transformTree(Tree.valueOf(
        "( (S (NP (NNP Sue)) (VP (VBD put) (NP (NN ink)) (NP (NN pen)) (NP (NN now)) (NP (NN today)))) )"));
    String[] labels = {"ARG2", "ARG2", "ARGM-TMP", "ARGM-TMP"};
    Map<Tree, String> map = new HashMap<Tree, String>();
    for (int i = 0; i < labels.length; i++) {
      // The node two levels above leaf i+2: for i = 0, leaf 2 "ink" gives the NP over it.
      map.put(AnnotationUtils.addressedNode(i + 2, 2, tree), labels[i]);
    }
    SequenceIdClsExtractor e = new SequenceIdClsExtractor();
    // The predicate is the preterminal over leaf 1, "put"; the same map serves as both maps.
    e.setParams(new SortedSequenceAssignment(tree, AnnotationUtils.addressedNode(1, 1, tree), map, map));
    Set<String> features = new HashSet<String>();
    // Each feature key is an IntTuple of word indices, turned back into words through indexWords.
    for (Object f : e.getNewRepetitionFeatures(true, false).keySet()) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < ((IntTuple) f).length(); i++) {
        // Words are joined by single spaces, with none before the first.
        sb.append(i == 0 ? "" : " ").append(e.indexWords.get(((IntTuple) f).get(i)));
      }
      features.add(sb.toString());
    }
    // Each repeated label yields one adjSister and one adjTerm feature, four in all.
    assertEquals(new HashSet<String>(Arrays.asList("adjSister rel ARG2 ARG2 true", "adjTerm rel ARG2 ARG2 true",
        "adjSister rel ARGM-TMP ARGM-TMP true", "adjTerm rel ARGM-TMP ARGM-TMP true")), features);
  }

  /**
   * The predicate node is looked up in the transformed tree, so it is a node of the tree returned
   * with it.
   */
  private static Pair<Tree, Tree> sentence(String line) throws Exception {
    Annotation ann = AnnotationUtils.newAnnotation(line);
    Tree tree = new SRLTransformer().transformTree(AnnotationUtils.getTree(ann));
    return new Pair<Tree, Tree>(tree, AnnotationUtils.getPredNode(tree, ann));
  }
}
