/*
 * Specializes English Penn treebank properties so that move identification and relocation focus on
 * PP constituents under a VP. It supplies an empties processor that only accepts dislocated PP
 * nodes whose parent is a VP, a feature collector for deciding whether a node moved, and a
 * relativized feature collector for choosing where a moved node belongs, each built on Tregex
 * patterns. Two static drivers run identification and relocation experiments with a feature-count
 * threshold of 1; main runs only the identification one.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.io.NumberRangesFileFilter;
import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.trees.BobChrisTreeNormalizer;
import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Treebank;
import edu.stanford.nlp.trees.Trees;
import edu.stanford.nlp.trees.international.negra.NegraHeadFinder;
import edu.stanford.nlp.trees.international.negra.NegraPennTreeNormalizer;
import edu.stanford.nlp.trees.tregex.TregexMatcher;
import edu.stanford.nlp.trees.tregex.TregexPattern;
import edu.stanford.nlp.util.Pair;
import edu.stanford.nlp.util.StringUtils;
import edu.stanford.nlp.util.Timing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class IdentifyRightExtraposedPPEnglishPennTreebankProperties extends EnglishPennTreebankProperties {

  private static final long serialVersionUID = -7326351461767779342L;

  static class IdentifyRightExtraposedPPEmptiesProcessor extends EnglishPennTreebankEmptiesProcessor {
    private static final long serialVersionUID = -8766754160336907039L;

    /**
     * Matches a node whose label starts with PP and whose parent's label starts with VP.
     */
    private static final TregexPattern ppInVP = TregexPattern.compile("/^PP/ > /^VP/");

    /**
     * Returns movedString's first group for a non-root, non-leaf node whose label value matches it
     * in full and that satisfies ppInVP; in every other case it returns null, including a null
     * label value.
     */
    public String isDislocated(Tree t, Tree root) {
      if (t == root || t.isLeaf()) {
        return null;
      }
      String str = t.label().value();
      if (str == null) {
        return null;
      }
      Matcher m = movedString.matcher(str);
      // matchesAt(t) requires t itself to be the matched node, so another PP under the same root
      // does not make t count.
      if (m.matches() && ppInVP.matcher(root).matchesAt(t)) {
        return m.group(1);
      }
      return null;
    }
  }

  public EmptiesProcessor<String> emptiesProcessor() {
    return new IdentifyRightExtraposedPPEmptiesProcessor();
  }

  public UnrelativizedFeatureCollector<String> identifyMovedNodeFeatureCollector() {
    return new IdentifyRightExtraposedPPFeatureCollector();
  }

  static class IdentifyRightExtraposedPPFeatureCollector extends AbstractUnrelativizedFeatureCollector {

    /**
     * Added to every candidate, so each datum has at least one feature.
     */
    static final String dummyFeature = "dummyFeature";

    IdentifyRightExtraposedPPFeatureCollector() {
      setHeadFinder(new CollinsHeadFinder());
      singleConjoinArrays.add(new String[] {"head,mHead"});
      singleConjoinArrays.add(new String[] {"tag,mHead"});
      // For finalDaughtersVPSeparated, one feature is emitted per match rooted at the tree itself,
      // conjoining its label with sep's label; reset() restarts the search, and matches at other
      // nodes are skipped.
      patterns.put(finalDaughtersVPSeparated, 
		   new StringFromTreeMatcherUnrelativized() {
		     public String[] string(TregexMatcher m, Tree tree) {
		       List<String> feats = new ArrayList<String>();
		       m.reset();
		       while (m.find()) {
			 if (m.getMatch() != tree) continue;
			 Tree sep = m.getNode("sep");
			 feats.add("separatedFromNP:" + Features.conjoin(tree.label().value(), sep.label().value()));
		       }
		       return feats.toArray(new String[feats.size()]);
		     }}
		   );
      
    }

    /**
     * Matches the last child of a VP that has a sibling sep somewhere to its left, with an NP
     * somewhere left of sep. For VP -> VBD NP ADVP PP, the PP matches with sep = ADVP; for VP ->
     * VBD NP PP nothing lies between the NP and the PP, so there is no match.
     */
    static final TregexPattern finalDaughtersVPSeparated =
      TregexPattern.compile("__ >- VP $-- (__=sep $-- NP)");

    /**
     * Features go into an ArrayList, so duplicates survive here; the processor's getFeatures later
     * merges them into a set. A candidate with an empty yield gets no first-word feature.
     */
    public Collection<String> getFeatures(Tree candidate, Tree root) {
      Collection<String> features = new ArrayList<String>();
      features.addAll(super.getFeatures(candidate, root));
      features.add(dummyFeature);

      // first word of the candidate's yield
      ArrayList<Label> yield = candidate.yield();
      if (yield.size() > 0) {
	features.add(yield.get(0).toString());
      }
      return features;
    }

    public void printSummary() {
      System.out.println("This was an IdentifyRightExtraposedPPFeatureCollector");
    }

  }


  /**
   * Returns a new relocation collector on every call.
   */
  public RelativizedFeatureCollector<String> treeRelocationFeatureCollector() {
    return new RelocateRightExtraposedPPFeatureCollector();
  }

  static class RelocateRightExtraposedPPFeatureCollector extends AbstractRelativizedFeatureCollector {

    static final String dummyFeature = "dummyFeature";

    public RelocateRightExtraposedPPFeatureCollector() {
      super(new CollinsHeadFinder());
      // Each callback returns a feature only when the pattern matches at t and its rel node is
      // relative itself, compared by identity. It prints a line whenever the pattern matches at t,
      // even if rel is some other PP.
      patterns.put(rightEdgeVPdtr,
		   new StringFromTreeMatcherRelativized() {
         public String[] string(TregexMatcher m, Tree t, Tree relative) {
           if (m.matchesAt(t)) {
             System.out.println("matched direct daughter at " + t + " for relative " + relative);
           }
           if (m.matchesAt(t) && m.getNode("rel") == relative) {
             return new String[] {"rightEdgeVPdtrOrDescendent"};
           } else {
             return StringUtils.EMPTY_STRING_ARRAY;
	       }	     
	   }}
           );
      // Shares the feature name with the daughter pattern, so a direct VP daughter and one of its
      // rightmost descendants yield the same feature.
      patterns.put(rightEdgeVPdescendent,
		   new StringFromTreeMatcherRelativized() {
		     public String[] string(TregexMatcher m, Tree t, Tree relative) {
                       if (m.matchesAt(t)) {
                         System.out.println("matched at " + t + " for relative " + relative);
                       }
		       if (m.matchesAt(t) && m.getNode("rel") == relative) {
			 return new String[] {"rightEdgeVPdtrOrDescendent"};
		       } else {
			 return StringUtils.EMPTY_STRING_ARRAY;
		       }
		  }}
		   );
      patterns.put(rightEdgeSubj,
                   new StringFromTreeMatcherRelativized() {
                     public String[] string(TregexMatcher m, Tree t, Tree relative) {
                       if (m.matchesAt(t)) {
                         System.out.println("matched subj at " + t + " for relative " + relative);
                       }
                       if (m.matchesAt(t) && m.getNode("rel") == relative) {
                         return new String[] {"rightEdgeSubj"};
                       } else {
                         return StringUtils.EMPTY_STRING_ARRAY;
                       }
              }}
                   );
      // Like the daughter/descendant pair above, the subject and its rightmost descendants share
      // the rightEdgeSubj feature.
      patterns.put(rightEdgeSubjdescendent,
                   new StringFromTreeMatcherRelativized() {
                     public String[] string(TregexMatcher m, Tree t, Tree relative) {
                       if (m.matchesAt(t)) {
                         System.out.println("matched subjdescendent at " + t + " for relative " + relative);
                       }
                       if (m.matchesAt(t) && m.getNode("rel") == relative) {
                         return new String[] {"rightEdgeSubj"};
                       } else {
                         return StringUtils.EMPTY_STRING_ARRAY;
                       }
	       }}
                   );

    }

    /**
     * Matches a rightmost descendant of a VP daughter X that has at least one sibling between
     * itself and a following PP named rel. For VP -> V NP ADVP PP, X can be V or NP, so the last
     * word of the NP matches.
     */
    static final TregexPattern rightEdgeVPdescendent =
      TregexPattern.compile("__ >>- (__ > VP $++ (__ $++ /^PP/=rel))");

    /**
     * Matches the VP daughter itself; in VP -> V NP ADVP PP both V and NP match, but ADVP does
     * not, because nothing lies between it and the PP.
     */
    static final TregexPattern rightEdgeVPdtr =
      TregexPattern.compile("__ > VP $++ (__ $++ /^PP/=rel)");

    /**
     * Matches a rightmost descendant of an NP immediately followed by a VP with a PP child named
     * rel; for S -> NP VP with VP -> V PP, the subject's last word matches.
     */
    static final TregexPattern rightEdgeSubjdescendent =
      TregexPattern.compile("__ >>- (NP $+ ( VP < /^PP/=rel))");

    static final TregexPattern rightEdgeSubj =
      TregexPattern.compile("NP $+ (VP < /^PP/=rel)");

    /**
     * Adds the category path from relative to t as one string feature; when t is relative, the
     * path is empty and the feature is "[]". A null path is reported on both output streams,
     * together with whether root dominates each node, and then no path feature is added.
     */
    public Collection<String> getFeatures(Tree t, Tree root, Tree relative) {
      Collection<String> features = new ArrayList<String>();
      features.addAll(super.getFeatures(t, root, relative));
      List<String> catPath = (relative == t) ? new ArrayList<String>() : Trees.pathNodeToNode(relative, t, root);
      if (catPath == null) {
	System.err.println("### something's wrong here!");
	System.out.println(root.dominates(t) + " " + root.dominates(relative));
      } else {
	features.add(catPath.toString());
      }
      return features;
    }
  }


  /**
   * Uses the same argument layout as the identification driver. Before training, it prints each
   * training tree once for every EmptyTreeLeaf whose empty type is exactly aBarTrace or ich,
   * together with that leaf.
   */
  public static void relocateRightExtraposedPPmain(String args[]) {
    RelocateTreesRegimen<String> regimen = new RelocateTreesRegimen<String>(new CollinsHeadFinder(), new IdentifyRightExtraposedPPEnglishPennTreebankProperties(), new BobChrisTreeNormalizer());
    TreesClassifier<String,String> tc = new TreesClassifier<String,String>(regimen);
    TreesClassifier.setFeatureCountThreshold(1);

    Treebank trainTrees = tc.memoryTreebank();
    Treebank testTrees = tc.memoryTreebank();

    Timing.startTime();

    trainTrees.loadPath(args[0], new NumberRangesFileFilter(args[1],true));
    Pattern aBarTraceIch = Pattern.compile("aBarTrace|ich");
    for (Tree t : trainTrees) {
      for (Tree node : t.subTreeList()) {
        if (node instanceof EmptyTreeLeaf 
            && aBarTraceIch.matcher(((EmptyTreeLeaf<String>)node).emptyType().toString()).matches()) {

          System.out.println("Found empty tree leaf in tree");
          t.pennPrint();
          node.pennPrint();
        }
      }
    }
    tc.train(trainTrees);
    Timing.tick(" Finished training ");

    testTrees.loadPath(args[2], new NumberRangesFileFilter(args[3],true));
    tc.test(testTrees);
    Timing.tick(" Finished testing ");

  }

  /**
   * Under -negra it builds the Negra regimen, so these PP-specific properties only apply to
   * English runs; the -verbose and -three flags are not read.
   */
  public static void identifyRightExtraposedPPmain(String args[]) {

    long startTime = System.currentTimeMillis();
    System.out.println("Starting IdentifyRightExtraposedPPRegimen with arguments " + Arrays.asList(args));

    // For English runs, the evaluation takes its relocation types from the base English empties
    // processor, not from IdentifyRightExtraposedPPEmptiesProcessor.
    EmptiesProcessor<String> ep = new EnglishPennTreebankEmptiesProcessor();
    IdentifyMovedNodesRegimen regimen;
    if (Arrays.asList(args).contains("-negra")) {
      System.out.println("### Working with NEGRA settings...");
      regimen = new IdentifyMovedNodesRegimen(new NegraHeadFinder(), new NegraPennTreebankProperties(), new NegraPennTreeNormalizer());
      ep = new NegraPennTreebankEmptiesProcessor();
    } else {
      regimen = new IdentifyMovedNodesRegimen(new CollinsHeadFinder(), new IdentifyRightExtraposedPPEnglishPennTreebankProperties(), new BobChrisTreeNormalizer());
    }

    TreesClassifier<String,String> tc = new TreesClassifier<String,String>(regimen);
    TreesClassifier.setFeatureCountThreshold(1);

    Treebank trainTrees = tc.memoryTreebank();
    Treebank testTrees = tc.memoryTreebank();

    Timing.startTime();

    trainTrees.loadPath(args[0], new NumberRangesFileFilter(args[1],true));
    tc.train(trainTrees);
    Timing.tick(" Finished training ");
    tc.train(trainTrees);
    Timing.tick(" Finished training ");

    testTrees.loadPath(args[2], new NumberRangesFileFilter(args[3],true));
    tc.test(testTrees);
    Timing.tick(" Finished testing ");

    Map<Tree,Pair<Tree,Collection<Tree>>> testMap = tc.getTestResults();
    WholeShebang.identifyMovedNodeEval(testTrees, testMap, ep.relocationTypes());
    long elapsedTime = System.currentTimeMillis() - startTime;
    System.out.println("End of program.  Total elapsed time: " + elapsedTime);

  }

  public static void main(String args[]) {
    identifyRightExtraposedPPmain(args);
  }

}
