/*
 * Builds the feature strings used to decide whether a parse-tree node should receive empty-node
 * daughters, and adjusts gold class assignment for such nodes. The constructor registers Tregex
 * patterns, each paired with a producer that returns one fixed feature name whatever the match,
 * along with two name pairs for conjunction. getFeatures adds category, head, tag, parent and
 * grandparent values, S-path and punctuation cues to the inherited unrelativized features.
 * Subclasses supply processNode, which calls getFeatures, and getNodeClasses moves a class from an
 * SBAR holding only NULLCOMP up to its parent.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Trees;
import edu.stanford.nlp.trees.tregex.TregexMatcher;
import edu.stanford.nlp.trees.tregex.TregexPattern;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class InsertNullsProcessor<L, T> extends UnrelativizedClassifyNodesProcessor<L, String, T> {

  InsertNullsProcessor() {
    // The producer ignores both the matcher and the tree, so any S under an S-labelled node, with
    // a `` before it and a '' after it, yields the single feature quotedS.
    patterns.put(TregexPattern.compile("S =s1 > /^S/ =s2 $-- `` =lquot $++ '' =rquot"),
                 new StringFromTreeMatcherUnrelativized() {
                   public String[] string(TregexMatcher m, Tree t) {
                     return new String[] { "quotedS" };
                   }
                 });
    patterns.put(TregexPattern.compile("__ < SBAR"),
                 new StringFromTreeMatcherUnrelativized() {
                   public String[] string(TregexMatcher m, Tree t) {
                     return new String[] { "hasSBARdtr" };
                   }
                 });

    // VP that is right sister of an S
    patterns.put(TregexPattern.compile("VP > /^S/ $-- S"),
                 new StringFromTreeMatcherUnrelativized() {
                   public String[] string(TregexMatcher m, Tree t) {
                     return new String[] { "VP right sister of S" };
                   }
                 });
    // VP in matrix S
    patterns.put(TregexPattern.compile("VP > (S > ROOT)"),
                 new StringFromTreeMatcherUnrelativized() {
                   public String[] string(TregexMatcher m, Tree t) {
                     return new String[] { "VP in matrix S" };
                   }
                 });

    // These name pairs (cat with mCat, cat with tag) go into inherited lists; this class does not
    // read those lists itself.
    conjoinMatrixArrays.add(new String[] { "cat", "mCat" });
    singleConjoinArrays.add(new String[] { "cat", "tag" });
  }

  /**
   * note: is sensitive to the parent */
  @Override
  public Collection<String> getFeatures(Tree t, Tree root) {
    // A list rather than a set, so the same feature string can appear more than once, for instance
    // when two S nodes give the same path.
    Collection<String> features = new ArrayList<String>();
    features.addAll(getUnrelativizedFeatures(t, root));
    String cat = "cat=" + t.label().value();
    String head = "head=";
    String tag = "tag=";
    // A leaf has no head terminal, so its head feature stays the bare prefix head= with no value.
    if ( ! t.isLeaf()) {
      head = head + t.headTerminal(hf).label().value();
    }
    Tree headPreTerm = t.headPreTerminal(hf);
    if (headPreTerm != null) {
      tag = tag + headPreTerm.label().value();
    }

    Tree parent = t.parent(root);
    String mCat = "mCat=";
    String mHead = "mHead=";
    String mTag = "mTag=";
    String gmCat = "gmCat=";
    String gmTag = "gmTag=";
    // At the root there is no parent, so every parent and grandparent feature keeps its bare
    // prefix; for a VP under S under ROOT the values are mCat=S and gmCat=ROOT.
    if (parent != null) {
      mCat = mCat + parent.label().value();
      mHead = mHead + parent.headTerminal(hf).label().value();
      Tree mHeadPreTerm = parent.headPreTerminal(hf);
      if (mHeadPreTerm != null) {
        mTag = mTag + mHeadPreTerm.label().value();
      }
      Tree gParent = parent.parent(root);
      if (gParent != null) {
        gmCat = gmCat + gParent.label().value();
        Tree gParentHeadPreTerm = gParent.headPreTerminal(hf);
        if (gParentHeadPreTerm != null) {
          gmTag = gmTag + gParentHeadPreTerm.label().value();
        }
      }
    }

    // A set, so a VP with two NP daughters contributes the VP/NP pair only once.
    Set<String> catDtrPairs = new HashSet<String>();
    for (Tree kid : t.children()) {
      String dtrCat = "dtrCat=" + kid.label().value();
      String catDtrPair = Features.conjoin(cat, dtrCat);
      catDtrPairs.add(catDtrPair);
    }

    if (cat.equals("cat=VP")) {
      // For a VP, one pathFromS feature plus its conjunctions with head and tag is added for every
      // S node anywhere in the tree, so a tree with two S nodes gives that VP six such features.
      for (Tree subTree : root.subTrees()) {
        if (subTree.label().value().equals("S")) {
          String pathFromSfeature = Features.conjoin("pathFromS", Trees.pathNodeToNode(subTree, t, root).toString());
          features.add(pathFromSfeature);
          features.add(Features.conjoin(pathFromSfeature, head));
          features.add(Features.conjoin(pathFromSfeature, tag));
        }
      }
    }

    // The VP counts as being inside a parenthetical if either its parent or its grandparent is
    // labelled PRN.
    if (cat.equals("cat=VP") && (mCat.equals("mCat=PRN") || gmCat.equals("gmCat=PRN"))) {
      features.add("VP in PRN");
    }

    // punctuation among the daughters of a VP's parent
    if (cat.equals("cat=VP")) {
      // The parent's daughter labels include the VP itself, so these cues describe its sisters
      // together with its own label.
      List<String> kidLabels = TreeUtils.kidLabels(parent);
      if (kidLabels.contains(".")) {
        features.add("VP sister of period");
      }
      if (kidLabels.contains(",")) {
        features.add("VP sister of comma");
      }
      if (kidLabels.contains("''") || kidLabels.contains("``")) {
        features.add("VP sister of quote");
      }
    }

    features.addAll(catDtrPairs);
    return features;
  }

  @Override
  public abstract L processNode(Tree t, Tree root, L goldLabel);

  // an SBAR whose only daughter is NULLCOMP passes its class on to
  // its parent
  @Override
  protected void getNodeClasses(Tree t, Tree parent, Tree gparent, Map<Tree, L> m) {
    // The superclass must fill m first, because the SBAR's class is read back from it below.
    super.getNodeClasses(t, parent, gparent, m);
    if (t.label().value().equals("SBAR") && t.children().length == 1 &&
        t.children()[0].label().value().equals("NULLCOMP")) {
      // The parent receives whatever m holds for the SBAR, and the SBAR's own entry is dropped, so
      // only the parent carries the class.
      m.put(parent, m.get(t));
      m.remove(t);
    }
  }

  /**
   * Rebuilds the daughter list without t. Comparison is by identity, so a sister that merely looks
   * equal is kept, and if t is not a daughter the list is rebuilt unchanged.
   */
  void removeChild(Tree parent, Tree t) {
    List<Tree> newKids = new ArrayList<Tree>(parent.children().length);
    for (Tree kid : parent.children()) {
      if (kid != t) {
        newKids.add(kid);
      }
    }
    parent.setChildren(newKids);
  }

}
