package edu.stanford.nlp.movetrees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.stanford.nlp.trees.Tree;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The movetrees programs run from their mains on the small files under the test resources. */
public class MoveTreesMainsTest {

  /**
   * Lets each static main, which may throw checked exceptions, be passed as a method reference.
   */
  interface Main {
    void run(String[] args) throws Exception;
  }

  private static String path(String name) {
    // getResource returns null for a missing name, so a missing file fails here with a
    // NullPointerException.
    return MoveTreesMainsTest.class.getResource(name).getFile();
  }

  /** What main prints on System.out, its runs of white space made one space. */
  private static String output(Main main, String... args) throws Exception {
    // System.out is swapped for a buffer and restored in finally, so a main that throws does not
    // leave later tests writing to the buffer.
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true, "UTF-8"));
    try {
      main.run(args);
    } finally {
      System.setOut(out);
    }
    // Collapsing white space lets the expected strings ignore line breaks and indentation.
    return bytes.toString("UTF-8").replaceAll("\\s+", " ");
  }

  private static void assertContains(String expected, String output) {
    assertTrue("missing: " + expected, output.contains(expected));
  }

  /**
   * Trained on the train trees and the control sentences, the control-locus classifier finds the
   * passive VP and the infinitive of the test trees, and the final evaluation misses one
   * dependency of 25.
   */
  @Test
  public void wholeShebangRestoresTheControlLoci() throws Exception {
    String tb = path("treebank");
    String test = path("treebank/test");
    String out = output(WholeShebang::main, tb, "1-5,8", test, test, test);
    assertContains("aTrace: P 1.0000 (2/2) R 1.0000 (2/2)", out);
    // 24 correct of 25 guessed and 25 gold gives P = R = F1 = 0.9600.
    assertContains("Final statistics for final-evaluation typed deepDepEval: *** *** "
        + "Overall: P 0.9600 R 0.9600 F1 0.9600 (guessed 25, gold 25, correct 24)", out);
  }

  /**
   * By hand: the PP attached to the NP costs one of six dependencies, and the wh-phrase left in
   * place one more of the three of the question once the trace is undone (What is the object of
   * read in the gold deep tree).
   */
  @Test
  public void depEvalScoresTheTestTreesAgainstTheGoldOnes() throws Exception {
    String out = output(DepEval::main, path("depeval/gold.mrg"), path("depeval/test.mrg"));
    // 7 of 9 gives 0.7778 for the deep trees; 8 of 9 gives 0.8889 for the shallow ones.
    assertContains("typed deepDepEval: *** *** Overall: P 0.7778 R 0.7778 F1 0.7778 (guessed 9, gold 9, correct 7)", out);
    assertContains("typed shallowDepEval: *** *** Overall: P 0.8889 R 0.8889 F1 0.8889 (guessed 9, gold 9, correct 8)", out);
  }

  /** The slashes lead each gap to its filler, so the deep trees match the gold ones. */
  @Test
  public void dienesDubeyOutputGetsTheGoldEmpties() throws Exception {
    String out = output(DienesDubeyOutputTreeNormalizer::main, path("dienesdubey/gold.mrg"), path("dienesdubey/output.mrg"));
    assertContains("untyped deepDepEval: *** *** Overall: P 1.0000 R 1.0000 F1 1.0000 (guessed 9, gold 9, correct 9)", out);
  }

  /** Of the two NPs where the slash stops, the gap is filled by the argument (NP-A), not the adjunct. */
  @Test
  public void dienesDubeyGapTakesTheArgumentAsFiller() {
    Tree t = new DienesDubeyOutputTreeNormalizer().normalizeWholeTree(Tree.valueOf("(ROOT (S (NP (NN Yesterday))"
        + " (NP-A (DT the) (NN car)) (VP*TN-NP* (VBD was) (VP*TN-NP* (VBN sold) (NP-A*TN-NP* (-NONE- *TN-NP*))))))"), null);
    for (Tree node : t) {
      if (node instanceof EmptyTreeLeaf) {
        // Every empty found points at the NP-A subtree, printed without its -A.
        assertEquals("(NP (DT the) (NN car))", ((EmptyTreeLeaf<?>) node).traceTo().toString());
      }
    }
    assertEquals("(ROOT (S (NP (NN Yesterday)) (NP (DT the) (NN car)) (VP (VBD was) (VP (VBN sold) (NP *)))))", t.toString());
  }

  /** The gap's categories stand on each node between it and the filler's mother. */
  @Test
  public void treeSlashifierSlashesTheNodesOverTheGap() throws Exception {
    String out = output(TreeSlashifier::main, path("treebank/train/wsj_0002.mrg"));
    assertContains("(SBAR (WHNP (WDT that)) (S/[WHNP] (NP (PRP he)) (VP/[WHNP] (VBD wrote))))", out);
    // A clause with no gap keeps its plain categories.
    assertContains("(S (NP (PRP they)) (VP (VBD wanted) (S (VP (TO to) (VP (VB leave))))))", out);
  }

  @Test
  public void treeUtilsPutsTheTopicalizedClauseBackUnderSaid() throws Exception {
    // This main is run with no arguments.
    String out = output(TreeUtils::main);
    assertContains("(VP (VBD said) (SBAR (S (S (NP (NN Food) (NNS prices))", out);
  }

  @Test
  public void charniakAuxiliaryTagsAreGivenToAuxiliaryVerbsOnly() throws Exception {
    String out = output(CharniakAuxiliaryTagTransformer::main, path("treebank/test/wsj_0006.mrg"));
    assertContains("Tree after Charniak aux transformation ( (SBARQ (WHNP-1 (WP What)) (SQ (AUX did) (NP-SBJ (PRP she))", out);
    assertContains("(VP (AUX was) (VP (VBN sold)", out);
  }

  @Test
  public void englishPennTreebankPropertiesPrintsTheFeaturesOfEachNode() throws Exception {
    String out = output(EnglishPennTreebankProperties::main, path("treebank/test/wsj_0006.mrg"));
    assertContains("[SBARQ -> WHNP* SQ ., cat=WHNP|gmCat=ROOT", out);
  }
}
