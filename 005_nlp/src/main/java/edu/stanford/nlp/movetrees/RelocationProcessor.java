/*
 * Holds the head finder, gold pair maker and relativized feature collector shared by relocation
 * training and testing processors, plus helpers that normalize trees and search their yields.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.Tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class to capture the common functionality of TrainingProcessor
 * and TestingProcessor for moving trees.
 */
abstract class RelocationProcessor< L, F, T > extends
		AbstractExampleProcessor< L, F, T > {
	static final String CORRECT_ORIGIN = "correct";
	static final String WRONG_ORIGIN = "wrong";

	HeadFinder hf;
	GoldPairMaker goldPairMaker;
	RelativizedFeatureCollector< F > rfc;

	public void setHeadFinder( HeadFinder hf ) {
		this.hf = hf;
	}

	/**
	 * Normalizes the tree's labels and understands how prunableTypes work.
	 * Side-effects t.
	 */
	@SuppressWarnings("unchecked")
	void normalizeTree( Tree t ) {
		// The node passed in keeps its label; each child is normalized recursively and then
		// relabelled. A nonterminal child whose first daughter is an empty leaf of a prunable type
		// is then dropped along with its whole subtree.
		if ( !t.isLeaf() ) {
			Tree[] kids = t.children();
			List<Tree> newKids = new ArrayList<Tree>( kids.length );
			for ( int i = 0, n = kids.length; i < n; i++ ) {
				Tree t1 = kids[i];
				normalizeTree( t1 );
				if ( t1.isLeaf() ) {
					t1.label().setValue( tn.normalizeTerminal( t1.label().value() ) );
				} else {
					t1.label().setValue( tn.normalizeNonterminal( t1.label().value() ) );
				}

				if ( t1.isLeaf() )
					newKids.add( t1 );
				else {
					Tree firstKid = t1.children()[0];
					if ( firstKid instanceof EmptyTreeLeaf && prunableTypes.contains( ( ( EmptyTreeLeaf ) firstKid ).emptyType() ) )
						continue;
					newKids.add( t1 );
				}
			}
			t.setChildren( newKids );
		}
	}
	
	/**
	 * True when any tag in the tagged yield equals tag exactly.
	 */
	public boolean hasTag(Tree t, String tag) {
		ArrayList<TaggedWord> taggedWords = t.taggedYield();
		for (TaggedWord taggedWord : taggedWords) {
			if (tag.equals(taggedWord.tag()))
				return true;
		}
		
		return false;
	}
	
	/**
	 * word is a regular expression that must match the whole leaf value, so "wh.*" matches "what"
	 * but "wh" does not; null labels and null values are skipped.
	 */
	public boolean hasWord(Tree t, String word) {
		List<Label> labels = t.yield();
		for (Label label : labels) {
			if (label != null && label.value() != null && label.value().matches(word))
				return true;
		}
		
		return false;
	}
}
