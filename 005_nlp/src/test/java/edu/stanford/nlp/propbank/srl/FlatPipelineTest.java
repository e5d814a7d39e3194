/*
 * Trains flat identification and classification models once for the whole class by running
 * FlatTrainer on train.ann, then each test drives one command-line or library entry point against
 * the same resource folder and checks what it prints or writes. The static dir, idModel and
 * clsModel fields are set in trainFlatModels, so every test depends on that setup having run
 * first. The tests also share system properties and AnnotationUtils static flags, which tearDown
 * puts back after each test. quietly keeps a job's stdout as the return value and throws its
 * stderr away.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.CoreLabelTransformer;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.PennTreeReader;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;
import edu.stanford.nlp.util.Triple;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Trains the flat identification and classification models on the small treebank (train.ann, 9
 * predicates), saves and loads them, and labels test.ann (4 predicates).
 */
public class FlatPipelineTest {

  /**
   * Static class rule, so the folder and the models trained into it last for every test in the
   * class rather than being deleted after the first.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Folder that holds train.ann, test.ann and the frames subfolder.
   */
  static String dir;
  /**
   * Path prefixes handed to model loaders: the model folder plus "train.ann"; the trainer writes
   * files such as train_IDENTIFICATION.model next to that prefix.
   */
  static String idModel, clsModel;

  @BeforeClass
  public static void trainFlatModels() throws Exception {
    // The parent of the train.ann resource is the folder that every entry point below is given.
    dir = new File(FlatPipelineTest.class.getResource("train.ann").toURI()).getParent();
    System.setProperty("TREEBANKDIR", dir);
    System.setProperty("FRAMEDIR", dir + "/frames");
    File id = tmp.newFolder("id"), cls = tmp.newFolder("cls");
    // The trainer's printed output is discarded here; only the files it writes are used.
    quietly(() -> FlatTrainer.main(new String[] {dir, id.getPath(), "-ident", "-useXuePalmer", "train.ann"}));
    quietly(() -> FlatTrainer.main(new String[] {dir, cls.getPath(), "-class", "-useXuePalmer", "train.ann"}));
    idModel = id.getPath() + "/train.ann";
    clsModel = cls.getPath() + "/train.ann";
  }

  /**
   * The entry points run here can change these static settings, so resetting them and clearing the
   * caches keeps one test's options from leaking into the next.
   */
  @After
  public void tearDown() {
    System.setProperty("TREEBANKDIR", dir);
    AnnotationUtils.CORE_ONLY = true;
    AnnotationUtils.ARGM_PLUS = false;
    AnnotationUtils.resetCaches();
  }

  /**
   * Unlike Runnable, this lets lambdas that throw checked exceptions be passed to quietly.
   */
  interface Job {
    void run() throws Exception;
  }

