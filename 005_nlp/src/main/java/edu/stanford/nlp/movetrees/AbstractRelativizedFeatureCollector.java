/*
 * Turns a tree node, its root and a second node passed as the relative into a list of string
 * features. getFeatures fills twelve shared fields with "name=value" strings for the node, its
 * mother, its grandmother and the relative. featureKeyWordsToFeatures then looks those fields up
 * by keyword for each configured conjunction. Finally, each registered Tregex pattern that matches
 * at the node adds its own strings. The three configuration collections start empty, so a fresh
 * instance returns an empty list.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.tregex.TregexMatcher;
import edu.stanford.nlp.trees.tregex.TregexPattern;
import edu.stanford.nlp.util.Generics;
import edu.stanford.nlp.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class AbstractRelativizedFeatureCollector implements RelativizedFeatureCollector<String> {

  
  /**
   * Head finder used for every headTerminal and headPreTerminal lookup; it is fixed at
   * construction.
   */
  HeadFinder hf;
  
  public AbstractRelativizedFeatureCollector(HeadFinder hf) {
    this.hf = hf;
  }
  
  /**
   * Each array lists keywords such as "cat" or "mHead", expanded through Features.conjoinMatrix or
   * Features.conjoinAll. Arrays hash by identity, so two arrays with equal contents are both kept
   * and both used.
   */
  Collection<String[]> conjoinMatrixArrays = Generics.<String[]>newHashSet();
  Collection<String[]> singleConjoinArrays = Generics.<String[]>newHashSet();
  /**
   * Each pattern is tried at the current node; on a match its paired object turns the match into
   * extra feature strings.
   */
  Map<TregexPattern, StringFromTreeMatcherRelativized> patterns = new HashMap<TregexPattern, StringFromTreeMatcherRelativized>();
  
  /**
   * Scratch values rewritten at the start of every getFeatures call and read by
   * featureKeyWordsToFeatures, so calls on one instance must not overlap. Each keeps its prefix
   * when no value is found, e.g. a root node gets a bare "mCat=".
   */
  String relCat;
  String relHead;
  String relTag;
  String cat;
  String head;
  String tag;
  String mCat;
  String mHead;
  String mTag;
  String gmCat;
  String gmHead;
  String gmTag;
  
  

  

  /* (non-Javadoc)
   * @see edu.stanford.nlp.movetrees.RelativizedFeatureCollector#getFeatures(edu.stanford.nlp.trees.Tree, edu.stanford.nlp.trees.Tree, edu.stanford.nlp.trees.Tree)
   */
  public Collection<String> getFeatures(Tree t, Tree root, Tree relative) {
    // A set, so a string produced by several conjunctions or patterns is kept once.
    Collection<String> features = new HashSet<String>();

    relCat = "relCat=" + relative.label().value();
    relHead = "relHead=";
    relTag = "relTag=";
    // A leaf relative keeps bare "relHead=" and "relTag=" prefixes; only its category is filled.
    if (! relative.isLeaf()) {
      relHead = relHead + relative.headTerminal(hf).label().value();
      Tree relHeadPreTerm = relative.headPreTerminal(hf);
      if (relHeadPreTerm != null) {
	relTag = relTag + relHeadPreTerm.label().value();
      }
    }

    cat = "cat=" + t.label().value();
    head = "head=";
    tag = "tag=";

    if (! t.isLeaf()) {
      Tree headTerm = t.headTerminal(hf);
      if (headTerm != null) {
	head = head + headTerm.label().value();
      }
      Tree headPreTerm = t.headPreTerminal(hf);
      if (headPreTerm != null) {
	tag = tag + headPreTerm.label().value();
      }
    }

    // The mother is found by searching down from root, so t must lie inside root; an NP under a VP
    // under S gives mCat=VP and gmCat=S.
    Tree parent = t.parent(root);
    
    mCat = "mCat=";
    mHead = "mHead=";
    mTag = "mTag=";
    gmCat = "gmCat=";
    gmTag = "gmTag=";
    gmHead = "gmHead=";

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
	gmHead = gmHead + gParent.headTerminal(hf).label().value();
	Tree gHeadPreTerm = gParent.headPreTerminal(hf);
	if (gHeadPreTerm != null) {
	  gmTag = gmTag + gHeadPreTerm.label().value();
	}
      }
    }

    
    Iterator<String[]> conjoinMatrixIterator = conjoinMatrixArrays.iterator();
    while (conjoinMatrixIterator.hasNext()) {
      String[] featureNames = conjoinMatrixIterator.next();
      List<String> featureArray = featureKeyWordsToFeatures(featureNames);
      features.addAll(Features.conjoinMatrix(featureArray.toArray(new String[0])));
    }

    Iterator<String[]> singleConjoinIterator = singleConjoinArrays.iterator();
    while (singleConjoinIterator.hasNext()) {
      String[] featureNames = singleConjoinIterator.next();
      List<String> featureArray = featureKeyWordsToFeatures(featureNames);
      features.add(Features.conjoinAll(featureArray.toArray(StringUtils.EMPTY_STRING_ARRAY)));
    }

    for (Map.Entry<TregexPattern, StringFromTreeMatcherRelativized> e : patterns.entrySet()) {
      TregexPattern p = e.getKey();
      TregexMatcher m = p.matcher(root);
      // The matcher spans the whole root but is tested only at t, so a pattern can look at t's
      // surroundings while matching just there.
      if (m.matchesAt(t)) {
	String[] feats = e.getValue().string(m, t, relative);
	int n = feats.length;
	for (int j = 0; j<n; j++) {
	  if (Verbose.verbose) {
	    System.out.println("### pattern " + feats[j] + ": " + p.pattern() + " worked on node " + t);
	  }
	  features.add(feats[j]);
	}
      }
    }

    Collection<String> result = new ArrayList<String>();
    result.addAll(features);
    return result;
  }
  
  /**
   * Maps each keyword to the value computed in the current getFeatures call, keeping keyword
   * order; e.g. {"cat","mCat"} on an NP under a VP gives ["cat=NP","mCat=VP"].
   */
  private List<String> featureKeyWordsToFeatures(String[] featureKeyWords) {
    List<String> featureArray = new ArrayList<String>();
    int n = featureKeyWords.length;
    for (int j = 0; j<n; j++) {
      if (featureKeyWords[j].equals("cat")) {
	featureArray.add(cat);
      } else if (featureKeyWords[j].equals("mCat")) {
	featureArray.add(mCat);
      } else if (featureKeyWords[j].equals("head")) {
	featureArray.add(head);
      } else if (featureKeyWords[j].equals("mHead")) {
	featureArray.add(mHead);
      } else if (featureKeyWords[j].equals("tag")) {
	featureArray.add(tag);
      } else if (featureKeyWords[j].equals("mTag")) {
	featureArray.add(mTag);
      } else if (featureKeyWords[j].equals("gmCat")) {
	featureArray.add(gmCat);
      } else if (featureKeyWords[j].equals("gmHead")) {
	featureArray.add(gmHead);
      } else if (featureKeyWords[j].equals("gmTag")) {
	featureArray.add(gmTag);
      } else if (featureKeyWords[j].equals("relCat")) {
	featureArray.add(relCat);
      } else if (featureKeyWords[j].equals("relHead")) {
	featureArray.add(relHead);
      } else if (featureKeyWords[j].equals("relTag")) {
	featureArray.add(relTag);
      } else {
	System.err.println("featureKeyWOrdsToFeatures: unknown: "  + featureKeyWords[j]);
      }
    }
    return featureArray;
  }
  
  

  public void printSummary() {
    System.out.println("basic conjoin matrices active for " + getClass().toString() + ":");
    Iterator<String[]> conjoinMatrixIterator = conjoinMatrixArrays.iterator();
    while (conjoinMatrixIterator.hasNext()) {
      String[] array = conjoinMatrixIterator.next();
      System.out.println(Arrays.asList(array));
    }
    System.out.println("single conjoin arrays active for " + getClass().toString() + ":");
    Iterator<String[]> singleConjoinIterator = singleConjoinArrays.iterator();
    while (singleConjoinIterator.hasNext()) {
      String[] array = singleConjoinIterator.next();
      System.out.println(Arrays.asList(array));
    }
    System.out.println("TregexPatterns active for " + getClass().toString() + ":");
    Iterator<TregexPattern> patternIterator = patterns.keySet().iterator();
    while (patternIterator.hasNext()) {
      TregexPattern p = patternIterator.next();
      System.out.println(p.pattern());
    }
    

  }

  
}
