/*
 * Checks the rules behind the regimens on trees read through EmptiesTreeNormalizer: feature
 * strings of a node and its mother, gold pairs of an empty with its antecedent or controller, and
 * pruning of empties by type. It also checks that copies point their traces into the copy, and
 * that in Negra only words under -NONE- are empty.
 */
package edu.stanford.nlp.movetrees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.PennTreeReader;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.trees.international.negra.NegraPennLanguagePack;
import edu.stanford.nlp.util.Pair;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

/** The rules the regimens rest on: features of a node, gold pairs of empties, pruning of empties. */
public class MoveTreesRulesTest {

  /**
   * A wh-question whose object trace *T*-1 is bound to WHNP-1; the reader types it as aBarTrace.
   */
  private static final String WH_QUESTION = "( (SBARQ (WHNP-1 (WP What)) (SQ (VBD did) (NP-SBJ (DT the) (NN man))"
      + " (VP (VB see) (NP (-NONE- *T*-1)))) (. ?)))";
  /**
   * Control: the empty subject *-1 of the infinitive is bound to John; pruning by "aTrace" removes
   * it.
   */
  private static final String CONTROL = "( (S (NP-SBJ-1 (NNP John)) (VP (VBD tried) (S (NP-SBJ (-NONE- *-1))"
      + " (VP (TO to) (VP (VB win))))) (. .)))";

  private static Tree read(String s) throws IOException {
    return new PennTreeReader(new StringReader(s), new LabeledScoredTreeFactory(), new EmptiesTreeNormalizer())
        .readTree();
  }

  @Test
  public void unrelativizedFeaturesDescribeTheNodeAndItsMother() throws IOException {
    Tree root = read(WH_QUESTION);
    // ROOT, then SBARQ, then SQ, then child 1 of SQ, the NP "the man".
    Tree np = root.getChild(0).getChild(1).getChild(1);
    AbstractUnrelativizedFeatureCollector fc = new AbstractUnrelativizedFeatureCollector();
    fc.setHeadFinder(new CollinsHeadFinder());
    // One single conjunction joins all four features into a single string, while the matrix gives
    // every non-empty subset of tag and mTag: tag, mTag and mTag|tag, which makes four features in
    // all.
    fc.singleConjoinArrays.add(new String[] {"cat", "head", "mCat", "gmCat"});
    fc.conjoinMatrixArrays.add(new String[] {"tag", "mTag"});
    Collection<String> features = fc.getFeatures(np, root);
    // The head "man" comes from CollinsHeadFinder.
    assertTrue(features.containsAll(List.of("cat=NP|head=man|mCat=SQ|gmCat=SBARQ", "tag=NN", "mTag=VBD", "mTag=VBD|tag=NN")));
    assertEquals(4, features.size());
    // the root has no mother: its mother features stay bare
    assertTrue(fc.getFeatures(root, root).contains("cat=ROOT|head=did|mCat=|gmCat="));
  }

  @Test
  public void dislocationPairsJoinTheAntecedentToTheTracesSite() throws IOException {
    Tree root = read(WH_QUESTION);
    // The pair is the WHNP antecedent with child 2 of SQ, the VP that holds the trace.
    Collection<Pair<Tree, Tree>> pairs = new GoldDislocationPairMaker<String>(List.of("aBarTrace")).getGoldPairs(root);
    assertEquals(1, pairs.size());
    Pair<Tree, Tree> p = pairs.iterator().next();
    assertSame(root.getChild(0).getChild(0), p.first());
    assertSame(root.getChild(0).getChild(1).getChild(2), p.second());
    // Pairs are kept only for the listed empty types, and this trace is an aBarTrace.
    assertTrue(new GoldDislocationPairMaker<String>(List.of("aTrace")).getGoldPairs(root).isEmpty());
  }

