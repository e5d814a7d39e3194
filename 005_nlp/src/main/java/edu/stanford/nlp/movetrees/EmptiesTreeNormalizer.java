/*
 * Normalizes a Penn-style tree whose empty nodes carry coindexation. normalizeWholeTree first
 * replaces each empty leaf the EmptiesProcessor recognises with an EmptyTreeLeaf, indexing
 * dislocated nodes by their index as it goes. It then links every empty leaf to its antecedent and
 * reduces labels to basic categories. Next it lets the processor rewrite the empties, and finally
 * prunes and splices nodes. traceFrom and traceTo are instance state shared by these steps and
 * cleared on each call, so one normalizer must handle one tree at a time. main prints a treebank
 * read through this normalizer.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.ling.StringLabel;
import edu.stanford.nlp.ling.Word;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.PennTreeReader;
import edu.stanford.nlp.trees.PennTreebankLanguagePack;
import edu.stanford.nlp.trees.SimpleTree;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeFactory;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.trees.TreeReader;
import edu.stanford.nlp.trees.TreebankLanguagePack;
import edu.stanford.nlp.util.Pair;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Encode trees to deal with empty nodes.
 *
 * @see EmptiesProcessor
 * @see EmptyTreeLeaf
 * @see edu.stanford.nlp.trees.PennTreeReader
 */
public class EmptiesTreeNormalizer extends TreeNormalizer {

  private static final long serialVersionUID = -537485606591710071L;

  /**
   * Shared sentinel antecedent for empty leaves that have no trace index. Its label and toString
   * are both "MAP_TO_NOTHING", the same string record stores in traceFrom for such leaves, so
   * setAntecedent can recognise the case by string and point the leaf here. Its yield holds one
   * Word built from that string.
   */
  public static final Tree MAP_TO_NOTHING = new SimpleTree() {
    private static final long serialVersionUID = 1067750872739959226L;
    ArrayList<Label> yield = new ArrayList<>(Arrays.asList(new Word(
        this.toString())));
    Label l = new StringLabel("MAP_TO_NOTHING");

    @Override
    public Label label() {
      return l;
    }

    @Override
    public String toString() {
      return "MAP_TO_NOTHING";
    }

    @Override
    public ArrayList<Label> yield() {
      return yield;
    }

  };

  /**
   * Nothing in this class changes it, so the last step of normalizeWholeTree runs on every call.
   */
  private boolean removeEmptyOnlyAoverA = true;

  protected final TreebankLanguagePack tlp;
  private EmptiesProcessor<String> ep;

  /**
   * Keyed by identity, so two EmptyTreeLeafs with equal labels stay separate entries; each maps to
   * its trace index or to the sentinel string.
   */
  Map<Tree, String> traceFrom = new IdentityHashMap<>();
  /**
   * Maps an index string, e.g. "1" from "NP-SBJ-1", to the node carrying it; a later node with the
   * same index overwrites an earlier one.
   */
  Map<String, Tree> traceTo = new HashMap<>();

  public EmptiesTreeNormalizer() {
    this(new PennTreebankLanguagePack(), new EnglishPennTreebankEmptiesProcessor());
  }

  public EmptiesTreeNormalizer(TreebankLanguagePack tlp, EmptiesProcessor<String> ep) {
    this.tlp = tlp;
    this.ep = ep;
  }

  @Override
  public String normalizeTerminal(String leaf) {
    return leaf.intern();
  }

  /**
   * Only a missing category is changed (to "ROOT"); function tags survive here and are removed
   * inside normalizeWholeTree by normalizeLabels.
   */
  @Override
  public String normalizeNonterminal(String category) {
    if (category == null) {
      return "ROOT";
    }
    return category;
  }

  // split off function tags etc.
  private String myNormalizeNonterminal(String category) {
    return cleanUpLabel(category).intern();
  }

  // split off function tags etc.
  private String myNormalizeEmptyTreeLeafLabel(String category) {
    return cleanUpLabel(category).intern();
  }

