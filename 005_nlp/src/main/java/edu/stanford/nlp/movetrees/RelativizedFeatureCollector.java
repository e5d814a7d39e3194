package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;

import java.util.Collection;

/**
 * A thing that can collect (non-relativized) something-specific features for a node relative to another node in a tree.
 */
interface RelativizedFeatureCollector< F > {


	/**
	 * @param t A node, from which features should be extracted
	 * @param relativeNode Another node relative to which the features of t should be extracted --- need not be t, nor is it
	 * guaranteed to dominate it; might not even be in the same tree
	 * @return Features for t
	 */
	public Collection< F > getFeatures( Tree t, Tree root, Tree relativeNode );
	
	
	/** Print summary of the feature collector state (e.g., numbers of different types of features) */
	public void printSummary();
}
