/*
 * Accepts a tree node when its label value is one of the given punctuation strings.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Filter;

import java.util.Arrays;

class IsPunctTreeFilter implements Filter<Tree> {
        
  String[] punctStrings;

  private static final long serialVersionUID = -6154715603197449338L;

  public IsPunctTreeFilter(String[] punctStrings) {
    this.punctStrings = punctStrings;
  }

  public boolean accept(Tree t) {
    // A node without a label is rejected.
    if (t.label() == null) {
      return false;
    }
    String label = t.label().value();
    // Matching is exact string equality.
    return Arrays.asList(punctStrings).contains(label);
  }
}
