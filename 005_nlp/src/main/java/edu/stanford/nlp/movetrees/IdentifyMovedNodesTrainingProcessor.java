/*
 * Turns each node into a datum of its features labeled with the gold class and appends it to the
 * inherited training data. It returns the gold label unchanged, so training never consults a
 * classifier.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.ling.BasicDatum;
import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeNormalizer;

import java.util.Collection;

/**
 * Training processor that adds each node's features, labeled with its gold class, to the training data.
 */
class IdentifyMovedNodesTrainingProcessor<T> extends IdentifyMovedNodesProcessor<T> {

  public IdentifyMovedNodesTrainingProcessor(TreeNormalizer tn, Collection<T> types, Collection<T> prunableTypes) {
    setTreeNormalizer(tn);
    setTypes(types);
    setPrunableTypes(prunableTypes);
  }


  public String processNode(Tree t, Tree root, String goldLabel) {
    Collection<String> features = getFeatures(t, root);
    Datum<String, String> datum = new BasicDatum<String, String>(features, goldLabel);
    data.add(datum);
    return goldLabel;
  }

}