  /**
   * Post-order: children are relabelled before their parent, and among leaves only EmptyTreeLeafs
   * are touched, so word leaves keep their text.
   */
  private Tree normalizeLabels(Tree t) {
    if (t.isLeaf()) {
      if (t instanceof EmptyTreeLeaf) {
        t.label().setValue(myNormalizeEmptyTreeLeafLabel(t.label().value()));
      }
    } else {
      for (int i = 0, n = t.children().length; i < n; i++) {
        normalizeLabels(t.children()[i]);
      }
      t.label().setValue(myNormalizeNonterminal(t.label().value()));
    }
    return t;
  }

  @Override
  public Tree normalizeWholeTree(Tree tree, TreeFactory tf) {
    traceFrom.clear();
    traceTo.clear();

    // Must precede setAntecedents, which reads both maps, and normalizeLabels, which would strip
    // the "-1" suffixes that isDislocated reads.
    recordAll(tree);
    // Taken after recordAll, so terms holds the leaves as they stand after substitution, new
    // EmptyTreeLeafs included.
    IdentityHashMap<Tree, Tree> terms = recordTerminals(tree);
    setAntecedents(tree);

    normalizeLabels(tree);

    // Any leaf the processor introduces is not in terms and is dropped by pruneStrayFakeTerminals
    // below.
    Tree returnTree = ep.transformEmpties(tree);

    // The return value is ignored, so only the root's descendants are removed here; the root
    // itself stays.
    pruneAlwaysPrunedEmpties(returnTree); // get rid of empties you don't care about

    pruneStrayFakeTerminals(returnTree, terms);

    // Reassigned because the root may itself be spliced out in favour of its only child.
    returnTree = spliceOutAoverA(returnTree);

    if (removeEmptyOnlyAoverA) {
      spliceOutAoverAonlyEmptySisters(returnTree);
    }

    return returnTree;
  }


  /**
   * Keeps only leaves found in terms by identity; an internal node left with no children returns
   * null and vanishes from its parent. Example: children [stray leaf, word] become [word].
   */
  private Tree pruneStrayFakeTerminals(Tree t, IdentityHashMap<Tree, Tree> terms) {
    if (t.isLeaf()) {
      Tree term = terms.get(t);
      if (term == null) {
        System.err.println("Pruned a stray fake terminal: " + t);
      }
      return term;
    }

    Tree[] kids = t.children();
    List<Tree> newKids = new ArrayList<>();

    for (int i = 0; i < kids.length; i++) {
      Tree kid = kids[i];
      Tree newKid = pruneStrayFakeTerminals(kid, terms);
      if (newKid != null) {
        newKids.add(newKid);
      }
    }
    Tree[] newChildren = newKids.toArray(new Tree[0]);
    if (newChildren.length > 0) {
      t.setChildren(newChildren);
      return t;
    } else {
      return null;
    }
  }

  /**
   * Used as an identity set: each leaf maps to itself, so pruneStrayFakeTerminals can return the
   * lookup result directly.
   */
  private IdentityHashMap<Tree, Tree> recordTerminals(Tree tree) {
    IdentityHashMap<Tree, Tree> terms = new IdentityHashMap<>();
    for (Tree t : tree.subTreeList()) {
      if (t.isLeaf()) {
        terms.put(t, t);
      }
    }
    return terms;
  }

  /**
   * Bottom-up, so a chain (NP (NP (NP ...))) collapses to the lowest NP in one pass. Preterminals
   * are left alone, so a tag is never spliced away from its word.
   */
  private Tree spliceOutAoverA(Tree t) {
    if (t.isLeaf() || t.isPreTerminal()) {
      return t;
    }
    Tree[] kids = t.children();
    Tree[] newKids = new Tree[kids.length];
    for (int i = 0, n = kids.length; i < n; i++) {
      newKids[i] = spliceOutAoverA(kids[i]);
    }
    t.setChildren(newKids);
    kids = newKids;

    // if t has a single child with the same label, splice t out and keep the child
    if (kids.length == 1 && t.label().equals(kids[0].label())) {
      // Before t leaves the tree, every traceTo entry and antecedent pointing at t is redirected
      // to the surviving child.
      aggregateTracesTo(t, kids[0]);
      return kids[0];
    } else {
      return t;
    }
  }

