package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;

import java.util.Collection;

/**
 * Each implementation decides which tree of a pair comes first.
 */
interface GoldPairMaker {
	/**
	 * Finds the gold tree pairs in t
	 * @param t
	 */
	public Collection<Pair<Tree, Tree>> getGoldPairs(Tree t);

}
