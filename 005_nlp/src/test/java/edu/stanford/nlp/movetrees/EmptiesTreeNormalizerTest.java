/*
 * Checks what EmptiesTreeNormalizer does to trees read with PennTreeReader. The top becomes ROOT,
 * function tags and indexes are dropped, and each -NONE- subtree becomes an EmptyTreeLeaf printed
 * by its word. Indexed empties point at the node with the same index, and unindexed ones point at
 * MAP_TO_NOTHING.
 */
package edu.stanford.nlp.movetrees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.PennTreeReader;
import edu.stanford.nlp.trees.Tree;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EmptiesTreeNormalizerTest {

  private static Tree read(String s) throws IOException {
    return new PennTreeReader(new StringReader(s), new LabeledScoredTreeFactory(), new EmptiesTreeNormalizer())
        .readTree();
  }

  private static List<EmptyTreeLeaf<?>> empties(Tree t) {
    List<EmptyTreeLeaf<?>> l = new ArrayList<EmptyTreeLeaf<?>>();
    // Iteration visits nodes top-down, left to right, so index 0 is the first empty in the
    // sentence.
    for (Tree node : t) {
      if (node instanceof EmptyTreeLeaf) {
        l.add((EmptyTreeLeaf<?>) node);
      }
    }
    return l;
  }

  @Test
  public void tracesPointAtTheirAntecedents() throws IOException {
    Tree t = read("( (SBARQ (WHNP-1 (WP What)) (SQ (VBD did) (NP-SBJ (DT the) (NN man))"
        + " (VP (VB see) (NP (-NONE- *T*-1)))) (. ?)))");
    assertEquals("(ROOT (SBARQ (WHNP (WP What)) (SQ (VBD did) (NP (DT the) (NN man)) (VP (VB see) (NP *T*)))"
        + " (. ?)))", t.toString());
    EmptyTreeLeaf<?> trace = empties(t).get(0);
    // The WHNP is child 0 of SBARQ, which is child 0 of ROOT.
    assertSame(t.getChild(0).getChild(0), trace.traceTo());
    // Six, one fewer than the seven leaves printed above, so the yield leaves one of them out.
    assertEquals(6, t.yield().size());
  }

  /** Both A-over-A chains go, and the trace still points at the subject left in the tree. */
  @Test
  public void nestedAoverAIsSplicedAndTheTraceKeepsItsAntecedent() throws IOException {
    // NP-SBJ-1 over NP, and NP over NP over the empty: both same-category chains collapse to one
    // NP each.
    Tree t = read("( (S (NP-SBJ-1 (NP (DT The) (NN car))) (VP (VBD was) (VP (VBN sold) (NP (NP (-NONE- *-1)))))"
        + " (. .)))");
    assertEquals("(ROOT (S (NP (DT The) (NN car)) (VP (VBD was) (VP (VBN sold) (NP *))) (. .)))", t.toString());
    // The antecedent is the NP that stays in the tree, child 0 of S.
    assertSame(t.getChild(0).getChild(0), empties(t).get(0).traceTo());
  }

  @Test
  public void unindexedEmptiesStayWithNoAntecedent() throws IOException {
    // The null complementizer "0" has no index.
    Tree t = read("( (S (NP-SBJ (PRP He)) (VP (VBD said) (SBAR (-NONE- 0) (S (NP-SBJ (PRP it))"
        + " (VP (VBD rained)))))))");
    List<EmptyTreeLeaf<?>> e = empties(t);
    assertEquals(1, e.size());
    assertEquals("nullComp", e.get(0).emptyType());
    // The target is the shared MAP_TO_NOTHING object rather than null.
    assertSame(EmptiesTreeNormalizer.MAP_TO_NOTHING, e.get(0).traceTo());
  }
}