  @Test
  public void controllerPairsJoinTheEmptySubjectToItsController() throws IOException {
    Tree root = read(CONTROL);
    Collection<Pair<Tree, Tree>> pairs = new GoldControllerPairMaker<String>(List.of("aTrace", "arbSubj")).getGoldPairs(root);
    assertEquals(1, pairs.size());
    Pair<Tree, Tree> p = pairs.iterator().next();
    // Controller pairs put the empty leaf first and the controlling NP second.
    assertTrue(p.first() instanceof EmptyTreeLeaf);
    assertSame(root.getChild(0).getChild(0), p.second());
  }

  @Test
  public void prunerRemovesOnlyTheListedEmptiesAndWhatTheyLeaveEmpty() throws IOException {
    Tree root = read(WH_QUESTION);
    new EmptiesPruner<String>(List.of("aTrace"), new TreeNormalizer()).pruneEmpties(root);
    // The trace is an aBarTrace, so pruning aTrace leaves both children of the VP.
    assertEquals(2, root.getChild(0).getChild(1).getChild(2).children().length);
    new EmptiesPruner<String>(List.of("aBarTrace"), new TreeNormalizer()).pruneEmpties(root);
    // The empty and its NP, now left with nothing under it, are both removed.
    assertEquals("(VP (VB see))", root.getChild(0).getChild(1).getChild(2).toString());
    Tree control = read(CONTROL);
    new EmptiesPruner<String>(List.of("aTrace"), new TreeNormalizer()).pruneEmpties(control);
    // The infinitive's S loses its empty subject NP.
    assertEquals("(S (VP (TO to) (VP (VB win))))", control.getChild(0).getChild(1).getChild(1).toString());
  }

  @Test
  public void copiesKeepEmptiesAndPointThemIntoTheCopy() throws IOException {
    Tree root = read(WH_QUESTION);
    Tree copy = TreeUtils.safeDeepCopy(root);
    // The copy equals the original.
    assertEquals(root, copy);
    List<Tree> empties = new ArrayList<Tree>();
    for (Tree t : copy) {
      if (t instanceof EmptyTreeLeaf) {
        empties.add(t);
      }
    }
    assertEquals(1, empties.size());
    EmptyTreeLeaf<?> trace = (EmptyTreeLeaf<?>) empties.get(0);
    assertEquals("aBarTrace", trace.emptyType());
    assertSame(copy.getChild(0).getChild(0), trace.traceTo());
    // The trace in the copy points at the copy's WHNP and not at the original's.
    assertFalse(root.getChild(0).getChild(0) == trace.traceTo());
  }

  /** Negra: only a word under -NONE- is empty; the number 0 stays a word. */
  @Test
  public void negraEmptiesAreOnlyTheWordsUnderNone() throws IOException {
    // The Negra language pack and empties processor are passed in; function tags such as -OA and
    // -HD are stripped, and "(CARD 0)" stays a word.
    Tree root = new PennTreeReader(new StringReader("( (S (NP-OA-1 (ART Das) (NN Buch)) (VAFIN-HD hat)"
        + " (NE-SB Peter) (VP-OC (NP-OA (-NONE- *T*-1)) (CARD 0) (NN Fehler) (VVPP-HD gelesen)) ($. .)))"),
        new LabeledScoredTreeFactory(), new EmptiesTreeNormalizer(new NegraPennLanguagePack(),
            new NegraPennTreebankEmptiesProcessor())).readTree();
    List<EmptyTreeLeaf<?>> empties = new ArrayList<EmptyTreeLeaf<?>>();
    for (Tree t : root) {
      if (t instanceof EmptyTreeLeaf) {
        empties.add((EmptyTreeLeaf<?>) t);
      }
    }
    assertEquals(1, empties.size());
    assertEquals("aBarTrace", empties.get(0).emptyType());
    // The trace points at the NP "Das Buch", child 0 of S.
    assertSame(root.getChild(0).getChild(0), empties.get(0).traceTo());
    assertEquals("(ROOT (S (NP (ART Das) (NN Buch)) (VAFIN hat) (NE Peter) (VP (NP *T*) (CARD 0) (NN Fehler)"
        + " (VVPP gelesen)) ($. .)))", root.toString());
  }
}
