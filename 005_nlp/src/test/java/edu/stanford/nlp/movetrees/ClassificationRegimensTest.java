/*
 * Trains each movetrees regimen through a TreesClassifier on the treebank/train resource, tests it
 * on treebank/test, and checks the result for one test sentence. resultFor finds that result by
 * the sentence's words. relocations and the insertion loop turn result maps into "label -> origin"
 * strings so the tests can compare lists. The insertion-location test feeds the relocation
 * regimen's results in as extra test data. The last test calls InsertionLocationProcessor directly
 * on a hand-built tree.
 */
package edu.stanford.nlp.movetrees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.PennTreeReader;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Treebank;
import edu.stanford.nlp.util.Pair;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/** Each regimen trained on the small treebank's train trees and tested on its test trees. */
public class ClassificationRegimensTest {

  private static <L> TreesClassifier<L, String> trainAndTest(ClassificationRegimen<L, String, ?> regimen) {
    return trainAndTest(regimen, null);
  }

  private static <L> TreesClassifier<L, String> trainAndTest(ClassificationRegimen<L, String, ?> regimen, Map<?, ?> extraTestData) {
    TreesClassifier<L, String> tc = new TreesClassifier<L, String>(regimen);
    // The threshold is static, so it is set for every classifier in the run, not only this one.
    TreesClassifier.setFeatureCountThreshold(1);
    tc.train(load(tc, "train"));
    // Extra test data is set before test so the test pass can use it; null when none is given.
    tc.setExtraTestData(extraTestData);
    tc.test(load(tc, "test"));
    return tc;
  }

  private static Treebank load(TreesClassifier<?, ?> tc, String dir) {
    Treebank tb = tc.memoryTreebank();
    // getFile gives a file-system path, which loadPath needs.
    tb.loadPath(ClassificationRegimensTest.class.getResource("treebank/" + dir).getFile());
    return tb;
  }

  private static String words(Tree t) {
    List<String> words = new ArrayList<String>();
    for (Label l : t.yield()) {
      words.add(l.value());
    }
    // Leaves are joined with single spaces, so punctuation counts as a word: "What did she read
    // ?".
    return String.join(" ", words);
  }

  /** The test result of the test tree with these words. */
  private static Object resultFor(Map<?, ?> results, String words) {
    // Returns the first test tree whose words match, or null if none does.
    for (Map.Entry<?, ?> e : results.entrySet()) {
      if (words((Tree) e.getKey()).equals(words)) {
        return e.getValue();
      }
    }
    return null;
  }

  /** The words of each guessed origin, with the labels of the nodes relocated to it. */
  private static List<String> relocations(Object result) {
    List<String> relocations = new ArrayList<String>();
    // Each result pairs a tree with a map from origin node to the nodes placed there. Each entry
    // reads as moved label, origin label, origin words, for example "WHNP -> VP read".
    for (Map.Entry<Tree, Set<Pair<Tree, ?>>> e : ((Pair<Tree, Map<Tree, Set<Pair<Tree, ?>>>>) result).second().entrySet()) {
      for (Pair<Tree, ?> p : e.getValue()) {
        relocations.add(p.first().value() + " -> " + e.getKey().value() + " " + words(e.getKey()));
      }
    }
    return relocations;
  }

  @Test
  public void identifyMovedNodesFindsTheWhPhrase() {
    TreesClassifier<String, String> tc = trainAndTest(new IdentifyMovedNodesRegimen());
    // This regimen's result pairs the tree with the nodes judged moved; here there is one, the
    // WHNP.
    Pair<Tree, Collection<Tree>> p = (Pair<Tree, Collection<Tree>>) resultFor(tc.getTestResults(), "What did she read ?");
    assertEquals(1, p.second().size());
    assertEquals("WHNP", p.second().iterator().next().value());
  }

  @Test
  public void relocateTreesPutsTheWhPhraseBackInItsVerbPhrase() {
    TreesClassifier<String, String> tc = trainAndTest(RelocateTreesRegimen.defaultRelocateTreesRegimen());
    assertEquals(List.of("WHNP -> VP read"), relocations(resultFor(tc.getTestResults(), "What did she read ?")));
  }

