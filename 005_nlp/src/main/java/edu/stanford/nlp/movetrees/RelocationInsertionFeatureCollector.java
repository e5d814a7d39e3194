/*
 * Builds features for inserting a tree at a daughter position of a site node: whether it goes
 * first or last, the sisters it lands between, and the site category and position conjoined with
 * the inserted category.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;

import java.util.ArrayList;
import java.util.Collection;

class RelocationInsertionFeatureCollector implements InsertionFeatureCollector< String > {
	private static final long serialVersionUID = -2190668577188927302L;

	public Collection<String> getFeatures( Tree root, Tree site, Tree insertion,
			int position) {
		Collection<String> features = new ArrayList<String>();
		String pos =  "pos=" + position;
		String cat = site.label().value();
		String insCat = insertion.label().value();
		// Positions run from 0 to the number of children, so a site with no children makes 0 both
		// first and last and adds no sister features.
		if ( position == 0 ) {
			features.add( "first-dtr:" + Features.conjoin( cat, insCat ) ); 
		} 
		// With three children, position 3 counts as last and gets only the left sister,
		// children[2].
		if ( position == site.children().length ) {
			features.add( "last-dtr:" + Features.conjoin( cat, insCat ) ); 
		}
		if ( position > 0 ) {
			features.add( "left-sister:" + Features.conjoin( site.children()[position - 1].label().value(), insCat ) );
		}
		if ( position < site.children().length ) {
			features.add( "right-sister:" + Features.conjoin( site.children()[position].label().value(), insCat ) );
		}
		features.add( "---dummy--feature---" );
		features.add( Features.conjoin( Features.conjoin( cat, pos ), insCat ) );
		return MoveTrees.internAll( features );
	}


}
