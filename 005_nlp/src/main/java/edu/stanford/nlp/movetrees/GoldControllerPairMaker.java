/*
 * Collects gold (empty category, antecedent) pairs by a post-order walk. Children are handled
 * before their parent, left to right, so pairs come out in the order the empties appear. An
 * EmptyTreeLeaf yields a pair only when its empty type is one of the constructor's types and
 * traceTo returns a non-null node.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;

import java.util.ArrayList;
import java.util.Collection;

class GoldControllerPairMaker<T> implements GoldPairMaker {

	Collection<T> types;

	public GoldControllerPairMaker(Collection<T> types) {
		if (Verbose.verbose) {
			System.err.println("GoldControllerPairMaker set types to " + types);
		}
		this.types = types;
	}

	/**
	 * Finds (emptycat, antecedent) pairs
	 * @param t
	 */
	@Override
	public Collection<Pair<Tree, Tree>> getGoldPairs(Tree t) {
		Collection<Pair<Tree, Tree>> pairs = new ArrayList<Pair<Tree, Tree>>();
		getGoldPairs(t, null, null, pairs);
		return pairs;
	}
	
	/**
	 * Collects (emptycat, antecedent) pairs for the empties of the known types below t
	 * @param t
	 */
	private void getGoldPairs(Tree t, Tree parent, Tree gparent, Collection<Pair<Tree, Tree>> pairs) {
		Tree[] kids = t.children();
		int n = kids.length;
		for (int i = 0; i < n; i++) {
			getGoldPairs(kids[i], t, parent, pairs);
		}
		if (t instanceof EmptyTreeLeaf<?>) {
			EmptyTreeLeaf<T> leaf = (EmptyTreeLeaf<T>) t;
			Tree moved = null;
			// The assignment sits after the && test, so traceTo is called only for leaves of a
			// listed type.
			if (types.contains(leaf.emptyType()) && (moved = leaf.traceTo()) != null) {
				pairs.add(new Pair<Tree, Tree>(t, moved));	
			}
		}
	}
}
