/*
 * Compiles tregex patterns and checks, on a fixed letter tree and on small inline trees, which
 * nodes each relation matches, in what order, and how named nodes are bound. found joins all
 * matches into one string, so an expected result reads like "B=E B=I". The last tests check
 * matchesAt, matches, find and reset on a single matcher, whose state carries over between calls.
 */
package edu.stanford.nlp.trees.tregex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.stanford.nlp.trees.Tree;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TregexPatternTest {

  /**
   * Upper-case letters are categories and lower-case letters are words: A has children B, E and I,
   * E has F and G, and G has only H.
   */
  private static final Tree LETTERS = Tree.valueOf("(A (B (C c) (D d)) (E (F f) (G (H h))) (I i))");

  /** Each match found in tree: the matched node's label, then "=" and the label named x, if any. */
  private static String found(String pattern, Tree tree) {
    TregexMatcher m = TregexPattern.compile(pattern).matcher(tree);
    List<String> l = new ArrayList<String>();
    // find returns matches in tree order. A node comes back once for each way the rest of the
    // pattern matches, as the sister tests show.
    while (m.find()) {
      Tree x = m.getNode("x");
      l.add(m.getMatch().value() + (x == null ? "" : "=" + x.value()));
    }
    return String.join(" ", l);
  }

  private static String found(String pattern) {
    return found(pattern, LETTERS);
  }

  @Test
  public void dominanceRelations() {
    assertEquals("A", found("__ < E"));
    assertEquals("", found("A < F"));
    assertEquals("F", found("F > E"));
    assertEquals("", found("F > A"));
    // << means any descendant, so A, E and G dominate H, but B does not.
    assertEquals("A E G", found("__ << H"));
    assertEquals("", found("B << H"));
    // >>- E matches each node on E's rightmost path down: G, H and the word h.
    assertEquals("G H h", found("__ >>- E"));
    assertEquals("", found("F >>- E"));
    assertEquals("G", found("__ >- E"));
    assertEquals("F", found("__ >, E"));
    assertEquals("E", found("__ <, F"));
    assertEquals("", found("__ <, G"));
    // <: needs an only child. E has two children, so "E <: __" fails.
    assertEquals("G", found("__ <: H"));
    assertEquals("", found("E <: __"));
  }

  @Test
  public void sisterRelationsGiveOneMatchPerSister() {
    // $+ takes the next sister and $++ any sister to the right. Each sister found gives its own
    // match, with that sister named x.
    assertEquals("B=E", found("B $+ __=x"));
    assertEquals("", found("B $+ I"));
    assertEquals("E=B", found("E $- __=x"));
    assertEquals("", found("I $- B"));
    assertEquals("B=E B=I", found("B $++ __=x"));
    assertEquals("I=B I=E", found("I $-- __=x"));
    assertEquals("", found("B $-- __"));
  }

  @Test
  public void chainsGoOnlyThroughNodesMatchingTheirDescription() {
    // <+/re/ is dominance through a chain of nodes that all match re. From A to H the chain is E
    // and G, which both match ^[EG]. G fails ^[BE], so the second pattern finds nothing.
    assertEquals("A", found("A <+/^[EG]/ H"));
    assertEquals("", found("A <+/^[BE]/ H"));
    assertEquals("A", found("A <+E G"));
    // E is A's child, so the chain is empty and needs no X node.
    assertEquals("A", found("A <+X E"));
    assertEquals("H", found("H >+/^[GE]/ A"));
    // From H up to A the chain is G and E, and E is not G.
    assertEquals("", found("H >+G A"));
  }

  @Test
  public void nodeDescriptionsAndNames() {
    Tree t = Tree.valueOf("(S (XPP (IN in)) (PP-LOC (IN at)) (NP (PRP it)))");
    // An unanchored regex matches anywhere in the label, so XPP matches too; ^ anchors it to the
    // start.
    assertEquals("XPP PP-LOC", found("/PP/", t));
    assertEquals("PP-LOC", found("/^PP/", t));
    assertEquals("PP-LOC NP", found("PP-LOC|NP", t));
    assertEquals("PRP", found("__ < it", t));
    // A plain name must equal the whole label, so PP-LOC does not match.
    assertEquals("", found("PP", t));
    assertEquals("S=NP", found("S < (NP=x < (PRP < it))", t));
    // The name still binds to NP when a space stands before =x.
    assertEquals("S=NP", found("S < NP =x", t));
    assertEquals("", found("S < (NP < (PRP < he))", t));
  }

  @Test
  public void matchesAtAnchorsTheTopNodeAndResetStartsAgain() {
    TregexMatcher m = TregexPattern.compile("__ $++ __=x").matcher(LETTERS);
    Tree b = LETTERS.getChild(0);
    // matchesAt tests only the given node and binds x to its first sister to the right, E.
    assertTrue(m.matchesAt(b));
    assertSame(b, m.getMatch());
    assertSame(LETTERS.getChild(1), m.getNode("x"));
    assertFalse(m.matchesAt(LETTERS.getChild(2)));
    assertNull(m.getNode("x"));
    // matches tests only the root, and A has no sisters.
    assertFalse(m.matches());
    assertTrue(m.find());
    assertTrue(m.find());
    // reset sends find back to the first match, B.
    m.reset();
    assertTrue(m.find());
    assertSame(b, m.getMatch());
    // Matched on E as root, "__ << H" succeeds because G lies below E.
    assertTrue(TregexPattern.compile("__ << H").matcher(LETTERS.getChild(1)).matches());
  }

  @Test(expected = IllegalArgumentException.class)
  public void malformedPatternIsRefused() {
    TregexPattern.compile("S < (NP");
  }

  /**
   * A VP with a VBN or VBD child, under a VP or SQ whose VB* or AUX child has one of these be, get
   * or become words.
   */
  private static final String PASSIVE = "VP < VBN|VBD > (VP|SQ < (/^(VB|AUX)/ < be|was|is|are|were|been|being|'s|'re|'m|am|Been|Being|WAS|IS|get|got|getting|gets|Get|gotten|become|became|felt|feels|feel|seems|seem|seemed|remains|remained|remain))";

  /**
   * An SBAR under a participle VP, in a clause whose subject NP is the pronoun "it" and whose verb
   * is a form of be.
   */
  private static final String IT_EXTRAPOSED = "SBAR =s1 > (VP < VBN|VBD > (VP > (S < (NP < (PRP < it))) < (/^(VB|AUX)/ < was|is|'s|WAS|be)))";

  /**
   * An S inside a node whose label starts with S, with `` somewhere to its left and '' somewhere
   * to its right.
   */
  private static final String QUOTED_S = "S =s1 > /^S/ =s2 $-- `` =lquot $++ '' =rquot";

  @Test
  public void patternsOfTheFeatureCollectors() {
    assertEquals("VP", found(PASSIVE, Tree.valueOf(
        "(S (NP (DT The) (NN bill)) (VP (VBD was) (VP (VBN passed) (NP (-NONE- *-1)))))")));
    assertEquals("", found(PASSIVE, Tree.valueOf(
        "(S (NP (PRP He)) (VP (VBZ has) (VP (VBN passed) (NP (DT the) (NN bill)))))")));
    String extraposed = "(S (NP (PRP %s)) (VP (VBD was) (VP (VBN said) (SBAR (IN that) (S (NP (PRP he)) (VP (VBD left)))))))";
    assertEquals("SBAR", found(IT_EXTRAPOSED, Tree.valueOf(String.format(extraposed, "it"))));
    assertEquals("", found(IT_EXTRAPOSED, Tree.valueOf(String.format(extraposed, "he"))));
    Tree quoted = Tree.valueOf("(S (`` ``) (S (NP (PRP We)) (VP (VBD won))) ('' '') (, ,) (NP (PRP he)) (VP (VBD said)))");
    TregexMatcher m = TregexPattern.compile(QUOTED_S).matcher(quoted);
    assertTrue(m.find());
    assertSame(quoted.getChild(1), m.getMatch());
    assertSame(quoted.getChild(2), m.getNode("rquot"));
    // Only the inner S matches. The outer S has no parent.
    assertFalse(m.find());
    // Without the closing '' there is no match.
    assertEquals("", found(QUOTED_S, Tree.valueOf("(S (`` ``) (S (NP (PRP We)) (VP (VBD won))) (, ,) (NP (PRP he)) (VP (VBD said)))")));
    // toString gives back the pattern's source text.
    assertEquals(QUOTED_S, TregexPattern.compile(QUOTED_S).toString());
  }
}
