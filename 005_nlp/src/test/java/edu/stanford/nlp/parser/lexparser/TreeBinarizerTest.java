package edu.stanford.nlp.parser.lexparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.Tree;

import org.junit.Test;

public class TreeBinarizerTest {

  @Test
  public void binarizingKeepsTheYieldAndGivesAtMostTwoChildren() {
    // S, both NPs with three children and the VP with four need binarizing.
    Tree t = Tree.valueOf("(S (NP-SBJ (DT the) (JJ old) (NN man)) (VP (VBD gave) (NP (DT the) (NN boy)) "
        + "(NP (DT a) (NN book)) (PP (IN on) (NP (NNP Monday)))) (. .))");
    TreeBinarizer binarizer = new TreeBinarizer(new CollinsHeadFinder(),
        new EnglishTreebankParserParams().treebankLanguagePack(), false, true, 2, false, false, 0.0, false, false, false);
    Tree b = binarizer.transformTree(t);
    // Binarizing adds nodes but never changes the words or their order.
    assertEquals(t.yield(), b.yield());
    for (Tree node : b) {
      assertTrue(node.numChildren() <= 2);
    }
    // Head outward: the head, its right sisters nearest first, then its left ones; new nodes are
    // named by the last two categories taken in.
    assertEquals("(S (NP-SBJ (DT the) (@NP|NN_JJ (JJ old) (NN man))) (@S|VP_. (VP (@VP|NP_NP (@VP|VBD_NP "
        + "(VBD gave) (NP (DT the) (NN boy))) (NP (DT a) (NN book))) (PP (IN on) (NP (NNP Monday)))) (. .)))",
        b.toString());
  }
}
