/*
 * Builds English grammatical structures from hand-written trees and checks the collapsed typed
 * dependencies and the relation found between two leaf positions.
 */
package edu.stanford.nlp.trees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EnglishGrammaticalStructureTest {

  @Test
  public void subjectObjectAndCollapsedPreposition() {
    // A treebank tree: functional tags, and an empty element that counts as a leaf.
    Tree t = Tree.valueOf("(ROOT (S (S-ADV (NP-SBJ (-NONE- *-1))) (NP-SBJ-1 (DT The) (JJ new) (NN clerk)) "
        + "(VP (VBD put) (NP (DT the) (NNS keys)) (PP-LOC (IN into) (NP (DT a) (NN box)))) (. .)))");
    // Built straight from the treebank tree, with its functional tags and empty element left in.
    GrammaticalStructure gs = new EnglishGrammaticalStructure(t);
    // Word numbers start at 1 and count the empty element, which is why "The" is 2; the empty
    // element itself gets no dependency.
    assertEquals("[det(clerk-4, The-2), amod(clerk-4, new-3), nsubj(put-5, clerk-4), det(keys-7, the-6), "
        + "dobj(put-5, keys-7), det(box-10, a-9), prep_into(put-5, box-10)]", gs.typedDependenciesCollapsed(true).toString());
    // Leaf positions from 0, the empty element first: put 4, clerk 3, keys 6, into 7, box 9.
    assertEquals("nsubj", gs.getGrammaticalRelation(4, 3));
    assertEquals("dobj", gs.getGrammaticalRelation(4, 6));
    // The preposition keeps the plain "prep" relation, while its object gets the collapsed
    // prep_into.
    assertEquals("prep", gs.getGrammaticalRelation(4, 7));
    assertEquals("prep_into", gs.getGrammaticalRelation(4, 9));
    // The governor comes first, so the object-to-verb order finds no relation.
    assertNull(gs.getGrammaticalRelation(6, 4));
  }

  @Test
  public void auxiliariesCopulaAndControlledSubject() {
    Tree t = Tree.valueOf("(ROOT (S (NP (PRP She)) (VP (MD will) (VP (VB want) (S (VP (TO to) (VP (VB be) "
        + "(ADJP (JJ happy))))))) (. .)))");
    // xsubj ties the controlled clause's head "happy" to the main subject "She".
    assertEquals("[nsubj(want-3, She-1), aux(want-3, will-2), aux(happy-6, to-4), cop(happy-6, be-5), "
        + "xcomp(want-3, happy-6), xsubj(happy-6, She-1)]",
        new EnglishGrammaticalStructure(t).typedDependenciesCollapsed(true).toString());
  }
}
