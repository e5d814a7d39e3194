/*
 * Maps a Tregex match, given the root tree it ran on, to strings.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.tregex.TregexMatcher;

interface StringFromTreeMatcherUnrelativized {
  
  public abstract String[] string(TregexMatcher matcher, Tree root);

}
