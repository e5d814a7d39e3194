/*
 * Checks node feature extractors on three small treebank trees: an active clause, a passive with a
 * trace and a by-phrase, and a control clause with an empty subject. load parses and transforms a
 * tree and picks its predicate; tree and pred are shared state, so load must run before node or
 * value. value gives extractors that work relative to the predicate that predicate and tree before
 * asking for a node's value.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NodeExtractorsTest {

  /**
   * As written, the leaves are John 0, joined 1, the 2, board 3 and the period 4.
   */
  private static final String ACTIVE =
      "( (S (NP-SBJ (NNP John)) (VP (VBD joined) (NP (DT the) (NN board))) (. .)) )";
  private static final String PASSIVE =
      "( (S (NP-SBJ-1 (DT The) (NN factory)) (VP (VBD was) (VP (VBN sold) (NP (-NONE- *-1))"
      + " (PP (IN by) (NP-LGS (DT the) (NN company))))) (. .)) )";
  /**
   * As written, Bill is leaf 0, wanted 1, the trace *-1 2, to 3 and join 4.
   */
  private static final String CONTROL =
      "( (S (NP-SBJ-1 (NNP Bill)) (VP (VBD wanted) (S (NP-SBJ (-NONE- *-1)) (VP (TO to)"
      + " (VP (VB join) (NP (DT the) (NN club)))))) (. .)) )";

  private Tree tree;
  private Tree pred;

  /** The tree as SRLTransformer prepares it; the predicate is the preterminal over leaf n. */
  private void load(String s, int n) {
    tree = new SRLTransformer().transformTree(Tree.valueOf(s));
    pred = AnnotationUtils.addressedNode(n, 1, tree);
  }

  /** The node height levels above leaf from (height 1: its preterminal). */
  private Tree node(int from, int height) {
    return AnnotationUtils.addressedNode(from, height, tree);
  }

  private String value(NodeExtractor e, Tree t) {
    // Only PredRootNodeExtractor types take the predicate and tree; the others read the node
    // alone.
    if (e instanceof PredRootNodeExtractor) {
      ((PredRootNodeExtractor) e).setParams(pred, tree);
    }
    return e.value(t);
  }

  @Test
  public void featuresOfTheNodesOfAnActiveClause() {
    load(ACTIVE, 1);
    // Leaf 0's grandparent is the subject NP; leaf 2 is "the", whose grandparent is the object NP.
    Tree john = node(0, 2);
    Tree board = node(2, 2);
    assertEquals("[up-NP, up-S, down-VP, down-VBD]", value(new PredPathExtractor(), john));
    assertEquals("[up-NP, up-VP, down-VBD]", value(new PredPathExtractor(), board));
    assertEquals("NP", value(new SimpleLabelNodeExtractor(), john));
    assertEquals("John", value(new HeadWordExtractor(), john));
    assertEquals("board", value(new HeadWordExtractor(), board));
    // The subject comes before the predicate and gets "1"; the object after it gets "0".
    assertEquals("1", value(new PositionExtractor(), john));
    assertEquals("0", value(new PositionExtractor(), board));
    assertEquals("VP -> VBD NP", value(new SubcatExtractor(), board));
    // The lemma of "joined".
    assertEquals("join", value(new PredicateLemmaExtractor(), board));
    assertEquals("active", value(new VoiceExtractor(), john));
    assertEquals("4", value(new OrdinalTreeDistance(), john));
    assertEquals("S -> NP_C VP .", value(new ArgRelativeSubcatExtractor(), john));
    assertEquals("[up-NP, up-S]", value(new VerbHeadedPathExtractor(), john));
    // the grandparent of the object is S, above its parent VP
    assertEquals("S", value(new SiblingFeatureExtractor("GRAND_PARENT", "CONSTITUENT"), board));
    // the predicate's grandparent, its children and the children of its parent
    assertEquals("(S NP (VP VBD NP) .)", value(new SubSubcatExtractor(), board));
    // the main verb projects up to S, below the root, whose rule is then the projection's parent's
    assertEquals("S1 -> S", value(new ProjectedSubcatExtractor(), board));
  }

  /** The slashed path goes down only below the lowest common node, as the plain path does. */
  @Test
  public void theSlashedPathGoesDownOnlyBelowTheCommonNode() {
    load(CONTROL, 4);
    assertEquals("[up-NP, up-S, down-VP, down-S/NP, down-VP, down-VP, down-VB]",
        value(new PredPathSlashedExtractor(), node(0, 2)));
  }

  @Test
  public void theFlatExtractorListsTheBaselineFeaturesOfANode() {
    load(ACTIVE, 1);
    // Constructor flags are passed as they stand, with no extra parameters set.
    FlatFeatureExtractor flat = new FlatFeatureExtractor(true, false, false);
    flat.setParams(pred, tree, null, null);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    flat.dumpFeatures(flat.getFeaturesCollection(node(0, 2)), new PrintStream(out));
    String dump = out.toString();
    // Seven tabs, one ending each "NAME,value," entry, mean seven features.
    assertEquals(7, dump.split("\t").length - 1);
    assertTrue(dump, dump.contains("PATH,[up-NP, up-S, down-VP, down-VBD],\t"));
    assertTrue(dump, dump.contains("HW,John,\t"));
    assertTrue(dump, dump.contains("PREDLEMMA,join,\t"));
  }

  @Test
  public void passiveAndControlledPredicates() {
    load(PASSIVE, 3);
    // "was sold" reads as passive, and the lemma of "sold" is sell.
    assertEquals("passive", value(new VoiceExtractor(), pred));
    assertEquals("sell", value(new PredicateLemmaExtractor(), pred));
    assertEquals("[up-NP, up-S]", value(new VerbSemanticHeadedPathExtractor(), node(0, 2)));
    // The passive clause has an overt subject; the control clause's subject is an empty element.
    assertEquals("false", value(new IsMissingSubject(), pred));
    load(CONTROL, 4);
    assertEquals("active", value(new VoiceExtractor(), pred));
    assertEquals("true", value(new IsMissingSubject(), pred));
  }
}
