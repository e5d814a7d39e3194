package edu.stanford.nlp.movetrees;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Helpers shared by the movetrees feature collectors.
 */
class MoveTrees {

  private MoveTrees() {
  }

  /**
   * Returns the features, in their order, as interned strings, so that the many equal feature
   * strings of a treebank share one copy.
   */
  static Collection<String> internAll(Collection<String> features) {
    // A new list of the same size and order; the given collection is left unchanged.
    Collection<String> interned = new ArrayList<String>(features.size());
    for (String feature : features) {
      interned.add(feature.intern());
    }
    return interned;
  }
}
