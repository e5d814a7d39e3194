/*
 * Checks the Penn tree classes against the two-tree resource wsj_0001.mrg and small inline trees.
 * It covers reading and printing round trips, normalising while reading, yields and spans,
 * equality against identity, pruning and splicing, and paths between nodes. Each call to readMrg
 * reads fresh trees, so no test sees another's changes.
 */
package edu.stanford.nlp.trees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.ling.Sentence;
import edu.stanford.nlp.util.Filter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TreeTest {

  /**
   * Expected printed form of the file's first tree. The leading "( " is the unlabeled outer
   * bracket, whose value() is null. pruneAndSpliceOutMakeNewTrees also parses this string as its
   * input.
   */
  private static final String PASSIVE =
      "( (S (NP-SBJ-1 (DT The) (NN bill)) (VP (VBD was) (VP (VBN passed) (NP (-NONE- *-1)))) (. .)))";

  /**
   * Reads trees until readTree returns null, which marks the end of input, then closes the tree
   * reader and keeps the trees in file order.
   */
  private static List<Tree> readAll(Reader r) throws IOException {
    TreeReader tr = new PennTreeReaderFactory().newTreeReader(r);
    List<Tree> trees = new ArrayList<Tree>();
    for (Tree t; (t = tr.readTree()) != null; ) {
      trees.add(t);
    }
    tr.close();
    return trees;
  }

  private static List<Tree> readMrg() throws IOException {
    // The resource is looked up beside TreeTest on the classpath, and getResourceAsStream gives
    // null if it is absent.
    return readAll(new InputStreamReader(TreeTest.class.getResourceAsStream("wsj_0001.mrg"), StandardCharsets.UTF_8));
  }

  @Test
  public void readsTreebankFileAndPrintsItBackTheSame() throws IOException {
    List<Tree> trees = readMrg();
    assertEquals(2, trees.size());
    Tree t = trees.get(0);
    assertEquals(PASSIVE, t.toString());
    assertNull("the outer bracket has no category", t.value());
    assertEquals("NP-SBJ-1", t.getChild(0).getChild(0).value());
    for (Tree tree : trees) {
      // Each tree must survive two round trips: through Tree.valueOf of its one-line form, and
      // through a new PennTreeReader over its indented pennString form.
      assertEquals(tree, Tree.valueOf(tree.toString()));
      assertEquals(tree, readAll(new StringReader(tree.pennString())).get(0));
    }
    // The path runs through SBARQ (child 0), SQ (child 1) and its NP (child 1), whose function tag
    // -SBJ is kept when no normaliser is given.
    assertEquals("(NP-SBJ (DT the) (NN man))", trees.get(1).getChild(0).getChild(1).getChild(1).toString());
  }

  @Test
  public void readerNormalizesCategoriesAndSkipsDroppedTrees() throws IOException {
    TreeNormalizer tn = new TreeNormalizer() {
      private static final long serialVersionUID = 1L;

      @Override
      public String normalizeNonterminal(String category) {
        // A null category, the outer bracket, becomes ROOT. A category that starts with "-" is
        // kept whole, because "-NONE-".split("-")[0] would be the empty string. Any other category
        // loses its function tags, so NP-SBJ-1 becomes NP.
        return category == null ? "ROOT" : category.startsWith("-") ? category : category.split("-")[0];
      }

      @Override
      public Tree normalizeWholeTree(Tree tree, TreeFactory tf) {
        // Returning null drops the tree. The first tree's top child is S, so the reader skips it
        // and gives the second tree first.
        return tree.getChild(0).value().equals("S") ? null : tree;
      }
    };
    TreeReader tr = new PennTreeReader(new InputStreamReader(TreeTest.class.getResourceAsStream("wsj_0001.mrg"),
        StandardCharsets.UTF_8), new LabeledScoredTreeFactory(), tn);
    assertEquals("(ROOT (SBARQ (WHNP (WP What)) (SQ (VBD did) (NP (DT the) (NN man)) (VP (VB see) (NP (-NONE- *T*-1)))) (. ?)))",
        tr.readTree().toString());
    // The file holds two trees and the first was dropped, so the next read reaches end of input.
    assertNull(tr.readTree());
  }

  @Test
  public void yieldsAndSpansCountEmptyElements() throws IOException {
    Tree t = readMrg().get(1);
    // The trace *T*-1 counts as a word, which makes seven leaves.
    assertEquals("What did the man see *T*-1 ?", Sentence.listToString(t.yield()));
    assertEquals(7, t.getLeaves().size());
    assertEquals("[What/WP, did/VBD, the/DT, man/NN, see/VB, *T*-1/-NONE-, ?/.]", t.taggedYield().toString());
    List<Label> tags = t.preTerminalYield(new ArrayList<Label>());
    assertEquals("-NONE-", tags.get(5).value());

    Tree sq = t.getChild(0).getChild(1);
    Tree trace = sq.getChild(2).getChild(1);
    assertEquals("(NP (-NONE- *T*-1))", trace.toString());
    // leftEdge counts the leaves before the node and rightEdge the leaves up to its end. The trace
    // is word 5 of 0 to 6, so its edges are 5 and 6, and SQ covers did through the trace, 1 to 6.
    assertEquals(5, Trees.leftEdge(trace, t));
    assertEquals(6, Trees.rightEdge(trace, t));
    assertEquals(1, Trees.leftEdge(sq, t));
    assertEquals(6, Trees.rightEdge(sq, t));
    // A node not found in t gives -1.
    assertEquals(-1, Trees.leftEdge(Tree.valueOf("(NP (DT the))"), t));

    // setSpans stores inclusive ends, unlike rightEdge. SQ spans 1 to 5 where rightEdge gave 6,
    // and the root ends at 6, the last of seven leaves.
    t.setSpans();
    assertEquals(5, trace.getSpan().getSource());
    assertEquals(5, trace.getSpan().getTarget());
    assertEquals(1, sq.getSpan().getSource());
    assertEquals(5, sq.getSpan().getTarget());
    assertEquals(6, t.getSpan().getTarget());

    // CoreLabelTransformer gives the nodes CoreLabels, so setSpans can put a SpanAnnotation on the
    // leaves too.
    Tree ct = new CoreLabelTransformer().transformTree(Tree.valueOf("(S (NP (DT the)) (VP (VBD saw) (NP (DT the))))"));
    ct.setSpans();
    Tree secondThe = ct.getLeaves().get(2);
    assertEquals(2, ((CoreLabel) secondThe.label()).get(CoreAnnotations.SpanAnnotation.class).getSource());
    // indexOf compares with equals. The two "the" leaves carry different spans, so the second is
    // found at 2, not at 0; compare the plain leaves checked further down, which are equal.
    assertEquals("leaves with the same word but other spans differ", 2, ct.getLeaves().indexOf(secondThe));
  }

  @Test
  public void equalityMatchesTreesReadTwiceAndFindsNodesByIdentity() throws IOException {
    List<Tree> first = readMrg();
    List<Tree> second = readMrg();
    // The trees serve as HashMap keys. A tree read a second time finds the entry stored under the
    // first read, so equals and hashCode go by content.
    Map<Tree, Tree> goldToTest = new HashMap<Tree, Tree>();
    for (int i = 0; i < first.size(); i++) {
      goldToTest.put(first.get(i), first.get(i).deepCopy());
    }
    assertEquals(first.get(1), goldToTest.get(second.get(1)).deepCopy());
    assertTrue(goldToTest.containsKey(second.get(0)));
    assertFalse(first.get(0).equals(first.get(1)));

    Tree t = Tree.valueOf("(S (NP (DT the) (NN dog)) (VP (VBD saw) (NP (DT the) (NN cat))))");
    Tree secondDt = t.getChild(1).getChild(1).getChild(0);
    Tree secondThe = t.getLeaves().get(3);
    // The first and fourth leaves are equal by content, so parent must find the node by identity
    // to return the second DT.
    assertEquals(t.getLeaves().get(0), secondThe);
    assertSame(secondDt, secondThe.parent(t));
    assertEquals(1, t.getChild(1).objectIndexOf(t.getChild(1).getChild(1)));
    // objectIndexOf goes by identity: a deep copy, though equal, gives -1.
    assertEquals(-1, t.getChild(1).objectIndexOf(t.getChild(1).getChild(1).deepCopy()));
    assertTrue(t.dominates(secondThe));
    assertFalse(t.getChild(0).dominates(secondThe));
    // That is S, VP, two NP, four preterminals and four words, 14 nodes. The second "the" lies
    // four edges below S, through VP, NP and DT.
    assertEquals(14, t.subTrees().size());
    assertEquals(4, t.depth(secondThe));
    assertSame(t.getChild(1), t.joinNode(t.getLeaves().get(2), secondThe));
  }

  @Test
  public void pruneAndSpliceOutMakeNewTrees() {
    Tree t = Tree.valueOf(PASSIVE);
    String before = t.toString();
    Filter<Tree> noEmpties = new Filter<Tree>() {
      private static final long serialVersionUID = 1L;

      public boolean accept(Tree node) {
        return !"-NONE-".equals(node.value());
      }
    };
    // prune gives a new tree. Dropping -NONE- leaves its NP with no children, so that NP goes too,
    // and t prints as before.
    Tree pruned = t.prune(noEmpties);
    assertEquals("( (S (NP-SBJ-1 (DT The) (NN bill)) (VP (VBD was) (VP (VBN passed))) (. .)))", pruned.toString());
    assertEquals(before, t.toString());
    // If even the root is refused, prune gives null.
    assertNull(t.prune(node -> false));

    // spliceOut removes the refused preterminals and lifts their words into the parent.
    Tree spliced = t.spliceOut(node -> !node.isPreTerminal());
    assertEquals("( (S (NP-SBJ-1 The bill) (VP was (VP passed (NP *-1))) .))", spliced.toString());
    // Only leaves are accepted here, yet the root S is kept, and the words move up to it.
    Tree flat = Tree.valueOf("(S (NP (DT a)) (VP (VB b)))").spliceOut(node -> node.isLeaf());
    assertEquals("(S a b)", flat.toString());

    // Unlike prune and spliceOut, removeChild and replaceNode change t itself, since vp is t's own
    // node.
    Tree vp = t.getChild(0).getChild(1);
    vp.removeChild(0);
    assertEquals("(VP (VP (VBN passed) (NP (-NONE- *-1))))", vp.toString());
    Trees.replaceNode(vp.getChild(0), Tree.valueOf("(VBD fell)"), t);
    assertEquals("( (S (NP-SBJ-1 (DT The) (NN bill)) (VP (VBD fell)) (. .)))", t.toString());
  }

  @Test
  public void pathsBetweenNodes() {
    Tree t = Tree.valueOf("(S (NP (NN it)) (VP (VBD fell) (PP (IN to) (NP (CD 5)))))");
    Tree nn = t.getChild(0).getChild(0);
    Tree vbd = t.getChild(1).getChild(0);
    Tree pp = t.getChild(1).getChild(1);
    // The path goes up through the start node and each ancestor up to the common one, then down to
    // the end node. From NN to VBD that is NN, NP, S, then VP, VBD.
    assertEquals(Arrays.asList("up-NN", "up-NP", "up-S", "down-VP", "down-VBD"), Trees.pathNodeToNode(nn, vbd, t));
    assertEquals("[up-VBD, up-VP, down-PP, down-NP]", Trees.pathNodeToNode(vbd, pp.getChild(1), t).toString());
    assertEquals("[up-VP, down-PP]", Trees.pathNodeToNode(t.getChild(1), pp, t).toString());
    // An equal-shaped copy that is not in t gives no path, so the end node is found by identity.
    assertNull(Trees.pathNodeToNode(nn, Tree.valueOf("(NN it)"), t));
    List<Tree> fromRoot = Trees.pathFromRoot(pp, t);
    assertEquals(Arrays.asList(t, t.getChild(1), pp), fromRoot);
    assertSame(t.getChild(1), Trees.getLowestCommonAncestor(vbd, pp.getChild(0), t));
  }
}
