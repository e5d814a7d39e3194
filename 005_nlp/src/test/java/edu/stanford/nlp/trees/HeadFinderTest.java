/*
 * Checks head finders by the word at the head terminal each one picks: Collins rules on Penn
 * phrases, semantic heads that pass over auxiliaries, copulas and complementizers, and two Negra
 * head finders on German trees with and without -HD edge marks.
 */
package edu.stanford.nlp.trees;

import static org.junit.Assert.assertEquals;

import edu.stanford.nlp.trees.international.negra.NegraHeadFinder;
import edu.stanford.nlp.trees.international.negra.OldNegraHeadFinder;

import org.junit.Test;

public class HeadFinderTest {

  private static String head(HeadFinder hf, String tree) {
    // The result is the value of the leaf the head finder reaches from the top.
    return Tree.valueOf(tree).headTerminal(hf).value();
  }

  @Test
  public void collinsHeadsOfPennPhrases() {
    HeadFinder hf = new CollinsHeadFinder();
    assertEquals("dog", head(hf, "(NP (DT the) (JJ big) (NN dog))"));
    // In a possessive NP the POS is the head.
    assertEquals("'s", head(hf, "(NP (NP (DT the) (NN man)) (POS 's))"));
    // The head comes from the inner NP, not from the PP.
    assertEquals("man", head(hf, "(NP (NP (DT the) (NN man)) (PP (IN in) (NP (NN town))))"));
    assertEquals("saw", head(hf, "(VP (VBD saw) (NP (DT the) (NN dog)))"));
    assertEquals("in", head(hf, "(PP (IN in) (NP (DT the) (NN park)))"));
    // Functional tags and indices do not hide the category; the unlabeled top takes its child.
    assertEquals("left", head(hf, "( (S (NP-SBJ-1 (PRP He)) (VP (VBD left)) (. .)))"));
    // The Collins head of this S is the auxiliary; the semantic test below expects "passed" for
    // the same tree.
    assertEquals("was", head(hf, "(S (NP-SBJ (DT The) (NN bill)) (VP (VBD was) (VP (VBN passed))))"));
  }

  @Test
  public void semanticHeadsSkipAuxiliariesAndCopulas() {
    HeadFinder hf = new SemanticHeadFinder();
    assertEquals("passed", head(hf, "(S (NP-SBJ (DT The) (NN bill)) (VP (VBD was) (VP (VBN passed))))"));
    assertEquals("go", head(hf, "(VP (MD will) (VP (VB go)))"));
    assertEquals("happy", head(hf, "(VP (VBZ is) (ADJP (JJ happy)))"));
    assertEquals("left", head(hf, "(SBAR (IN that) (S (NP (PRP he)) (VP (VBD left))))"));
    assertEquals("saw", head(hf, "(VP (VBD saw) (NP (DT the) (NN dog)))"));
  }

  @Test
  public void negraHeadMarksComeBeforeRules() {
    String s = "(S (NP-SB (PPER Er)) (VAFIN-HD hat) (VP-OC (VVPP-HD gelacht)))";
    // Both finders pick the finite verb marked -HD.
    assertEquals("hat", head(new NegraHeadFinder(), s));
    assertEquals("hat", head(new OldNegraHeadFinder(), s));
    String marked = "(NP (ART-NK der) (ADJA-NK alte) (NN-HD Mann) (NE-AG Peters))";
    assertEquals("Mann", head(new NegraHeadFinder(), marked));
    // Where NegraHeadFinder follows the -HD mark to "Mann", OldNegraHeadFinder gives "Peters".
    assertEquals("Peters", head(new OldNegraHeadFinder(), marked));
    // No edge marks here, so the head comes from the rules alone.
    assertEquals("in", head(new OldNegraHeadFinder(), "(PP (APPR in) (ART der) (NN Stadt))"));
  }
}
