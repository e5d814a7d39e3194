package edu.stanford.nlp.trees;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The grammatical relations of a phrase-structure tree: in each node, the head word of every child
 * that is not the head child depends on the node's head word, by a relation that the language's
 * rules name from the node, its head child and that child. Words are the leaves of the tree,
 * counted from 0 with the empty elements (so positions agree with the tree); empty elements and
 * punctuation take part in no relation.
 */
public abstract class GrammaticalStructure {

  protected final TreebankLanguagePack tlp;
  private final HeadFinder hf;
  /**
   * Leaves are keyed by identity, so two leaves with the same word each keep their own position.
   */
  private final Map<Tree, Integer> positions = new IdentityHashMap<Tree, Integer>();
  private final Set<String> punctuation = new HashSet<String>();
  private final List<TypedDependency> basic = new ArrayList<TypedDependency>();
  private List<TypedDependency> collapsed;

  protected GrammaticalStructure(Tree t, HeadFinder hf, TreebankLanguagePack tlp) {
    this.hf = hf;
    this.tlp = tlp;
    // Punctuation tags must be loaded before collect runs.
    Collections.addAll(punctuation, tlp.punctuationTags());
    List<Tree> leaves = t.getLeaves();
    for (int i = 0; i < leaves.size(); i++) {
      // Every leaf is counted, empty elements too, so positions agree with the tree.
      positions.put(leaves.get(i), i);
    }
    collect(t);
  }

  private void collect(Tree t) {
    if (t.isLeaf() || t.isPreTerminal()) {
      return;
    }
    Tree headKid = hf.determineHead(t);
    Tree head = headWord(t);
    for (Tree kid : t.children()) {
      // Children come first, so deeper relations come before their parent's in basic.
      collect(kid);
      Tree dep = headWord(kid);
      // A null head or dependent is an empty element. Punctuation is skipped only when the child
      // itself is a punctuation preterminal.
      if (kid == headKid || head == null || dep == null || kid.isPreTerminal() && punctuation.contains(kid.value())) {
        continue;
      }
      basic.add(new TypedDependency(relation(t, headKid, kid), head.value(), positions.get(head), dep.value(),
          positions.get(dep)));
    }
  }

  /** The head leaf of t, or null if it is an empty element (under -NONE-). */
  private Tree headWord(Tree t) {
    Tree pre = t.headPreTerminal(hf);
    return pre == null || "-NONE-".equals(tlp.basicCategory(pre.value())) ? null : pre.getChild(0);
  }

  /** The name of the relation of the head word of kid, a child of parent, to parent's head word. */
  protected abstract String relation(Tree parent, Tree headKid, Tree kid);

  /** The relations with some of them merged into one (as the language's rules say), and extras. */
  protected abstract List<TypedDependency> collapse(List<TypedDependency> basic, boolean includeExtras);

  /**
   * The relations, collapsed: a relation through a function word becomes one named after the
   * word. With includeExtras also the relations that make the words no longer a tree (a word may
   * then depend on two).
   */
  public List<TypedDependency> typedDependenciesCollapsed(boolean includeExtras) {
    // collapse gets a copy of the list, so basic keeps its order and contents.
    return collapse(new ArrayList<TypedDependency>(basic), includeExtras);
  }

  /**
   * The name of the relation of the word at position dep to the word at position gov (leaves
   * counted from 0): its basic relation, else its collapsed one (with the extras); null if none.
   */
  public String getGrammaticalRelation(int gov, int dep) {
    if (collapsed == null) {
      // Computed once, with extras, and reused by later calls.
      collapsed = typedDependenciesCollapsed(true);
    }
    // basic comes first, so a pair found in both gets its basic name.
    List<TypedDependency> all = new ArrayList<TypedDependency>(basic);
    all.addAll(collapsed);
    for (TypedDependency d : all) {
      if (d.govIndex() == gov && d.depIndex() == dep) {
        return d.reln();
      }
    }
    return null;
  }
}