  /** Runs the job and returns what it printed on stdout. */
  static String quietly(Job job) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream oldOut = System.out, oldErr = System.err;
    System.setOut(new PrintStream(out, true, "UTF-8"));
    // Stderr goes to a buffer that is never read, so it is dropped.
    System.setErr(new PrintStream(new ByteArrayOutputStream()));
    try {
      job.run();
    } finally {
      System.setOut(oldOut);
      System.setErr(oldErr);
    }
    return out.toString("UTF-8");
  }

  /** The saved models label "Tom sold the shares" as the training data does: ARG0 Tom, ARG1 the shares. */
  @Test
  public void testModelLabelsHeldOutSentencesWithTheSavedModels() throws Exception {
    // The printed evaluation is only checked for the per-role and overall precision lines, not for
    // their values.
    String out = quietly(() -> TestModel.main(new String[] {"-id", idModel, "-cls", clsModel, "-jic", "", dir + "/test.ann"}));
    assertTrue(out, out.contains("ARG0 precision "));
    assertTrue(out, out.contains("overall precision "));

    FlatExactIdAndLabeler labeler = new FlatExactIdAndLabeler(new FlatModel(idModel), new FlatModel(clsModel));
    // The annotation string describes the sentence with gold roles ARG0, rel and ARG1, and the
    // tree is run through SRLTransformer before labelling.
    Tree tree = new SRLTransformer().transformTree(AnnotationUtils.getTree(
        AnnotationUtils.newAnnotation("test.treebank 2 1 gold sell.01 vn--a 0:1-ARG0 1:0-rel 2:1-ARG1")));
    // The predicate node is the parent of the second leaf, "sold".
    Tree pred = tree.getLeaves().get(1).parent(tree);
    Map<String, String> roles = new HashMap<String, String>();
    // Keys are the joined leaf words rather than Tree nodes, so the comparison does not depend on
    // node identity; for example, an NP over "the" and "shares" becomes "the shares".
    for (Map.Entry<Tree, String> e : quietlyLabel(labeler, tree, pred).entrySet()) {
      roles.put(String.join(" ", words(e.getKey())), e.getValue());
    }
    Map<String, String> expected = new HashMap<String, String>();
    expected.put("Tom", "ARG0");
    expected.put("the shares", "ARG1");
    // Exact map equality also fails if any extra constituent was labelled.
    assertEquals(expected, roles);
  }

  /** -testOnly labels with a saved model and leaves the model files of the training run as they were. */
  @Test
  public void testOnlyKeepsTheTrainedModelFiles() throws Exception {
    File model = new File(new File(idModel).getParent(), "train_IDENTIFICATION.model");
    long size = model.length();
    // The model is retested in the same folder it was trained into, so any rewrite of the model
    // file would show up as a change in its size.
    quietly(() -> FlatTrainer.main(new String[] {dir, model.getParent(), "-ident", "-useXuePalmer", "-testOnly", idModel, "train.ann", "test.ann"}));
    // A missing file has length 0, so without this check the size comparison would pass trivially.
    assertTrue(size > 0);
    assertEquals(size, model.length());
  }

  /** Without -useXuePalmer the extractor read back after training has the features it was trained with. */
  @Test
  public void flatExtractorIsReadBackWithItsAddedFeatures() throws Exception {
    // A new folder keeps this training run from touching the shared models.
    File cls = tmp.newFolder("sameer");
    String out = quietly(() -> FlatTrainer.main(new String[] {dir, cls.getPath(), "-class", "-useSameerAdditional", "train.ann"}));
    Matcher trained = Pattern.compile("using extractor in training: (\\d+) extractors").matcher(out);
    Matcher read = Pattern.compile("read feature extractor (\\d+) extractors").matcher(out);
    // Both counts are taken from the trainer's log, and the test fails if either line is missing.
    assertTrue(out, trained.find() && read.find());
    assertEquals(trained.group(1), read.group(1));
  }

  /**
   * The list carries the lambda's result back out, since a lambda can only assign to effectively
   * final locals.
   */
  private static Map<Tree, String> quietlyLabel(IdentifierAndLabeler labeler, Tree tree, Tree pred) throws Exception {
    final List<Map<Tree, String>> result = new ArrayList<Map<Tree, String>>();
    // The labeller starts from an empty map of fixed labels.
    quietly(() -> result.add(labeler.bestAssignment(tree, pred, new HashMap<Tree, String>()).mapLabels()));
    return result.get(0);
  }

  private static List<String> words(Tree t) {
    List<String> words = new ArrayList<String>();
    for (Tree leaf : t.getLeaves()) {
      words.add(leaf.label().value());
    }
    return words;
  }

  /** SemanticRoleLabeler -flatOnly writes the guessed and the gold line of each predicate. */
  @Test
  public void semanticRoleLabelerWritesGuessAndGoldLines() throws Exception {
    // A prefix: output files are named by appending to it, as in srl-flatnooverlaps.
    String root = tmp.getRoot().getPath() + "/srl-";
    String out = quietly(() -> SemanticRoleLabeler.main(new String[] {idModel, clsModel, "-", "-", "-",
        dir + "/test.ann", "-argmplus", "-flatOnly", "-o", root}));
    assertTrue(out, out.contains("whole frame correct "));
    List<String> lines = Files.readAllLines(new File(root + "flatnooverlaps").toPath());
    // Eight lines means two for each of the four test predicates; indices 4 and 5 are the pair for
    // the third predicate.
    assertEquals(8, lines.size());
    assertEquals("<ARG0> Tom </ARG0> <PRED> sold </PRED> <ARG1> the shares </ARG1> .", lines.get(5));
    // The two lines of the pair being equal means the guessed labelling matched the gold one.
    assertEquals(lines.get(5), lines.get(4));
  }

  /** The joint identification trainer (NegLogLikIdFunction) finds all four test predicates' arguments. */
  @Test
  public void jointIdentificationTrainerLearnsArgumentNodes() throws Exception {
    File outDir = tmp.newFolder("joint");
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    PrintStream oldErr = System.err, oldOut = System.out;
    // This trainer's accuracy line is read from stderr, so here stderr is captured and stdout is
    // dropped, the reverse of quietly.
    System.setErr(new PrintStream(err, true, "UTF-8"));
    System.setOut(new PrintStream(new ByteArrayOutputStream()));
    try {
      IdentificationTrainer.main(new String[] {dir, outDir.getPath(), "-joint", "train.ann", "test.ann"});
    } finally {
      System.setErr(oldErr);
      System.setOut(oldOut);
    }
    assertTrue(new File(outDir, "train.model").length() > 0);
    assertTrue(err.toString("UTF-8"), err.toString("UTF-8").contains("whole sentence accuracy correct 4 out of 4"));
  }

  /** One SVM line per predicate: the number of its frame of core roles, from 1 in order of first sight. */
  @Test
  public void argumentFrameClassifierNumbersTheFrames() throws Exception {
    ByteArrayOutputStream svm = new ByteArrayOutputStream();
    quietly(() -> new ArgumentFrameClassifier().printArgumentFrameTrainingExamples(dir + "/train.ann",
        new SubtreeKernel(10), new PrintStream(svm, true, "UTF-8")));
    // Nine lines for the nine training predicates; only the third has a core-role frame different
    // from the first frame seen, so it gets number 2.
    assertEquals(Arrays.asList("1", "1", "2", "1", "1", "1", "1", "1", "1"),
        Arrays.asList(svm.toString("UTF-8").trim().split("\\s*\n")));
    // main skips a file name without a dot and goes on
    quietly(() -> ArgumentFrameClassifier.main(new String[] {dir, "train"}));
  }

  /**
   * From hand-set priors: (NP (NP a) (PP b)) where the inner NP and PP are each better as
   * arguments than the outer NP; without overlaps the outer NP is never taken with them.
   */
  @Test
  public void topArgumentSetsDoNotOverlapAndComeBestFirst() throws Exception {
    Tree t = new PennTreeReader(new StringReader("(S (NP (NP (DT a)) (PP (IN b))) (VP (VBD c)))"), new LabeledScoredTreeFactory()).readTree();
    // The labels are turned into CoreLabels, because prior casts them to attach scores.
    t = new CoreLabelTransformer().transformTree(t);
    Tree outer = t.getChild(0), inner = outer.getChild(0), pp = outer.getChild(1);
    // The expected best score of -1.0 equals inner ARG -0.2 plus PP ARG -0.3 plus outer NONE -0.5.
    prior(outer, -1.0, -0.5);
    prior(inner, -0.2, -2.0);
    prior(pp, -0.3, -1.5);
    List<Pair<Map<Tree, String>, Double>> top = RerankingUtil.generateTopNArgumentNodes(t, 3, false);
    assertEquals(new HashSet<Tree>(Arrays.asList(inner, pp)), top.get(0).first().keySet());
    assertEquals(-1.0, top.get(0).second(), 1e-9);
    // The returned sets come in non-increasing score order.
    assertTrue(top.get(1).second() <= top.get(0).second() && top.get(2).second() <= top.get(1).second());
    for (Pair<Map<Tree, String>, Double> p : top) {
      // The outer NP may appear only on its own, never together with the nodes it contains.
      assertTrue(!(p.first().containsKey(outer) && p.first().size() > 1));
    }

    List<List<Triple<String, Integer, Float>>> positions = new ArrayList<List<Triple<String, Integer, Float>>>();
    // Each inner list holds one position's candidate labels with their scores.
    positions.add(Arrays.asList(new Triple<String, Integer, Float>("ARG0", 1, -0.1f), new Triple<String, Integer, Float>("ARG1", 0, -2.0f)));
    positions.add(Arrays.asList(new Triple<String, Integer, Float>("ARG0", 0, -0.5f), new Triple<String, Integer, Float>("ARG1", 1, -0.9f)));
    // With a beam of 2, at most two assignments are kept.
    Collection<RerankingUtil.SequenceAssignment> beam = RerankingUtil.getTopNBeam(positions, 2);
    RerankingUtil.SequenceAssignment first = beam.iterator().next();
    assertEquals(2, beam.size());
    // The best assignment takes ARG0 at both positions, since -0.1 and -0.5 are the highest scores
    // at their positions.
    assertEquals(Arrays.asList("ARG0", "ARG0"), Arrays.asList(first.getLabel(0), first.getLabel(1)));
    assertEquals(1, first.incorrect());
  }

  /**
   * Stores ARG and NONE scores on the node's CoreLabel; it only works on trees whose labels are
   * CoreLabels.
   */
  private static void prior(Tree node, double arg, double none) {
    Map<String, Double> m = new HashMap<String, Double>();
    m.put("ARG", arg);
    m.put("NONE", none);
    ((CoreLabel) node.label()).set(CoreAnnotations.PriorAnnotation.class, m);
  }
}
