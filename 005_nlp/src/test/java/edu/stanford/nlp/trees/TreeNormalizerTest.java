/*
 * Checks tree normalizers and related helpers. Penn trees read through BobChrisTreeNormalizer lose
 * functional tags, traces and empty nodes and gain a ROOT top, and Negra trees lose their edge
 * labels. It also checks the Penn and Negra language packs' basic categories and punctuation
 * filters, a filter-driven pruner, and a chain of transformers that puts head words and tags on
 * CoreLabels.
 */
package edu.stanford.nlp.trees;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.trees.international.negra.NegraPennLanguagePack;
import edu.stanford.nlp.trees.international.negra.NegraPennTreeNormalizer;
import edu.stanford.nlp.util.Filter;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class TreeNormalizerTest {

  private static Tree read(String s, TreeNormalizer tn) throws IOException {
    // The reader applies the normalizer to each tree as it is read, and readTree returns the first
    // tree it keeps.
    return new PennTreeReader(new StringReader(s), new LabeledScoredTreeFactory(), tn).readTree();
  }

  @Test
  public void bobChrisMakesContextFreeTrees() throws IOException {
    Tree t = read("( (S (NP-SBJ-1 (DT The) (NN bill)) (VP (VBD was) (VP (VBN passed) (NP (-NONE- *-1))))"
        + " (. .)))", new BobChrisTreeNormalizer());
    // The trace and its NP go, tags and indices are stripped, and the blank top becomes ROOT.
    assertEquals("(ROOT (S (NP (DT The) (NN bill)) (VP (VBD was) (VP (VBN passed))) (. .)))", t.toString());
    // A unary chain of one category becomes one node; a tree that is all empties is dropped.
    assertEquals("(ROOT (NP (DT the) (NN cat)))",
        read("((NP (NP-SBJ (DT the) (NN cat)) (SBAR (-NONE- 0))))", new BobChrisTreeNormalizer()).toString());
    // The string holds two trees; the first is all empties and is dropped, so readTree returns the
    // second.
    assertEquals("(ROOT (S (VP (VB go))))",
        read("( (NP (-NONE- *)) ) ( (S (VP (VB go))) )", new BobChrisTreeNormalizer()).toString());
  }

  @Test
  public void negraTreesLoseEdgeLabels() throws IOException {
    Tree t = read("(VROOT (S (NP-SB (PPER Er)) (VVFIN-HD lacht)) ($. .))", new NegraPennTreeNormalizer());
    // VROOT stays under a new ROOT; -SB and -HD are removed.
    assertEquals("(ROOT (VROOT (S (NP (PPER Er)) (VVFIN lacht)) ($. .)))", t.toString());
    NegraPennLanguagePack tlp = new NegraPennLanguagePack();
    // NN passes the filter while the punctuation tag "$," is rejected.
    assertTrue(tlp.evalBIgnoredPunctuationTagRejectFilter().accept("NN"));
    assertEquals(false, tlp.evalBIgnoredPunctuationTagRejectFilter().accept("$,"));
  }

  @Test
  public void pennBasicCategories() {
    TreebankLanguagePack tlp = new PennTreebankLanguagePack();
    // null maps to null; -NONE- and -LRB- keep their leading hyphen, PRP$ stays whole, and the =2
    // index is dropped like -1.
    String[] raw = {"NP-SBJ-1", "NP=2", "PP-LOC-CLR", "-NONE-", "-LRB-", "PRP$", "WHNP-1", null};
    String[] basic = {"NP", "NP", "PP", "-NONE-", "-LRB-", "PRP$", "WHNP", null};
    for (int i = 0; i < raw.length; i++) {
      assertEquals(basic[i], tlp.basicCategory(raw[i]));
    }
    // The opening-quote tag counts as punctuation and is rejected.
    assertEquals(false, tlp.evalBIgnoredPunctuationTagRejectFilter().accept("``"));
  }

  @Test
  public void pruneAndStripKeepsWhatTheFilterAccepts() {
    Tree t = Tree.valueOf("(S (NP-SBJ-1 (DT The) (NN bill)) (VP (VBD passed) (NP (-NONE- *-1))) (. .))");
    Tree n = new PruneNodesStripSubtagsTreeNormalizer(new Filter<Tree>() {
      public boolean accept(Tree node) {
        // Rejects the -NONE- and "." nodes; the expected tree shows that the NP left with no
        // children goes as well.
        return !"-NONE-".equals(node.value()) && !".".equals(node.value());
      }
    }).normalizeWholeTree(t, new LabeledScoredTreeFactory());
    // Functional tags are stripped from the nodes that remain.
    assertEquals("(S (NP (DT The) (NN bill)) (VP (VBD passed)))", n.toString());
  }

  @Test
  public void headWordsOnCoreLabels() {
    Tree t = Tree.valueOf("(S (NP-SBJ (DT The) (NN bill)) (VP (VBD was) (VP (VBN passed))))");
    CompositeTreeTransformer ct = new CompositeTreeTransformer();
    // CoreLabels come first so the head-word step has labels with word and tag to fill in.
    ct.addTransformer(new CoreLabelTransformer());
    ct.addTransformer(new HeadWordTagTransformer());
    Tree h = ct.transformTree(t);
    CoreLabel s = (CoreLabel) h.label();
    assertEquals("S", s.value());
    // The head of the S is "was" with tag VBD.
    assertArrayEquals(new String[] {"was", "VBD"}, new String[] {s.word(), s.tag()});
    assertEquals("bill", ((CoreLabel) h.getChild(0).label()).word());
    // Printing still shows NP-SBJ, so the category values are left as they were.
    assertEquals("(S (NP-SBJ (DT The) (NN bill)) (VP (VBD was) (VP (VBN passed))))", h.toString());
    // The transformed tree carries new label objects rather than the original's.
    assertTrue(t.label() != h.label());
  }
}