  private void aggregateTracesTo(Tree t, Tree replacement) {
    for (Map.Entry<String, Tree> e : traceTo.entrySet()) {
      if (e.getValue() == t) {
        e.setValue(replacement);
      }
    }
    for (Tree empty : traceFrom.keySet()) {
      if (((EmptyTreeLeaf) empty).traceTo() == t) {
        ((EmptyTreeLeaf) empty).setTraceTo(replacement);
      }
    }
  }

  /**
   * If exactly one child has a non-empty yield and shares t's label, that child is replaced in
   * place by its own children while the empty sisters stay. Example: t=NP with kids [X, NP(c1,c2),
   * Y], where X and Y yield nothing, becomes [X, c1, c2, Y].
   */
  private void spliceOutAoverAonlyEmptySisters(Tree t) {
    if (t.isLeaf() || t.isPreTerminal()) {
      return;
    }
    Tree[] kids = t.children();
    int kidsWithNonemptyYield = 0;
    for (int i = 0, n = kids.length; i < n; i++) {
      spliceOutAoverAonlyEmptySisters(kids[i]);
      // count the kids with a non-empty yield
      if (kids[i].yield().size() > 0) {
        kidsWithNonemptyYield++;
      }
    }

    if (kidsWithNonemptyYield == 1) {
      // Exactly one child qualifies, so this loop finds that child's index.
      int nonEmptyKid = -1;
      for (int i = 0, kidCount = kids.length; i < kidCount; i++) {
        if (kids[i].yield().size() > 0) {
          nonEmptyKid = i;
        }
      }
      // if the only non-empty kid has the same label as t, replace that kid by its own children
      if (nonEmptyKid >= 0 & kids[nonEmptyKid].label().equals(t.label())) {
        Tree prunedNode = kids[nonEmptyKid];

        // Copy the old kids on the left, copy prunedNode's children in the middle, copy the rest of the old kids on the right
        int leftOldKids = nonEmptyKid;
        int rightOldKids = kids.length - nonEmptyKid - 1;
        int numExtraKids = prunedNode.children().length;
        // New length is the old count plus the grafted children minus the removed node: 3 + 2 - 1
        // = 4 in the example above.
        Tree[] newKids = new Tree[kids.length + numExtraKids - 1];

        System.arraycopy(kids, 0, newKids, 0, leftOldKids);
        System.arraycopy(prunedNode.children(), 0, newKids, nonEmptyKid, numExtraKids);
        System.arraycopy(kids, nonEmptyKid + 1, newKids, nonEmptyKid + numExtraKids, rightOldKids);
        t.setChildren(newKids);
      }
    }
  }


  /**
   * Matches normalizeNonterminal for null; otherwise basicCategory removes function tags and
   * indices, so "NP-SBJ-1" becomes "NP".
   */
  protected String cleanUpLabel(String label) {
    if (label == null) {
      label = "ROOT";
    } else {
      label = tlp.basicCategory(label);
    }
    return label;
  }

  private Tree recordAll(Tree t) {
    return recordAll(t, t);
  }

  /**
   * Post-order: each child is recorded first and the node record returns is written back into the
   * parent's child array, which is how EmptyTreeLeafs enter the tree.
   */
  private Tree recordAll(Tree t, Tree root) {
    // recombine t's kids if need be
    if (!t.isLeaf()) {
      Tree[] newKids = new Tree[t.children().length];
      for (int i = 0, n = t.children().length; i < n; i++) {
        newKids[i] = recordAll(t.children()[i], root);
      }
      t.setChildren(newKids);
    }
    return record(t, root);
  }

