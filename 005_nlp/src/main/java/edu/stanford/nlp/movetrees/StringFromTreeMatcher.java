/*
 * Maps a Tregex match, with no tree context, to strings.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.tregex.TregexMatcher;

interface StringFromTreeMatcher {

  public abstract String[] string(TregexMatcher matcher);

}
