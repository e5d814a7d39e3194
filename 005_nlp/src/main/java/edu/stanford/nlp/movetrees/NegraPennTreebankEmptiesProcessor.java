package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Empties of the Negra treebank in Penn format. They are written as in the English Penn Treebank
 * (a -NONE- node over the empty, coindexed with a node labelled CAT-n), but only a word under
 * -NONE- is empty, since "0" is a number in German text, and German has no null complementizers
 * to insert.
 */
public class NegraPennTreebankEmptiesProcessor extends EnglishPennTreebankEmptiesProcessor {

  private static final long serialVersionUID = 2811750265418305227L;

  @Override
  public Pair<String, String> isEmpty(Tree t, Tree root) {
    Tree parent = t.parent(root);
    // Only a word directly under -NONE- can be empty, so a 0 in German text stays a word.
    if (parent == null || ! "-NONE-".equals(parent.label().value())) {
      return null;
    }
    return super.isEmpty(t, root);
  }

  /** Splices out the -NONE- nodes only: no node over a 0 becomes NULLCOMP, as in English. */
  @Override
  public Tree transformEmpties(Tree t) {
    // Children are transformed first, then a -NONE- node with one child gives way to that
    // transformed child.
    if (t.isLeaf()) {
      return t;
    }
    Tree[] kids = t.children();
    Tree[] newKids = new Tree[kids.length];
    for (int i = 0; i < kids.length; i++) {
      newKids[i] = transformEmpties(kids[i]);
    }
    // A -NONE- node with several children is kept.
    if (kids.length == 1 && t.label().value().equals("-NONE-")) {
      return newKids[0];
    }
    t.setChildren(newKids);
    return t;
  }

  @Override
  public Collection<String> nullInsertionTypes() {
    // A new empty list each call, so no null complementizers are ever inserted.
    return new ArrayList<String>();
  }
}
