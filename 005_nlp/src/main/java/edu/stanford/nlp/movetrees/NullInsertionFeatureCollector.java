/*
 * Turns an insertion point, given as a gap index from 0 to the number of children, into features:
 * the site category, edge positions and the neighbouring sisters.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;

import java.util.ArrayList;
import java.util.Collection;

class NullInsertionFeatureCollector implements InsertionFeatureCollector<String> {
  private static final long serialVersionUID = 7865143189447578461L;
 
  @Override
  public Collection<String> getFeatures(Tree root, Tree site, Tree insertion, int position) {
    Collection<String> features = new ArrayList<>();
    features.add("---dummy--feature---");
    String pos = "pos=" + position;
    String cat = site.label().value();
    if (position == 0) {
      features.add("first-dtr:" + cat);
    }
    // A position equal to the child count means the gap after the last child, where no right
    // sister exists.
    if (position == site.children().length) {
      features.add("last-dtr:" + cat);
    }
    if (position > 0) {
      features.add("left-sister:" + site.children()[position - 1].label().value());
    }
    if (position < site.children().length) {
      features.add("right-sister:" + site.children()[position].label().value());
    }
    features.add(Features.conjoin(cat, pos));
    return MoveTrees.internAll(features);
  }

}
