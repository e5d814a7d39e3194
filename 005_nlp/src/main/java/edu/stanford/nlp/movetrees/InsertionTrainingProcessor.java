package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.ling.BasicDatum;
import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeNormalizer;

import java.util.Collection;

/**
 * Processor for producing training data for insertion locations.
 */
class InsertionTrainingProcessor<T> extends InsertionLocationProcessor<String, String, T> {


  public InsertionTrainingProcessor(TreeNormalizer tn, Collection<T> types, Collection<T> prunableTypes) {
    setTreeNormalizer(tn);
    setTypes(types);
    setPrunableTypes(prunableTypes);
  }

  /**
   * For a site with n children, emits n+1 datums with exactly one YES when position is in 0..n.
   * For n=2 and position 1 this gives NO, YES, NO. Returns the gold position, so the rebuilt tree
   * places insertions at their gold slots.
   */
  @Override
  Integer processExample(Tree root, Tree site, Tree insertion, Integer position) {
    // for each existing sibling position (size of original siblings + 1 altogether)
    // add training data point for features for this position
    // to classify as YES or NO
    // where active threshold position is marked by Integer position


    if (verbose) {
      System.out.println("processing an insertion site");
    }
    int n = site.children().length;
    for (int i = 0; i <= n; i++) {
      // need to collect classes for each possible position
      // and store them in (String X String) datapoints for training

      // for each possible insertion position, store feature vector + gold truth;
      // then leave it to the classifier training stuff to do optimization
      Collection<String> features = ifc.getFeatures(root, site, insertion, i);
      String goldLabel = (i == position) ? YES : NO;
      Datum<String, String> d = new BasicDatum<String, String>(features, goldLabel);
      data.add(d);
      if(verbose) {System.out.println("processed an insertion position");}
    }
    // return the gold position; insertNodesInTree does the brunt of the work
    return position;
  }
}