  @Test
  public void findControllerLinksTheEmptySubjectToItsController() {
    TreesClassifier<String, String> tc = trainAndTest(FindControllerRegimen.defaultFindControllerRegimen());
    assertEquals(List.of("* -> NP he"), relocations(resultFor(tc.getTestResults(), "Mary said he tried to leave .")));
  }

  @Test
  public void insertNullsGuessesTheNullComplementizer() {
    TreesClassifier<String, String> tc = trainAndTest(new InsertNullsRegimen<String>());
    Pair<Tree, Map<Tree, Set<Pair<Tree, Tree>>>> p =
        (Pair<Tree, Map<Tree, Set<Pair<Tree, Tree>>>>) resultFor(tc.getTestResults(), "Mary said he tried to leave .");
    List<String> insertions = new ArrayList<String>();
    for (Map.Entry<Tree, Set<Pair<Tree, Tree>>> e : p.second().entrySet()) {
      for (Pair<Tree, Tree> insertion : e.getValue()) {
        insertions.add(insertion.first().value() + " in " + e.getKey().value());
      }
    }
    assertEquals(List.of("NULLCOMP in SBAR"), insertions);
  }

  /** As in the whole pipeline, the relocations found are then placed among their origin's children. */
  @Test
  public void insertionLocationPutsTheRelocatedWhPhraseAfterTheVerb() {
    // The relocation regimen's test results go to the insertion regimen as extra test data.
    Map<?, ?> relocations = trainAndTest(RelocateTreesRegimen.defaultRelocateTreesRegimen()).getTestResults();
    EmptiesProcessor<String> ep = new EnglishPennTreebankEmptiesProcessor();
    TreesClassifier<String, String> tc = trainAndTest(new InsertionLocationRegimen<String>(
        new edu.stanford.nlp.trees.CollinsHeadFinder(), new EnglishPennTreebankProperties(),
        new edu.stanford.nlp.trees.BobChrisTreeNormalizer(), ep.relocationTypes(), ep.relocationPrunableTypes(),
        new TraceToFinder(), new RelocationInsertionFeatureCollector()), relocations);
    Tree result = (Tree) resultFor(tc.getTestResults(), "What did she read ?");
    assertNotNull(result);
    // This path into the result tree leads to the VP of "read".
    Tree vp = result.children()[0].children()[1].children()[2];
    assertEquals("VP", vp.value());
    assertEquals(2, vp.children().length);
    assertEquals("NONE", vp.children()[1].value());
    // The inserted NONE node's leaf traces back to the WHNP that was moved.
    assertTrue(((EmptyTreeLeaf<?>) vp.children()[1].children()[0]).traceTo().value().equals("WHNP"));
  }

  /** A node and one of its descendants both get an insertion, each at its gold position. */
  @Test
  public void insertionsGoInAtANodeAndAtItsDescendant() throws IOException {
    // The root S has children NP and VP, and VP has the single leaf b.
    Tree t = new PennTreeReader(new StringReader("(S (NP a) (VP b))"), new LabeledScoredTreeFactory()).readTree();
    Map<Tree, Set<Pair<Tree, Integer>>> insertions = new HashMap<Tree, Set<Pair<Tree, Integer>>>();
    // One insertion goes at position 0 of the root and one at position 1 of the VP.
    insertions.put(t, Collections.singleton(new Pair<Tree, Integer>(t.getChild(0).deepCopy(), 0)));
    insertions.put(t.getChild(1), Collections.singleton(new Pair<Tree, Integer>(t.getChild(0).deepCopy(), 1)));
    InsertionLocationProcessor<String, String, String> p = new InsertionLocationProcessor<String, String, String>() {
      // Returning the given position makes each insertion land at its gold position.
      Integer processExample(Tree root, Tree site, Tree insertion, Integer position) {
        return position;
      }
    };
    p.verbose = false;
    Tree result = p.processHelper(t, insertions);
    assertEquals("NONE", result.getChild(0).value());
    // The root now reads NONE, NP, VP, so the VP has moved to index 2, and its NONE follows b at
    // index 1.
    assertEquals("NONE", result.getChild(2).getChild(1).value());
  }
}
