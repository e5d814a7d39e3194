/*
 * Builds features for inserting a node under a site at a given child position. The position and
 * the site, inserted and mother categories are conjoined. When the mother is a VP or PP, one more
 * feature gives the index of its VBN or preposition child.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;

import java.util.ArrayList;
import java.util.Collection;

class ControlLocusInsertionFeatureCollector implements InsertionFeatureCollector<String> {

  private static final long serialVersionUID = 3897225857093712521L;

  
  public Collection<String> getFeatures(Tree root, Tree site, Tree insertion, int position) {
    Collection<String> features = new ArrayList<String>();
    Tree parent = site.parent(root);
    
    String pos = "pos=" + position;
    String cat = "cat=" + site.label().value();
    String insCat = "insCat=" + insertion.label().value();
    String mCat = "mCat=none";
    if (parent != null) {
      mCat = "mCat=" + parent.label().value();
    }

    // Added to every result, so the list is never empty.
    features.add("---dummy--feature---");
    features.addAll(Features.conjoinMatrix(new String[] {pos, cat, insCat, mCat}));

    if (mCat.equals("mCat=VP")) {
      // The mother is non-null here, since mCat only takes a category from it. E.g. pos=1 under a
      // VP whose VBN is child 2 gives "position pos=1in VP with VBN at 2"; -1 means no such child.
      features.add("position " + pos + "in VP with VBN at " + vbn(parent));
    }

    if (mCat.equals("mCat=PP")) {
      features.add("position " + pos + "in PP with prep at " + prep(parent));
    }
    
    return MoveTrees.internAll(features);
  }



  int vbn(Tree t) {
    Tree[] kids = t.children();
    int n = kids.length;
    for (int i = 0; i<n; i++) {
      if (kids[i].label().value().equals("VBN")) {
	return i;
      }
    }
    return -1;
  }

  int prep (Tree t) {
    Tree[] kids = t.children();
    int n = kids.length;
    for (int i = 0; i<n; i++) {
      // With matches() this accepts exactly "IN" or "TO".
      if (kids[i].label().value().matches("\\AIN|TO\\z")) {
	return i;
      }
    }
    return -1;
  }

}
