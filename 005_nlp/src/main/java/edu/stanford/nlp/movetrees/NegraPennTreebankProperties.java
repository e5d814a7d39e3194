/*
 * Configures tree processing for the Negra treebank in Penn bracket format by supplying its
 * normalizer, language pack, head finder, empties processor and several feature collectors. The
 * richest collector describes a node by its place in the local tree: its head sister, whether it
 * is the first or last child, its position relative to the finite verb and main VP, and a set of
 * Tregex patterns. Each call on a factory method builds a fresh object. The empties processor is
 * installed once, in the constructor.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.ling.StringLabelFactory;
import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.PennTreeReader;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.trees.TreebankLanguagePack;
import edu.stanford.nlp.trees.international.negra.NegraPennLanguagePack;
import edu.stanford.nlp.trees.international.negra.NegraPennTreeNormalizer;
import edu.stanford.nlp.trees.international.negra.OldNegraHeadFinder;
import edu.stanford.nlp.trees.tregex.TregexMatcher;
import edu.stanford.nlp.trees.tregex.TregexPattern;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class NegraPennTreebankProperties extends AbstractTreebankProperties<String, String> {
  private static final long serialVersionUID = 911451033713606204L;

  @Override
  public TreeNormalizer contextFreeTreeNormalizer() {
    return new NegraPennTreeNormalizer();
  }

  public NegraPennTreebankProperties() {
    setEmptiesProcessor(new NegraPennTreebankEmptiesProcessor());
  }

  @Override
  public TreebankLanguagePack treebankLanguagePack() {
    return new NegraPennLanguagePack();
  }

  @Override
  public HeadFinder headFinder() {
    return new OldNegraHeadFinder();
  }

  static class NegraPennRelativizedFeatureCollector extends AbstractRelativizedFeatureCollector {
    public NegraPennRelativizedFeatureCollector(HeadFinder hf) {
      super(hf);
    }

    @Override
    public Collection<String> getFeatures(Tree t, Tree root, Tree moved) {
      Collection<String> features = new ArrayList<>();
      // Only the two dominance relations between the scored node and the moved node are reported;
      // a node in neither relation gets an empty collection.
      if (t.dominates(moved)) {
        features.add("dominates moved node");
      }
      if (moved.dominates(t)) {
        features.add("dominated by moved node");
      }
      return features;
    }
  }

  @Override
  public RelativizedFeatureCollector<String> treeRelocationFeatureCollector() {
    return new NegraPennRelativizedFeatureCollector(new OldNegraHeadFinder());
  }

  static class NegraPennNullInsertionFeatureCollector extends AbstractUnrelativizedFeatureCollector {
    @Override
    public Collection<String> getFeatures(Tree t, Tree root) {
      return new ArrayList<>();
    }
  }

  @Override
  public UnrelativizedFeatureCollector<String> nullInsertionFeatureCollector() {
    return new NegraPennNullInsertionFeatureCollector();
  }

  private static final String dummyFeature = "dummyFeature";
  /**
   * Feature prefixes for the first-child and last-child conjunctions built in the moved-node
   * collector's getFeatures.
   */
  private static final String lastChild = "isLastChild";
  private static final String firstChild = "isFirstChild";
  private static final String notLastChild = "notLastChild";
  private static final String hasExplAntecedent = "hasExplAntecedent";

  /**
   * Built once when the class loads; getFeatures looks for a child equal to this (NP (PPER Es))
   * tree under S or VP parents.
   */
  private static final Tree expletiveAntecedent = setExpletiveAntecedent();

  private static Tree setExpletiveAntecedent() {
    try {
      Tree antecedent =
        new PennTreeReader(new StringReader("(NP (PPER Es))"), new LabeledScoredTreeFactory(new StringLabelFactory()))
            .readTree();
      return antecedent;
    } catch (IOException e) {
      // A StringReader does no real I/O, so this path is not expected; it is turned into an
      // unchecked exception so it can run in a static initializer.
      throw new RuntimeException("IO error -- expletive antecedent can't be built");
    }
  }

  static class NegraPennIdentifyMovedNodeFeatureCollector extends AbstractUnrelativizedFeatureCollector {
    TregexPattern sWithVP;
    TregexPattern npWithART;
    NegraPennIdentifyMovedNodeFeatureCollector() {
      setHeadFinder(new OldNegraHeadFinder());
      singleConjoinArrays.add(new String[] { "tag", "mTag" });
      // Each entry pairs a Tregex pattern with a callback that turns a match into feature strings.
      // This one fires on an S that is the last child of a VP or S, and names the S by its first
      // daughter.
      patterns.put(TregexPattern.compile("S >- VP|S=parent <, __=dtr"),
                   new StringFromTreeMatcherUnrelativized() {
                     @Override
                     public String[] string(TregexMatcher m, Tree tree) {
                       ArrayList<String> features = new ArrayList<>();
                       Tree parent = m.getNode("parent");
                       Tree dtr = m.getNode("dtr");
                       features.add(dtr.label().value() + "-initial S, last daughter of " + parent.label().value());
                       if (containsPRELS.matcher(dtr).matches()) {
                         features.add(dtr.label().value() + "-initial S, last daughter of " + parent.label().value() + "containing PRELS");
                       }
                       return features.toArray(new String[0]);
                     }
                   });
      // Matches an S under an S that has a CS somewhere to its left; the feature records how many
      // direct S children that CS has.
      patterns.put(TregexPattern.compile("S > S $-- (CS=cs)"),
                   new StringFromTreeMatcherUnrelativized() {
                     @Override
                     public String[] string(TregexMatcher m, Tree tree) {
                       Tree cs = m.getNode("cs");
                       int s = 0;
                       for (Tree kid : cs.children()) {
                         if (kid.label().value().equals("S")) {
                           s++;
                         }
                       }
                       return new String[] { "S dtr of S sister of CS with " + s + " S dtrs" };
                     }
                   });
      // The parent must reach a PP with a PROAV child through an unbroken chain of VP nodes.
      patterns.put(TregexPattern.compile("S|VP=tree >- (__=parent <+VP (PP < PROAV))"),
                   new StringFromTreeMatcherUnrelativized() {
                     @Override
                     public String[] string(TregexMatcher m, Tree tree) {
                       return new String[] { tree.label().value() + " has plausible PROAV antecedent" };
                     }
                   });
      // Matches a PP whose immediate left sister is KON, inside an S or VP.
      patterns.put(TregexPattern.compile("PP=t $- KON > S|VP=parent"),
                   new StringFromTreeMatcherUnrelativized() {
                     @Override
                     public String[] string(TregexMatcher m, Tree tree) {
                       Tree parent = m.getNode("parent");
                       return new String[] { "PP after KON in " + parent.label().value() };
                     }
                   });
      patterns.put(TregexPattern.compile("S|VP >- S|VP=parent"),
                   new StringFromTreeMatcherUnrelativized() {
                     @Override
                     public String[] string(TregexMatcher m, Tree tree) {
                       Tree parent = m.getNode("parent");
                       int size = tree.yield().size();
                       // Math.rint rounds halves to even, so a yield of 10 words gives 2.5 and bin
                       // 2, and 6 words gives 1.5 and bin 2.
                       int sizeBin = (int) Math.rint(size / 4.0);
                       int parentSize = parent.yield().size();
                       double sizeRatio = (double) size / parentSize;
                       // Bins the child's share of the parent's yield in steps of 0.2; a child
                       // covering the whole parent yield gets bin 5.
                       int sizeRatioBin = (int) Math.rint(sizeRatio / .2);
                       return new String[] { tree.label().value() + " of size bin " + sizeBin + " last child of " + parent.label().value(),
                                             tree.label().value() + " last child of " + parent.label().value() + " with size ratio bin " + sizeRatioBin };
                     }
                   });
      sWithVP = TregexPattern.compile("S < VP");
      // The ART must have exactly one child, which is captured as the article word.
      npWithART = TregexPattern.compile("NP < (ART <: __=word)");
    }

    /**
     * Static, so it is initialized before any constructor runs, even though it is declared after
     * the constructor that uses it.
     */
    private static final TregexPattern containsPRELS = TregexPattern.compile("__ << PRELS");

    @Override
    public Collection<String> getFeatures(Tree t, Tree root) {
      Collection<String> features = new ArrayList<>();
      features.addAll(super.getFeatures(t, root));
      String cat = "cat=" + t.label().value();
      Tree parent = t.parent(root);
      // Stays empty for the root, which has no parent; the parent-based features below are then
      // all skipped.
      String mcat = "";
      if (parent != null) {
        mcat = parent.label().value();
      }
      if (parent != null) {
        Tree headSister = hf.determineHead(parent);
        String headSisterCat = "hSisCat=" + headSister.label().value();
        Tree[] kids = parent.children();
        if (headSister == t) {
          features.add("head of localtree");
        } else {
          int k1 = parent.objectIndexOf(headSister);
          int k2 = parent.objectIndexOf(t);
          // Walks the children strictly between the head and t, in either order; with the head at
          // index 1 and t at 4, children 2 and 3 each yield a feature.
          for (int i = Math.min(k1, k2) + 1, j = Math.max(k1, k2); i < j; i++) {
            features.add("Category " + kids[i].label().value() + " between head " + headSisterCat + " and " + cat);
          }
        }

        if (t == parent.children()[parent.children().length - 1]) {
          String isLastChild = NegraPennTreebankProperties.lastChild;
          String lastChildCatMcat = Features.conjoin(Features.conjoin(isLastChild, cat), mcat);
          features.add(lastChildCatMcat);
        }

        if (t == parent.children()[0]) {
          String isFirstChild = NegraPennTreebankProperties.firstChild;
          String firstChildCatMcat = Features.conjoin(Features.conjoin(isFirstChild, cat), mcat);
          features.add(firstChildCatMcat);
        }

        // Under matches() the regex accepts exactly "S" or "VP". The contains check relies on Tree
        // equality, not identity, because the shared antecedent tree is never part of the parsed
        // tree.
        if (parent.label().value().matches("\\AS|VP\\z") &&
            Arrays.asList(parent.children()).contains(expletiveAntecedent)) {
          features.add(hasExplAntecedent);
        }

        if (parent.label().value().equals("S")) {
          int vp = mainVP(parent);
          int myIndex = parent.objectIndexOf(t);
          // With no VP or CVP child, mainVP returns -1 and no index is below -2, so the feature is
          // never added. For children [NP, VVFIN, NP, VP], indices 0 and 1 qualify.
          if (myIndex < vp - 1) {
            features.add(Features.conjoin("inSbeforeSubj", cat));
          }
        }

        // Holds when the finite verb is not the last child. Because finiteVerb returns -1 when
        // there is none, any S with at least one child and no finite verb also passes.
        if (parent.label().value().equals("S") && finiteVerb(parent) < parent.children().length - 1) {
          Tree[] sisters = parent.children();
          features.add("underMatrixS");
          if (t == sisters[0]) {
            features.add(Features.conjoin("firstChildOfMatrixS", cat));
            boolean sHasVP = sWithVP.matcher(parent).matches();
            features.add("firstChildOfMatrixS" + cat + ". S has VP? " + sHasVP);
            // headTerminal follows the head finder down to the leaf, so this conjoins the category
            // with the head word of the S.
            features.add("firstChildOfMatrixS " + cat + " " + parent.headTerminal(hf).label().value() + ". S has VP? " + sHasVP);
            features.add("firstChildOfMatrixS " + cat + " " + parent.headTerminal(hf).label().value());
            if (t.label().value().equals("NP")) {
              TregexMatcher m = npWithART.matcher(t);
              if (m.matches()) {
                Tree art = m.getNode("word");
                features.add("NP first child of S with article " + art.label().value());
              }
            }
          }
        }
      }
      return features;
    }

    private static final Collection<String> subjectCats = Arrays.asList("NP", "MPN", "NE", "NN", "PPER", "PIS", "PDS");

    private static final Collection<String> finiteVerbTags = Arrays.asList("VAFIN", "VAIMP", "VVFIN", "VVIMP", "VMFIN");

    /**
     * Returns the index of the leftmost child carrying a finite verb tag, or -1.
     */
    static int finiteVerb(Tree t) {
      Tree[] kids = t.children();
      int n = kids.length;
      for (int i = 0; i < n; i++) {
        Tree kid = kids[i];
        if (finiteVerbTags.contains(kid.label().value())) {
          return i;
        }
      }
      return -1;
    }

    private static final Collection<String> vpCats = Arrays.asList("VP", "CVP");

    /**
     * Scans from the right, so it returns the index of the last VP or CVP child, or -1.
     */
    static int mainVP(Tree t) {
      Tree[] kids = t.children();
      for (int i = kids.length - 1; i >= 0; i--) {
        Tree kid = kids[i];
        if (vpCats.contains(kid.label().value())) {
          return i;
        }
      }
      return -1;
    }
  }

  @Override
  public UnrelativizedFeatureCollector<String> identifyMovedNodeFeatureCollector() {
    return new NegraPennIdentifyMovedNodeFeatureCollector();
  }

  static class NegraPennIdentifyControlLocusFeatureCollector extends AbstractUnrelativizedFeatureCollector {
    @Override
    public Collection<String> getFeatures(Tree t, Tree root) {
      return new ArrayList<>();
    }
  }

  @Override
  public UnrelativizedFeatureCollector<String> identifyControlLocusFeatureCollector() {
    return new NegraPennIdentifyControlLocusFeatureCollector();
  }
}
