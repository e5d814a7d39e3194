package edu.stanford.nlp.trees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EnglishGrammaticalStructureTest {

  @Test
  public void subjectObjectAndCollapsedPreposition() {
    // A treebank tree: functional tags, and an empty element that counts as a leaf.
    Tree t = Tree.valueOf("(ROOT (S (NP-SBJ-1 (DT The) (JJ new) (NN clerk)) (VP (VBD put) (NP (DT the) (NNS keys)) "
        + "(PP-LOC (IN into) (NP (DT a) (NN box)))) (S (NP-SBJ (-NONE- *-1))) (. .)))");
    GrammaticalStructure gs = new EnglishGrammaticalStructure(t);
    assertEquals("[det(clerk-3, The-1), amod(clerk-3, new-2), nsubj(put-4, clerk-3), det(keys-6, the-5), "
        + "dobj(put-4, keys-6), det(box-9, a-8), prep_into(put-4, box-9)]", gs.typedDependenciesCollapsed(true).toString());
    // Leaf positions from 0: put 3, clerk 2, keys 5, into 6, box 8.
    assertEquals("nsubj", gs.getGrammaticalRelation(3, 2));
    assertEquals("dobj", gs.getGrammaticalRelation(3, 5));
    assertEquals("prep", gs.getGrammaticalRelation(3, 6));
    assertEquals("prep_into", gs.getGrammaticalRelation(3, 8));
    assertNull(gs.getGrammaticalRelation(5, 3));
  }

  @Test
  public void auxiliariesCopulaAndControlledSubject() {
    Tree t = Tree.valueOf("(ROOT (S (NP (PRP She)) (VP (MD will) (VP (VB want) (S (VP (TO to) (VP (VB be) "
        + "(ADJP (JJ happy))))))) (. .)))");
    assertEquals("[nsubj(want-3, She-1), aux(want-3, will-2), aux(happy-6, to-4), cop(happy-6, be-5), "
        + "xcomp(want-3, happy-6), xsubj(happy-6, She-1)]",
        new EnglishGrammaticalStructure(t).typedDependenciesCollapsed(true).toString());
  }
}
