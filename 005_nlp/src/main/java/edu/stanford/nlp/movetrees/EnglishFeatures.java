/*
 * Finds the finite main VP of a clause: mainVP checks t's children in order, and for each VP
 * builds a category-word-tag tree, percolates heads with a Collins head finder, and returns the
 * first VP whose head tag is VBZ, MD, VBD or VBP.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.ling.HasTag;
import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeFunctions;
import edu.stanford.nlp.util.Function;

import java.util.Arrays;
import java.util.Collection;

class EnglishFeatures {

  static final HeadFinder hf = new CollinsHeadFinder();
  static final Collection<String> finiteVerbTags =Arrays.asList(new String[] {"VBZ", "MD", "VBD", "VBP"});
  
  /** @return the first VP child of t whose head tag is a finite verb tag, or null if there is none. */
  static Tree mainVP(Tree t) {
    Tree[] kids = t.children();
    for (int i = 0, n = kids.length; i < n; i++) {
      Tree kid = kids[i];
      if (kid.label().value().equals("VP")) {
        Function<Tree,Tree> toCategoryWordTag = TreeFunctions.getLabeledTreeToCategoryWordTagTreeFunction();
        Tree categoryTree = toCategoryWordTag.apply(kid);
        categoryTree.percolateHeads(hf);
        // After percolation the root label carries the VP's head tag, e.g. VBZ for "is"; a VBG
        // head fails the test.
        if (finiteVerbTags.contains((((HasTag) categoryTree.label()).tag()))) {
          return kid;
        }
      }
    }
    return null;
  }

}
