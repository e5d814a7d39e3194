/*
 * Tests the PropBank annotation helpers on a tiny treebank and frames directory found next to this
 * class's resources. Before each test, TREEBANKDIR and FRAMEDIR are pointed at those resources and
 * the helper caches are reset. After each test, the properties are cleared and the static switches
 * CORE_ONLY, ARGM_PLUS and FEB_VERSION go back to true, false and false, since several tests
 * change them midway. The tests cover parsing annotation lines, addressing tree nodes by two
 * numbers, mapping argument labels onto nodes, Xue-Palmer candidates and the roles a frame allows.
 */
package edu.stanford.nlp.propbank;

import edu.stanford.nlp.trees.Tree;
import edu.upenn.cis.propbank.Annotation;
import edu.upenn.cis.propbank.ArgLabel;
import edu.upenn.cis.propbank.Argument;
import edu.upenn.cis.propbank.CorruptDataException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class AnnotationUtilsTest {

  /**
   * The fields are file, tree number, predicate terminal, annotator, roleset and inflection,
   * followed by argument pointers of the form number:number-label. "4:1*0:1" joins two nodes into
   * one ARG1 chain.
   */
  private static final String PASSIVE =
      "tiny.treebank 0 3 gold sell.01 vp--p 4:1*0:1-ARG1 3:0-rel 5:1-ARG0 8:1-ARGM-TMP";

  @Before
  public void setUp() throws Exception {
    // The folder is found from the tiny.treebank resource's URI. This only works while the
    // resources are plain files rather than entries inside a jar.
    File dir = new File(getClass().getResource("tiny.treebank").toURI()).getParentFile();
    System.setProperty("TREEBANKDIR", dir.getPath());
    System.setProperty("FRAMEDIR", new File(dir, "frames").getPath());
    AnnotationUtils.resetCaches();
  }

  @After
  public void tearDown() {
    System.clearProperty("TREEBANKDIR");
    System.clearProperty("FRAMEDIR");
    AnnotationUtils.CORE_ONLY = true;
    AnnotationUtils.ARGM_PLUS = false;
    AnnotationUtils.FEB_VERSION = false;
  }

  @Test
  public void readsLinesWithChainsAndRejectsBadOnes() throws Exception {
    Annotation ann = AnnotationUtils.newAnnotation(PASSIVE);
    assertEquals("sell", ann.getLemma());
    assertEquals("tiny.treebank 0 3", ann.getPASLoc().toString());
    // The chain is the first argument. It has label ARG1, locType 2 and two addresses, one for
    // each node joined by "*".
    Argument chain = ann.getPAStruct().getArgs().get(0);
    assertEquals(ArgLabel.get("ARG1"), chain.arg_label);
    assertEquals(2, chain.location.locType());
    assertEquals(2, chain.location.getAddresses().size());
    // The fourth argument, ARGM-TMP, splits into the label ARGM and the mod label TMP.
    Argument tmp = ann.getPAStruct().getArgs().get(3);
    assertEquals(ArgLabel.ARGM, tmp.arg_label);
    assertEquals("TMP", tmp.mod_label);
    // toString rebuilds the input line except that "rel" comes back as "REL".
    assertEquals(PASSIVE.replace("rel", "REL"), ann.toString());
    // The bad lines have too few fields, ";" in place of ":", the unknown label ARGX, and a
    // non-numeric tree number. Each must throw CorruptDataException.
    for (String bad : new String[] {"tiny.treebank 0 3 gold", "tiny.treebank 0 3 gold sell.01 - 4;1-ARG1",
        "tiny.treebank 0 3 gold sell.01 - 4:1-ARGX", "tiny.treebank zero 3 gold sell.01 - 4:1-ARG1"}) {
      try {
        AnnotationUtils.newAnnotation(bad);
        fail(bad);
      } catch (CorruptDataException expected) {
      }
    }
  }

  @Test
  public void addressesNodesAndMapsArguments() throws Exception {
    Annotation ann = AnnotationUtils.newAnnotation(PASSIVE);
    // The tree goes through TreebankFunctionalTagStripper before any node is looked up, and the
    // expected strings below carry no functional tags.
    Tree tree = new TreebankFunctionalTagStripper().transformTree(AnnotationUtils.getTree(ann));
    Tree pred = AnnotationUtils.getPredNode(tree, ann);
    assertEquals("(VBN sold)", pred.toString());
    // addressedNode(4, 2) reaches the empty NP of the passive chain. A pair with nothing to
    // address, such as (11, 1), gives null rather than an exception.
    assertEquals("(NP (-NONE- *-1))", AnnotationUtils.addressedNode(4, 2, tree).toString());
    assertNull(AnnotationUtils.addressedNode(11, 1, tree));
    // The predicate node's left terminal is 3, the predicate terminal of the annotation line.
    assertEquals(3, AnnotationUtils.getLeftTermNum(tree, pred));

    // the empty element of the chain is left out; ARGM only without CORE_ONLY
    Map<Tree, String> args = AnnotationUtils.getArgMap(tree, ann);
    // With CORE_ONLY true the map holds only ARG1 at terminal 0 and ARG0 at terminal 5, so the
    // ARGM-TMP at 8 is missing.
    assertEquals(2, args.size());
    assertEquals("ARG1", args.get(AnnotationUtils.addressedNode(0, 2, tree)));
    assertEquals("ARG0", args.get(AnnotationUtils.addressedNode(5, 2, tree)));
    // With CORE_ONLY off, the adjunct at 8 appears as plain ARGM. ARGM_PLUS then adds its mod
    // label to give ARGM-TMP.
    AnnotationUtils.CORE_ONLY = false;
    assertEquals("ARGM", AnnotationUtils.getArgMap(tree, ann).get(AnnotationUtils.addressedNode(8, 2, tree)));
    AnnotationUtils.ARGM_PLUS = true;
    assertEquals("ARGM-TMP", AnnotationUtils.getArgMap(tree, ann).get(AnnotationUtils.addressedNode(8, 2, tree)));
    // One mod node, the TMP, and two core nodes, ARG1 and ARG0.
    assertEquals(1, AnnotationUtils.getModArgNodes(tree, ann).size());
    assertEquals(2, AnnotationUtils.getCoreArgNodes(tree, ann).size());

    // getArgArrays splits the argument nodes by which side of the predicate at 3 they fall on.
    // ARG1 at 0 is on the left, while ARG0 at 5 and ARGM at 8 are on the right, which gives
    // lengths 1 and 2.
    Tree[][] sides = AnnotationUtils.getArgArrays(AnnotationUtils.getArgNodes(tree, ann), tree, pred);
    assertEquals(1, sides[0].length);
    assertEquals(2, sides[1].length);
  }

  @Test
  public void xuePalmerCandidatesSkipCoordinatedPhrases() throws Exception {
    // Tree 1 has ARG0 at terminal 0, the predicate at 1 and ARG1 at 2.
    Annotation ann = AnnotationUtils.newAnnotation("tiny.treebank 1 1 gold buy.01 vn--a 0:1-ARG0 1:0-rel 2:1-ARG1");
    Tree tree = new TreebankFunctionalTagStripper().transformTree(AnnotationUtils.getTree(ann));
    Set<String> found = new TreeSet<String>();
    // Comparing a TreeSet of printed nodes ignores the candidates' order and merges nodes that
    // print alike. The expected candidates are the two NPs, the PP, and the PP's two children.
    for (Tree t : AnnotationUtils.getPalmerSet(tree, AnnotationUtils.getPredNode(tree, ann))) {
      found.add(t.toString());
    }
    assertEquals(new TreeSet<String>(Arrays.asList("(NP (NNP John))", "(NP (NNS apples))",
        "(PP (IN in) (NP (NNP May)))", "(IN in)", "(NP (NNP May))")), found);
  }

  @Test
  public void framesGiveThePossibleRoles() throws Exception {
    Annotation ann = AnnotationUtils.newAnnotation(PASSIVE);
    // With FEB_VERSION on, the sell roleset gives ARG0 to ARG2. With CORE_ONLY off, ARGM is added
    // at the end.
    AnnotationUtils.FEB_VERSION = true;
    assertEquals(Arrays.asList("ARG0", "ARG1", "ARG2"), AnnotationUtils.getPossibleArgs(ann));
    AnnotationUtils.CORE_ONLY = false;
    assertEquals(Arrays.asList("ARG0", "ARG1", "ARG2", "ARGM"), AnnotationUtils.getPossibleArgs(ann));
    Annotation noFrame = AnnotationUtils.newAnnotation("tiny.treebank 1 1 gold buy.01 vn--a 1:0-rel");
    // Both sides are turned into sets, so the check ignores order and duplicates.
    assertEquals(new HashSet<String>(AnnotationUtils.getAllArgs()),
        new HashSet<String>(AnnotationUtils.getPossibleArgs(noFrame)));
  }
}