  private Tree record(Tree t, Tree root) {

    // record t as somewhere a trace may point to
    String index = ep.isDislocated(t, root);
    if (index != null) {
      traceTo.put(index, t);
    }

    // replace an empty node by an EmptyTreeLeaf and record where its trace points
    Pair<String, String> emptyInfo = ep.isEmpty(t, root);
    if (emptyInfo != null) {
      if (t.children().length > 0) {
      }
      // The new leaf reuses the original label and takes its type from the first element of the
      // pair.
      Tree emptyTreeLeaf = new EmptyTreeLeaf<String>(t.label(), emptyInfo.first());
      String traceIndex = emptyInfo.second();
      if (traceIndex == null) {
        // Indexless empties get the sentinel string so setAntecedent can tell them apart from
        // nodes never recorded.
        traceFrom.put(emptyTreeLeaf, MAP_TO_NOTHING.toString());
      } else {
        traceFrom.put(emptyTreeLeaf, traceIndex);
      }
      return emptyTreeLeaf;
    } else {
      return t;
    }
  }

  private void setAntecedents(Tree t) {
    setAntecedents(t, null);
  }

  private void setAntecedents(Tree t, Tree parent) {
    // depth first, set the antecedents of all descendent EmptyTreeLeaves
    for (int i = 0, n = t.children().length; i < n; i++) {
      Tree child = t.children()[i];
      setAntecedents(child, t);
    }
    setAntecedent(t, parent);
  }

  /**
   * Only EmptyTreeLeafs recorded in traceFrom are touched. An index with no matching dislocated
   * node gives a null antecedent, which pruneAlwaysPrunedEmpties tests for.
   */
  private void setAntecedent(Tree t, Tree parent) {
    Object key = null;
    if ((key = traceFrom.get(t)) != null) {
      if (MAP_TO_NOTHING.toString().equals(key)) {
        ((EmptyTreeLeaf) t).setTraceTo(MAP_TO_NOTHING);
      } else {
        Tree traceToTree = traceTo.get(key);
        ((EmptyTreeLeaf) t).setTraceTo(traceToTree);
      }
    }
  }


  /**
   * A preterminal over an EmptyTreeLeaf is dropped when its type is always pruned or its
   * antecedent is null; parents left childless go too. Indexless empties point at the sentinel
   * rather than null, so they survive unless their type is always pruned.
   */
  private Tree pruneAlwaysPrunedEmpties(Tree t) {
    if (t.isLeaf()) // it's a leaf
    {
      return t;
    } else if (t.isPreTerminal() && t.children()[0] instanceof EmptyTreeLeaf && (ep.alwaysPrunedTypes().contains(((EmptyTreeLeaf) t.children()[0]).emptyType()) || ((EmptyTreeLeaf) t.children()[0]).traceTo() == null)) {
      return null;
    } else {
      List<Tree> newKids = new ArrayList<>(0);
      Tree[] kids = t.children();
      for (int i = 0, n = kids.length; i < n; i++) {
        Tree newKid = pruneAlwaysPrunedEmpties(kids[i]);
        if (newKid != null) {
          newKids.add(newKid);
        }
      }
      if (newKids.size() > 0) {
        t.setChildren(newKids);
        return t;
      } else {
        return null;
      }
    }
  }

  /** A main routine for testing. Used to print out trees with
   *  traces and other empty information shown.
   *
   *  @param args Command line arguments:
   *          Just one: a filename to read trees from (in UTF-8 encoding)
   */
  public static void main(String[] args) {
    // Expects one argument, a UTF-8 treebank path; words sums the yield sizes of the normalized
    // trees.
    TreebankLanguagePack tlp = new PennTreebankLanguagePack();
    EmptiesProcessor<String> ep = new EnglishPennTreebankEmptiesProcessor();

    try {
      TreeReader tr = new PennTreeReader(new BufferedReader(new InputStreamReader(new FileInputStream(args[0]), "UTF-8")), new LabeledScoredTreeFactory(), new EmptiesTreeNormalizer(tlp, ep));
      int words = 0;
      for (Tree t = tr.readTree(); t != null; t = tr.readTree()) {
        words += t.yield().size();
        t.pennPrint();
      }
      System.out.println(words + " words total in this treebank.");
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
  }

}
