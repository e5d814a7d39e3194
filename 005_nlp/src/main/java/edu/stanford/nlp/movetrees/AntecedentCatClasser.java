/*
 * Classes a pair of constituents by the label of the first one; the second constituent plays no
 * part.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.stats.EquivalenceClasser;
import edu.stanford.nlp.trees.Constituent;
import edu.stanford.nlp.util.Pair;

class AntecedentCatClasser implements EquivalenceClasser<Pair<Constituent, Constituent>, Label> {

  public Label equivalenceClass(Pair<Constituent, Constituent> p) {
    final Label l = ((Constituent) p.first()).label();

    return l;
  }

}
