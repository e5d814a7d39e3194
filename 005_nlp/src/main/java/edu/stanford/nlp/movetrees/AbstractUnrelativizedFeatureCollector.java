/*
 * Turns a tree node and its root into a list of string features, with no second node involved.
 * getFeatures fills nine shared fields with "name=value" strings for the node, its mother and its
 * grandmother. It then expands each configured keyword list from those fields through
 * Features.conjoinMatrix or Features.conjoinAll. Last, it adds the strings of each Tregex pattern
 * that matches at the node. The collections start empty, and the head finder stays unset until
 * setHeadFinder is called.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.tregex.TregexMatcher;
import edu.stanford.nlp.trees.tregex.TregexPattern;
import edu.stanford.nlp.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class AbstractUnrelativizedFeatureCollector implements UnrelativizedFeatureCollector<String> {

  HeadFinder hf;
  
  public void setHeadFinder(HeadFinder hf) {
    this.hf = hf;
  }
  
  /**
   * Keyword arrays hash by identity, so arrays with equal contents are each kept and each
   * expanded.
   */
  Collection<String[]> conjoinMatrixArrays = new HashSet<String[]>();
  Collection<String[]> singleConjoinArrays = new HashSet<String[]>();
  Map<TregexPattern, StringFromTreeMatcherUnrelativized> patterns = new HashMap<TregexPattern, StringFromTreeMatcherUnrelativized>();
  
  
  /**
   * Scratch values overwritten in each getFeatures call and read by featureKeyWordsToFeatures, so
   * calls on one instance must not overlap.
   */
  String cat;
  String head;
  String tag;
  String mCat;
  String mHead;
  String mTag;
  String gmCat;
  String gmHead;
  String gmTag;
  
  

  

  public Collection<String> getFeatures(Tree t, Tree root) {
    // A set, so duplicate strings from the conjunctions and patterns collapse to one.
    Collection<String> features = new HashSet<String>();


    cat = "cat=" + t.label().value();
    head = "head=";
    tag = "tag=";

    // A leaf keeps the bare "head=" and "tag=" prefixes.
    if (! t.isLeaf()) {
      Tree headTerm = t.headTerminal(hf);
      if (headTerm != null) {
	head = head +  t.headTerminal(hf).label().value();
      }
      Tree headPreTerm = t.headPreTerminal(hf);
      if (headPreTerm != null) {
	tag = tag + headPreTerm.label().value();
      } else {
	t.pennPrint();
      }
    }

    Tree parent = t.parent(root);
    
    mCat = "mCat=";
    mHead = "mHead=";
    mTag = "mTag=";
    gmCat = "gmCat=";
    gmTag = "gmTag=";
    gmHead = "gmHead=";

    // Every head lookup here is null-checked, so a missing head leaves the bare prefix. A root
    // node leaves all six mother and grandmother values bare, e.g. "mCat=".
    if (parent != null) {
      mCat = mCat + parent.label().value();
      Tree mHeadTerm = parent.headTerminal(hf);
      if (mHeadTerm != null) {
	mHead = mHead + mHeadTerm.label().value();
      }
      Tree mHeadPreTerm = parent.headPreTerminal(hf);
      if (mHeadPreTerm != null) {
	mTag = mTag + mHeadPreTerm.label().value();
      }
      Tree gParent = parent.parent(root);
      if (gParent != null) {
	gmCat = gmCat + gParent.label().value();
	Tree gParentHeadTerm = gParent.headTerminal(hf);
	if (gParentHeadTerm != null) {
	  gmHead = gmHead + gParentHeadTerm.label().value();
	}
	Tree gParentHeadPreTerm = gParent.headPreTerminal(hf);
	if (gParentHeadPreTerm != null) {
	  gmTag = gmTag + gParentHeadPreTerm.label().value();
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

    for (Map.Entry<TregexPattern, StringFromTreeMatcherUnrelativized> e : patterns.entrySet()) {
      TregexPattern p = e.getKey();
      TregexMatcher m = p.matcher(root);
      // Tested only at t, though the matcher spans root, so a pattern can inspect t's context.
      if (m.matchesAt(t)) {
	String[] feats = e.getValue().string(m, t);
	int n2 = feats.length;
	for (int j = 0; j<n2; j++) {
	  if (Verbose.verbose) {
	    System.out.println("### pattern " + feats[j] + ": " + p.pattern() + " worked on node " + t);
	  }
	  features.add(feats[j]);
	}
      }
    }

    // Copied into a list whose order follows the set's iteration and is not fixed.
    Collection<String> result = new ArrayList<String>();
    result.addAll(features);
    return result;
  }

  
  /**
   * Keeps keyword order; e.g. {"tag","gmCat"} for a VBZ-headed VP under S under ROOT yields
   * ["tag=VBZ","gmCat=ROOT"]. Unknown keywords are skipped without any message.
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
      } 
    }
    return featureArray;
  }
  
  

  /**
   * Prints the active keyword arrays and pattern strings to standard output, in the collections'
   * iteration order.
   */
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
