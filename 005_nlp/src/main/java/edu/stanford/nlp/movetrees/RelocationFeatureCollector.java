/*
 * Builds the string features for a candidate node t relative to another node. They are the parent
 * collector's general features, a category, relative category and head word conjunction, the
 * daughter categories, dominance, the category path between the nodes, and then the
 * language-specific collector's features. The constructor adds conjunction templates to lists
 * inherited from the parent.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Trees;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Just used in the main RelocateTreesRegimen to implement language-general and language-specific feature collectors together. 
 * Gets head info.
 * TODO: This class has to be reviewed. There is too much not-so-general stuff happening here.
 * 
 *
 */
class RelocationFeatureCollector extends AbstractRelativizedFeatureCollector {
	/**
	 * Language-specific collector; getFeatures calls it without a check, so setRFC must come
	 * first.
	 */
	public RelativizedFeatureCollector< String > rfc;
	
	public RelocationFeatureCollector( HeadFinder hf ) {
		super( hf );
		singleConjoinArrays.add( new String[] { "cat", "tag", "relCat" } );
		singleConjoinArrays.add( new String[] { "tag", "relCat" } );
		singleConjoinArrays.add( new String[] { "cat", "relCat" } );
				
		conjoinMatrixArrays.add( new String[] { "head", "relHead" } );
		singleConjoinArrays.add( new String[] { "cat", "head", "relHead" } );
	}
	
	public void setRFC( RelativizedFeatureCollector< String > rfc ) {
		this.rfc = rfc;
	}
	
	
	public Collection< String > getFeatures( Tree t, Tree root, Tree relativeNode ) {
		Collection< String > features = new ArrayList< String >();
		// The MAP_TO_NOTHING node gets only the dummy and marker features, so its label, head and
		// path are never looked up.
		features.add( "---dummy-Feature---" ); // dummy feature to make sure we have at least something
		if ( t ==  EmptiesTreeNormalizer.MAP_TO_NOTHING ) {
			features.add( "maps to nothing" );
			return features;
		}
		features.addAll( super.getFeatures(t, root, relativeNode) );
		String targetCat = t.label().value();
		String relCat = (relativeNode.label().value() );
		String head = t.headTerminal(hf).value();
		// A WHNP relative is counted as NP; for example, target NP with head man gives NP|NP|man
		// either way.
		if ( relCat.equals( "WHNP" ) ) {
			relCat = "NP";
		}
		features.add( targetCat + "|" + relCat + "|" + head );
		// The set drops repeated daughter categories, so two NP daughters yield one dtrCat=NP
		// feature.
		Set<String> catDtrPairs = new HashSet<String>();
		Tree[] kids = t.children();
		for ( int i = 0, n = kids.length; i < n; i++ ) {
			String catDtrPair = "relCat=" + relCat + "|targetCat=" + targetCat + "|dtrCat=" + kids[i].label().value();
			catDtrPairs.add( catDtrPair );
		}

		if ( t.dominates( relativeNode ) ) {
			features.add( targetCat + " dominates relative " + relCat );
		}
		// The path is empty when t is the relative node itself; when pathNodeToNode gives null,
		// the problem is reported and the path feature is skipped.
		List<String> catPath = ( relativeNode == t ? new ArrayList<String>() : Trees.pathNodeToNode( relativeNode, t, root ) );
		if (catPath == null) {
			System.err.println("### something's wrong here!");
			System.out.println( root.dominates(t) + " " + root.dominates(relativeNode) );
		} else {
			List<String> compressedCatPath = TreeUtils.compressCatList( catPath );
			String catPathAsString;
			boolean compressCatPath = false;
			if ( compressCatPath )
				catPathAsString = ( compressedCatPath.toString() );
			else 
				catPathAsString = ( catPath.toString() );
			features.add ( catPathAsString );
		}
		features.addAll( catDtrPairs );
		features.addAll( rfc.getFeatures( t, root, relativeNode ) );
		// Returns the combined list interned, keeping any duplicates between the feature sources.
		return MoveTrees.internAll(features);
	}
	
	
	public void printSummary() {
		super.printSummary();
		if ( rfc != null ) {
			System.out.println( "Language-specific relativized feature collector summary:" );
			rfc.printSummary();
		}
	}
}
