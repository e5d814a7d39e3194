/*
 * Turns each node into a training datum built from its getFeatures output and its gold label,
 * appends it to the inherited data, and returns the gold label unchanged.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.ling.BasicDatum;
import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.trees.Tree;

import java.util.Collection;

/** Used on training data to collect training examples. */
class InsertNullsTrainingProcessor<L, T> extends InsertNullsProcessor<L, T> {
  public L processNode(Tree t, Tree root, L goldLabel) {
    Collection<String> features = getFeatures(t, root);
    Datum<L, String> datum = new BasicDatum<L, String>(features, goldLabel);
    data.add(datum);
    return goldLabel;
  }
}
