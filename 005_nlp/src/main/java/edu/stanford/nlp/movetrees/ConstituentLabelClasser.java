/*
 * Classes a pair by its second element, ignoring the constituent.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.stats.EquivalenceClasser;
import edu.stanford.nlp.trees.Constituent;
import edu.stanford.nlp.util.Pair;

class ConstituentLabelClasser<L> implements EquivalenceClasser<Pair<Constituent, L>, L> {

  public L equivalenceClass(Pair<Constituent, L> p) {
    return p.second();
  }

}
