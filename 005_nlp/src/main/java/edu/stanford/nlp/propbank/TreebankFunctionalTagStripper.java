package edu.stanford.nlp.propbank;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeTransformer;

/**
 * Strips the functional tags and indices from the categories of a treebank tree, in place:
 * NP-SBJ-1 becomes NP, PP-LOC=2 becomes PP. Categories that begin with "-" (-NONE-, -LRB-) and
 * the words stay as they are, so the tree keeps its shape and its leaves their numbers.
 */
public class TreebankFunctionalTagStripper implements TreeTransformer {

  public Tree transformTree(Tree t) {
    for (Tree node : t) {
      String v = node.value();
      // Leaves are skipped so hyphenated words stay whole. Since the search starts at index 1, the
      // first character is never cut off.
      if (!node.isLeaf() && v != null && v.length() > 1 && v.charAt(0) != '-') {
        int cut = v.length();
        // The cut is at the first '-' or '='. In "NP-SBJ-1" it is at index 2, giving "NP". With
        // neither character present, the category is kept whole.
        for (int i = 1; i < v.length(); i++) {
          if (v.charAt(i) == '-' || v.charAt(i) == '=') {
            cut = i;
            break;
          }
        }
        node.label().setValue(v.substring(0, cut));
      }
    }
    return t;
  }
}
