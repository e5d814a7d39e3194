package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Yields (antecedent, grandparent of empty leaf) pairs for empties of the listed types.
 */
class GoldDislocationPairMaker<T> implements GoldPairMaker {

	Collection<T> types;

	public GoldDislocationPairMaker(Collection<T> types) {
		if (Verbose.verbose) {
			System.err.println("#### GoldDislocationPairMaker set types to " + types);
		}
		this.types = types;
	}

	/**
	 * Finds (antecedent, grandparent of emptycat) pairs
	 * @param t
	 */
	@Override
	public Collection<Pair<Tree, Tree>> getGoldPairs(Tree t) {
		Collection<Pair<Tree, Tree>> pairs = new ArrayList<Pair<Tree, Tree>>();
		getGoldPairs(t, null, null, pairs);
		return pairs;
	}
	
	/**
	 * Collects (antecedent, grandparent of emptycat) pairs for the empties of the known types below t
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
			if (types.contains(leaf.emptyType()) && (moved = leaf.traceTo()) != null) {
				// gparent is null for an empty that is a direct child of the top tree, so such a
				// pair holds null.
				pairs.add(new Pair<Tree, Tree>(moved, gparent));
			}
		}
	}
}
