/*
 * Maps a Tregex match, given a root tree and relative node, to strings.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.tregex.TregexMatcher;

interface StringFromTreeMatcherRelativized {
  
  public abstract String[] string(TregexMatcher matcher, Tree root, Tree relativeNode);

}
