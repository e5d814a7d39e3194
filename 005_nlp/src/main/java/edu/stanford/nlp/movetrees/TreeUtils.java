package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.ling.StringLabel;
import edu.stanford.nlp.trees.Constituent;
import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.LabeledConstituent;
import edu.stanford.nlp.trees.LabeledScoredTreeNode;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeFactory;
import edu.stanford.nlp.trees.TreeFunctions;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.trees.Trees;
import edu.stanford.nlp.util.Filter;
import edu.stanford.nlp.util.Function;
import edu.stanford.nlp.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TreeUtils {

	private static final boolean verbose = false;

	private TreeUtils() {}

	/**
	 * returns the correctly-labeled constituent corresponding to t in the
	 * tree of which t is a node
	 * @param t a subtree of root
	 * @param root the whole tree
	 * @return the constituent in question, or null if its edges are out of range
	 */
	public static Constituent constituentFromTree(Tree t, Tree root) {
		// edges count words: the empty leaves before t are no positions of the yield
		int left = Trees.leftEdge(t, root);
		List<Tree> leaves = root.getLeaves();
		for (int i = 0, n = left; i < n; i++) {
			if (leaves.get(i) instanceof EmptyTreeLeaf) {
				left--;
			}
		}
		int right = left + t.yield().size();
		// Edges outside 0..yield size give null rather than a constituent.
		if (left >= 0 && right <= root.yield().size()) 
			return new LabeledConstituent(left, right, t.label());
		return null;
	}

	/**
	 * computes a local tree representing the connected fragment in root
	 * spanning from to and to.  The nodes in the resulting tree are not
	 * the actual nodes, but rather new nodes that can be freely modified
	 * in place.
	 * @return a new tree with local trees for all the nodes on the paths in root from root to f and root to t and no other non-terminal nodes.
	 */
	public static Tree connectedLocalTreePath(Tree from, Tree to, Tree root) {
		List<Tree> fromPath = root.dominationPath(from);
		if (fromPath == null)
			return null;
		List<Tree> toPath = root.dominationPath(to);
		if (toPath == null) 
			return null;
		Tree lastNode = null;
		int i = fromPath.size() - 1;
		int j = toPath.size() - 1;
		// Both paths are compared from their tail ends, stripping the portion they share. lastNode
		// is left as the last shared node removed; its local tree becomes the new top, and its
		// children lead toward from and to.
		while (i >= 0 && j >= 0 && fromPath.get(i) == toPath.get(j)) {
			lastNode = fromPath.remove(i);
			toPath.remove(j);
			i--;
			j--;
		}
		int fromIndex = -1;
		int toIndex = -1;
		// An empty path means that endpoint was itself a shared node, so no child slot of the top
		// is replaced for it.
		if (fromPath.size() > 0) {
			Tree lastFrom = fromPath.get(fromPath.size() - 1);
			fromIndex = lastNode.objectIndexOf(lastFrom);
		}
		if (toPath.size() > 0) {
			Tree lastTo = toPath.get(toPath.size() - 1);
			toIndex = lastNode.objectIndexOf(lastTo);
		}
		Tree fromLocalTree = localTreeFromPath(fromPath);
		Tree toLocalTree = localTreeFromPath(toPath);
		Tree newTop = lastNode.localTree();
		Tree[] newKids = newTop.children();
		if (fromIndex >= 0)
			newKids[fromIndex] = fromLocalTree;
		if (toIndex >= 0)
			newKids[toIndex] = toLocalTree;
		return newTop;
	}

	private static Tree localTreeFromPath(List<Tree> l) {
		Tree lastNode = null;
		Tree lastNewNode = null;
		int n = l.size();
		for (int i = 0; i < n; i++) {
			Tree thisNode = l.get(i);
			Tree newNode;
			if (i > 0) {
				int j = thisNode.objectIndexOf(lastNode);
				newNode = thisNode.localTree();
				Tree[] kids = newNode.children();
				kids[j] = lastNewNode;
			} else { // create dummy leaf node to serve as head
				newNode =
					thisNode.treeFactory().newTreeNode(thisNode.label(),
							Arrays.asList(Tree.EMPTY_TREE_ARRAY));
			}
			lastNode = thisNode;
			lastNewNode = newNode;
		}
		return lastNewNode;
	}

	public static List<String> treeListToCatList(List<Tree> trees) {
		List<String> l = new ArrayList<String>(trees.size());
		for (Tree t : trees) {
			// A null value becomes the string "null" so the output stays index-aligned with trees.
			if (t.label().value() == null) {
				l.add("null");
			} else {
				l.add(t.label().value());
			}
		}
		return l;
	}

	/**
	 * Collapses runs of equal adjacent categories, so [NP, NP, VP, NP] becomes [NP, VP, NP]. A
	 * null list gives null after a warning; an empty list gives an empty list.
	 */
	public static List<String> compressCatList(List<String> cats) {
		if (cats == null) {
			System.err.println("#Warning: null cats list");
			return null;
		}
		List<String> l = new ArrayList<String>(cats.size());
		Iterator<String> i = cats.iterator();
		if (!i.hasNext())
			return l;
		String prev = i.next();
		l.add(prev);
		while (i.hasNext()) {
			String cat = i.next();
			if (!cat.equals(prev))
				l.add(cat);
			prev = cat;
		}
		return l;
	}

	/**
	 * m maps a node to the child index at which a null complementizer is inserted. An SBAR node
	 * gets the empty leaf directly; any other node gets it wrapped in a new SBAR. For children
	 * [A,B] and index 1 the result is [A, new, B]; the index must be in 0..length.
	 */
	public static Tree insertNullsInTree(Tree t, Map<Tree, Integer> m) {
		for (Tree node : t.subTrees()) {
			Integer insertAt = m.get(node);
			if (insertAt != null) {
				Tree insertionNode;
				if (node.label().value().equals("SBAR")) { // a little bogus to have this here!
					insertionNode = new EmptyTreeLeaf<String>(new StringLabel("0"), "nullComp");
				} else {
					insertionNode =
						new LabeledScoredTreeNode(new StringLabel("SBAR"),
								Arrays.asList(new Tree[] {
										new EmptyTreeLeaf<String>(new StringLabel("0"), "nullComp")}));
				}
				int j = insertAt.intValue();
				Tree[] newKids = new Tree[node.children().length + 1];
				System.arraycopy(node.children(),0,newKids,0,j);
				newKids[j] = insertionNode;
				System.arraycopy(node.children(),j,newKids,j+1,node.children().length - j);
				node.setChildren(newKids);
			}
		}
		return t;
	}

	/**
	 * @param t the tree we want a "deep" version of 
	 * @param dislocationTypes Collection of EmptyTreeLeaf types that should
	 *  be traced to their controlLoci by unearthing trace gaps
	 * @param sharingTypes Collection of EmptyTreeLeaf types that should be 
	 *  traced to some arbitrary point in the topography of the tree
	 * @return new Tree which is deep copy of t but where nodes of type dislocationTypes
	 *  have been rearranged to reflect deep structure, and structure of nodes of
	 *  type sharingTypes has been inserted in tree at proper points.  All
	 *  other nodes eliminated.
	 */
	public static <T> Tree deepTree(Tree t, Collection<T> dislocationTypes, Collection<T> sharingTypes) {
		// The copy is made first, so t and its trace pointers stay untouched.
		Tree t1 = safeDeepCopy(t);
		deepTreeInPlace(t1, dislocationTypes, sharingTypes);
		return t1;
	}

	/**
	 * @param t the tree we want a "deep" version of 
	 * @param dislocationTypes Collection of EmptyTreeLeaf types that should
	 *  be traced to their controlLoci by unearthing trace gaps
	 * @param sharingTypes Collection of EmptyTreeLeaf types that should be 
	 *  traced to some arbitrary point in the topography of the tree
	 * @param leaveInPlaceTypes Collection of node types (particularly EmptyTreeLeaf
	 *   types) that should be left alone, regardless of whether they have traces.
	 * @return new Tree which is deep copy of t but where nodes of type dislocationTypes
	 *  have been rearranged to reflect deep structure, and structure of nodes of
	 *  type sharingTypes has been inserted in tree at proper points.  All
	 *  other nodes eliminated.
	 */
	public static <T> Tree deepTree(Tree t, Collection<T> dislocationTypes, Collection<T> sharingTypes, Collection<T> leaveInPlaceTypes) {
		Tree t1 = safeDeepCopy(t);
		deepTreeInPlace(t1, dislocationTypes, sharingTypes, leaveInPlaceTypes);
		return t1;
	}

	public static <T> void deepTreeInPlace(Tree t, Collection<T> dislocationTypes, Collection<T> sharingTypes) {
		// No types are left in place.
		deepTreeInPlace(t, dislocationTypes, sharingTypes, new ArrayList<T>());
	}

	/**
	 * Destructively converts t to a "deep tree."
	 * Empties of the types in leaveInPlaceTypes are left untouched; afterwards,
	 * remaining empties whose types are in none of the given collections are removed.
	 */
	public static <T> void deepTreeInPlace(Tree t, Collection<T> dislocationTypes, Collection<T> sharingTypes,
			Collection<T> leaveInPlaceTypes) {
		deepTreeHelper(t,null,null,t,dislocationTypes,sharingTypes,leaveInPlaceTypes);
		// Empties handled by the helper, or left in place on purpose, are exempt from the final
		// sweep.
		Collection<T> dontRemoveTypes = new ArrayList<T>();
		dontRemoveTypes.addAll(leaveInPlaceTypes);
		dontRemoveTypes.addAll(dislocationTypes);
		dontRemoveTypes.addAll(sharingTypes);
		removeOtherEmpties(t, dontRemoveTypes);
	}

	/**
	 * helper method for deepTreeInPlace.
	 * Nodes of type dislocationTypes will be removed and rearranged as local trees pointed
	 * to by the gap they trace to 
	 * @param t Node to start from
	 * @param parent parent == t.parent(root) (hence can be null)
	 * @param gparent gparent == parent.parent(root) (hence can be null)
	 * @param root root of tree
	 * @param dislocationTypes empty types that should be treated as dislocations
	 */
	private static <T> Tree deepTreeHelper(Tree t, Tree parent, Tree gparent, Tree root, Collection<T> dislocationTypes,
			Collection<T> sharingTypes, Collection<T> leaveInPlaceTypes) {
		// Children are processed before t, so when an empty is handled, everything below its
		// parent has already been moved or removed.
		Tree[] kids = t.children();
		// post order traversal
		int n = kids.length;
		for (int i = 0; i < n; i++) {
			deepTreeHelper(kids[i], t, parent, root, dislocationTypes, sharingTypes, leaveInPlaceTypes);
		}
		if (!(t instanceof EmptyTreeLeaf)) {
			// now rest of work is only for EmptyTreeLeafs
			return t;
		}
		EmptyTreeLeaf<T> empty = (EmptyTreeLeaf<T>) t;
		if (leaveInPlaceTypes.contains(empty.emptyType())) {
			return t;
		}
		// parent is the node directly over the empty, so removing or replacing parent takes the
		// whole preterminal with it.
		if (empty.traceTo() == null || empty.traceTo() == EmptiesTreeNormalizer.MAP_TO_NOTHING ||
				empty.traceTo() == empty || empty.traceTo() == parent ) {
			// it doesn't map to anything -- remove it!  Also can't do anything if you map to
			// yourself -- or your parent?
			removeNode(parent, root);
		} else {
			// If the trace target dominates the empty, moving it into the empty's position would
			// put it beneath itself, so the empty is deleted instead.
			if (empty.traceTo() == empty || empty.traceTo().dominates(empty)) {
				System.err.println("#Warning -- modification of empty structure at " + empty + 
						"would create cyclical structure.  Simply deleting the empty -- tree before deletion shown below.");
				gparent.pennPrint();
				removeNode(parent, root);
			} else {
				if (dislocationTypes.contains(empty.emptyType())) {
					Tree traceTo = empty.traceTo();
					Tree traceToParent = traceTo.parent(root);
					if (traceToParent == null) {
						System.err.println("#Warning: parent of traceTo is null: " + empty);
						root.pennPrint();
					} else if (traceToParent.children().length == 1) {
						System.err.println("#Warning! the dislocated node is an only child. Node: " + empty.traceTo() + " in tree:");
						root.pennPrint();
					}
					// The dislocated node is detached from its surface position before it is
					// placed under gparent, so it does not appear twice. The two warnings above
					// only report; the move still happens.
					removeNode(empty.traceTo(), root);
					// the dislocated node takes the place of the empty's parent
					Trees.replaceNode(parent, empty.traceTo(), gparent);
					// The moved subtree is walked again in its new position, so empties inside it
					// are resolved against their new parent and grandparent.
					deepTreeHelper(empty.traceTo(),gparent,gparent.parent(root),root,dislocationTypes,sharingTypes, leaveInPlaceTypes);
				} else if (sharingTypes.contains(empty.emptyType())) {
					// check for sharingType chains!
					Tree replacement = empty.traceTo();
					// This follows preterminals whose child is itself a sharing or dislocation
					// empty on to that empty's target. A null target, or one that is or dominates
					// this empty, ends the chain with no replacement.
					while (replacement != null && replacement.isPreTerminal() && replacement.children()[0] instanceof EmptyTreeLeaf &&
							(sharingTypes.contains(((EmptyTreeLeaf<T>)replacement.children()[0]).emptyType()) ||
									dislocationTypes.contains(((EmptyTreeLeaf<T>)replacement.children()[0]).emptyType()))) {
						Tree nextReplacement = ((EmptyTreeLeaf<T>)replacement.children()[0]).traceTo();
						// now just check for cyclicity
						if (nextReplacement == null) {
							replacement = nextReplacement;
							break;
						} else if (nextReplacement == empty || nextReplacement.dominates(empty)) {
							replacement = null;
							break;
						} else {
							replacement = nextReplacement;
						}
					}
					// Unlike a dislocation, the shared replacement is not detached from where it
					// already sits.
					if (replacement == null || replacement == EmptiesTreeNormalizer.MAP_TO_NOTHING)
						removeNode(empty, root);
					else
						// we use parent and not empty because sometimes root has to be destructively changed -- from
						// empty node to nonempty node, say.
						Trees.replaceNode(parent, replacement, gparent);
				} else {
					removeNode(parent, root);
				}
			}
		}
		return t;
	}

	private static <T> void removeOtherEmpties(Tree t, Collection<T> dontRemoveTypes) {
		removeOtherEmpties(t, t, dontRemoveTypes);
	}

	/**
	 * removes preterminals over empties whose type (following their chain of traces)
	 * is not in dontRemoveTypes
	 */
	private static <T> void removeOtherEmpties(Tree t, Tree root, Collection<T> dontRemoveTypes) {
		if (t.isPreTerminal() && t.children()[0] instanceof EmptyTreeLeaf) {
			EmptyTreeLeaf<T> e = (EmptyTreeLeaf<T>) t.children()[0];
			// An empty of an unkept type is spared if some empty along its chain of traces has a
			// kept type. The chain stops where a target's empty is the current one.
			while (!dontRemoveTypes.contains(e.emptyType()) && e.traceTo().isPreTerminal() &&
					e.traceTo().children()[0] instanceof EmptyTreeLeaf && e.traceTo().children()[0] != e) {
				e = (EmptyTreeLeaf<T>) e.traceTo().children()[0];
			}
			if (!dontRemoveTypes.contains(e.emptyType())) {
				removeNode(t, root);
			}
			// A preterminal over an empty has nothing further below to visit.
			return;
		}
		for (Tree child : t.children()) {
			removeOtherEmpties(child, root, dontRemoveTypes);
		}
	}

	/**
	 * removes all instances of node (checked by identity) in subtree t.  Nodes
	 * left without any children are removed as well.
	 * @param node node to be removed
	 * @param t "guiding" tree 
	 * @return <code>t</code>, possibly destructively modified, or <code>null</code>
	 *  if <code>t</code> is <code>node</code> or nothing remains below it
	 */
	public static Tree removeNode(Tree node, Tree t) {
		// Removal is by identity and of every occurrence. Returning null lets the caller drop the
		// child, so ancestors emptied by the removal are pruned bottom-up. For example, removing
		// the leaf x from (NP (NN x)) removes the NN and the NP as well.
		if (node == t)
			return null;
		if (t.isLeaf()) {
			return t;
		}
		Tree[] kids = t.children();
		List<Tree> newKids = new ArrayList<Tree>(kids.length);
		for (int i = 0, n = kids.length; i < n; i++) {  
			Tree newKid = removeNode(node,kids[i]);
			if (newKid!=null){
				newKids.add(newKid);
			}
		}
		if (newKids.size() == 0)
			return null;
		t.setChildren(newKids);
		return t;    
	}

	/**
	 * collects category-labeled head/dependent word pairs from a lexicalized
	 * copy of t with the nodes rejected by rejectPunctFilter pruned.
	 */
	public static Collection<Pair<String, String>> makeDependencies(Tree t, HeadFinder hf, Filter<Tree> rejectPunctFilter) {
		Function<Tree,Tree> toCategoryWordTag = TreeFunctions.getLabeledTreeToCategoryWordTagTreeFunction();
		Tree noPunctT = t.prune(rejectPunctFilter);
		Tree lexT = toCategoryWordTag.apply(noPunctT);
		lexT.percolateHeads(hf);
		Collection<Pair<String,String>> deps = new ArrayList<Pair<String,String>>();
		Set<Tree> seenNodes = Collections.newSetFromMap(new IdentityHashMap<Tree, Boolean>());
		makeDependencies(lexT,deps,seenNodes,hf);
		return deps;
	}

	static void makeDependencies(Tree t, Collection<Pair<String,String>> deps, Set<Tree> seenNodes, HeadFinder hf) {
		// A node already visited is skipped, so a subtree reached through more than one parent
		// yields its pairs once.
		if (seenNodes.contains(t)) {
			return;
		}
		seenNodes.add(t);
		Tree[] kids = t.children();
		String cat = t.label().value();
		// Every non-head child yields one pair: the parent's category, plus the parent's head word
		// with the child's head word as set by percolateHeads. For (VP (VBZ Try) (NP (DT this)))
		// this gives ("cat=VP", "head=Try|dep=this").
		for (int i = 0, n = kids.length; i < n; i++) {
			if (kids[i] != hf.determineHead(t)) {
				String headWord = ((HasWord) t.label()).word();
				String depWord = ((HasWord) kids[i].label()).word();
				Pair<String,String> dep = new Pair<String,String>("cat=" + cat, "head=" + headWord + "|dep=" + depWord);
				deps.add(dep);
			}
			makeDependencies(kids[i],deps,seenNodes,hf);
		}
	}

	public static List<String> kidLabels(Tree t) {
		Tree[] kids = t.children();
		List<String> l = new ArrayList<String>(kids.length);
		for (int i = 0; i < kids.length; i++) {
			l.add(kids[i].label().value());
		}
		return l;
	}

	public static void remapNodesInTree(Tree t, Map<Tree,Pair<Tree,Integer>[]> insertionsMap) {
		// All inserted nodes are first detached wherever they sit, so re-inserting them by index
		// does not leave a second copy.
		removeInsertions(t, insertionsMap);
		insertNodesInTreeHelper(t, insertionsMap);
	}

	public static void removeInsertions(Tree t, Map<Tree,Pair<Tree,Integer>[]> insertionsMap) {
		for (Map.Entry<Tree, Pair<Tree, Integer>[]> e : insertionsMap.entrySet()) {
			Pair<Tree, Integer>[] insertions = e.getValue(); 
			for (int j = 0, n = insertions.length; j < n; j++) {
				Tree insertion = insertions[j].first();
				removeNode(insertion, t);
			}
		}
	}


	/**
	 * insert the nodes destined for t back into t, as per insertionsMap
	 */
	public static void insertNodesInTreeHelper(Tree t, Map<Tree,Pair<Tree,Integer>[]> insertionsMap) {
		Tree[] kids = t.children();
		for (int i = 0, n = kids.length; i < n; i++) {
			insertNodesInTreeHelper(kids[i], insertionsMap);
		}
		// Insertions are looked up only after the children are visited, so inserted nodes
		// themselves are never descended into.
		Pair<Tree, Integer>[] insertions = insertionsMap.get(t);
		if (insertions == null || insertions.length == 0) return;
		System.out.println("some insertions coming up...");
		// ascending by insertion index, as the merge below expects
		Arrays.sort(insertions, new Comparator<Pair<Tree, Integer>>() { 
			@Override
			public int compare(Pair<Tree, Integer> firstPair, Pair<Tree, Integer> secondPair) throws ClassCastException {
				Integer firstIndex = firstPair.second();
				Integer secondIndex = secondPair.second();
				return (firstIndex.intValue() - secondIndex.intValue());
			}
		} );
		// The sort above reorders the array stored in the map itself. It is stable, so insertions
		// sharing an index keep their relative order.
		List<Tree> newKids = new ArrayList<Tree>(kids.length + insertions.length);
		int j = 0;
		// Index i means "before original child i", and i == n appends after the last child. For
		// kids [A,B] with insertions (X,0) and (Y,2) the result is [X,A,B,Y]. Indices must lie in
		// 0..n.
		for (int i = 0, n = kids.length; i <= n; i++) {
			while (j < insertions.length && insertions[j].second().intValue() == i) {
				System.out.println("added new kid " + insertions[j].first() + " in " + t);
				newKids.add(insertions[j].first());
				j++;
			}
			if (i < n) {
				newKids.add(kids[i]);
			}
		}
		t.setChildren(newKids);
	}

	/**
	 * returns the root label of a lexicalized (category/word/tag) version of t,
	 * with heads determined by the given head finding rule.
	 *
	 * @param t unlexicalized tree with label values storing categories
	 * @param hf rule for determining heads in t
	 * @return the label of the root of the lexicalized tree
	 */
	public static Label lexicalizedLabel(Tree t, HeadFinder hf) {
		// The label returned is the root's after head percolation, so it carries the head chosen
		// by hf.
		Tree t1 = TreeFunctions.getLabeledTreeToCategoryWordTagTreeFunction().apply(t);
		t1.percolateHeads(hf);
		return t1.label();
	}

	public static Tree getTerminal(Tree t, int left, int right) {
		for (Tree node : t.subTreeList()) {
			// Returns the first leaf, in subTreeList order, whose span in t is exactly left to
			// right; null if none matches.
			if (node.isLeaf() && Trees.leftEdge(node, t) == left && Trees.rightEdge(node, t) == right) {
				return node;
			}
		}
		return null;
	}

	static <T> boolean containsObject(T o, Collection<T> c) {
		for (T t : c) {
			// Compares by identity, not equals.
			if (o == t) {
				return true;
			}
		}
		return false;
	}

	public static void main(String[] args) {
		Tree t = Tree.valueOf("(S (SBAR (-NONE- 0)) (VP (VBZ Try) (NP (DT this))) (. .))");
		TreeNormalizer tn = new EmptiesTreeNormalizer();
		System.out.println(t);
		tn.normalizeWholeTree(t, t.treeFactory());
		augmentLabelsWithStringIndices(t);
		Tree tCopy = TreeUtils.safeDeepCopy(t);
		System.out.println(t);
		System.out.println(tCopy + " " + tCopy.equals(t));
		t.pennPrint();
		tCopy.pennPrint();
		t = Tree.valueOf("( (SINV (S-TPC-1 (S (NP-SBJ-2 (NN Food) (NNS prices)) (VP (VBP are) (VP (VBN expected) (S (NP-SBJ (-NONE- *-2)) (VP (TO to) (VP (VB be) (ADJP-PRD (JJ unchanged)))))))) (, ,) (CC but) (S (NP-SBJ (NN energy) (NNS costs)) (VP (VBD jumped) (NP (NP (RB as) (RB much) (IN as) (CD 4)) (NN %))))) (, ,) (VP (VBD said) (SBAR (-NONE- 0) (S (-NONE- *T*-1)))) (NP-SBJ (NP (NNP John) (NNP Doe)) (, ,) (NP (NP (NN economist)) (PP-LOC (IN at) (NP (NNP Fleet\\/Norstar) (NNP Financial) (NNP Group))))) (. .)))");
		tn.normalizeWholeTree(t, t.treeFactory());
		t.pennPrint();
		EmptiesProcessor<String> ep = new EnglishPennTreebankEmptiesProcessor();
		Tree t1 = TreeUtils.deepTree(t, ep.relocationTypes(),ep.controlLocusTypes());
		t.pennPrint();
		t1.pennPrint();
	}

	private static void augmentLabelsWithStringIndices(Tree t) {
		for (Tree node : t.subTreeList()) {
			// Spans are computed against the whole tree t.
			int leftIndex = Trees.leftEdge(node, t);
			int rightIndex = Trees.rightEdge(node, t);
			node.setLabel(new IndexedStringLabel(node.label(), leftIndex, rightIndex));
		}
	}

	/**
	 * Each value is replaced by a deep copy in which the "standin" empty type is processed as a
	 * dislocation or as a sharing type, per remove, while trueEmptyTypes are left in place. The
	 * trees that were in the map are not modified.
	 */
	static void replaceStandIns(Map<Tree, Tree> testMap, Collection<String> trueEmptyTypes, boolean remove) {
		Tree t;
		Collection<String> standInType = new ArrayList<String>(Arrays.asList(new String[] { "standin" }));
		for (Iterator<Tree> i = testMap.keySet().iterator(); i.hasNext(); ) {
			Tree key = i.next();
			t = testMap.get(key);
			if (WholeShebang.verbose) {
				System.out.println("original tree:");
				t.pennPrint();
			}
			if (remove) { // stand-ins are treated as dislocations
				testMap.put(key, t = TreeUtils.deepTree(t, standInType, new ArrayList(), trueEmptyTypes));
			} else { // stand-ins are treated as sharing types
				testMap.put(key, t = TreeUtils.deepTree(t, new ArrayList(), standInType, trueEmptyTypes));
			}
			if (WholeShebang.verbose) {
				System.out.println("modified tree:");
				t.pennPrint();
			}
		}
	}

	/**
	 * The same conversion as above, collected into a new list in input order.
	 */
	static Collection<Tree> replaceStandIns(Collection<Tree> trees, Collection<String> trueEmptyTypes, boolean remove) {
		Collection<Tree> result = new ArrayList<Tree>(trees.size());
		Collection<String> standInType = new ArrayList<String>(Arrays.asList(new String[] { "standin" }));
		for (Tree t : trees) {
			if (remove) {
				result.add(TreeUtils.deepTree(t, standInType, new ArrayList(), trueEmptyTypes));
			} else {
				result.add(TreeUtils.deepTree(t, new ArrayList(), standInType, trueEmptyTypes));
			}
		}
		return result;
	}

	/**
	 * Rewrites each value's node set into a map from each node to a one-element set holding a
	 * control-locus insertion with a null second element. first() of the pair is carried over.
	 */
	static <T> void fixTestMapAfterICLR(Map<Tree,Pair> m) {
		for (Map.Entry<Tree,Pair> e : m.entrySet()) {
			Pair<T,Set<Tree>> p = e.getValue();
			Set<Tree> nodes = p.second();
			Map<Tree,Set<Pair>> newMap = new HashMap<Tree,Set<Pair>>();
			for (Tree node : nodes) {
				Set<Pair> thisNodeInsertions = new HashSet<Pair>();
				thisNodeInsertions.add(new Pair(WholeShebang.controlLocusInsertion(), null));
				newMap.put(node, thisNodeInsertions);
			}
			Pair<T, Map<Tree, Set<Pair>>> p1 = new Pair<T, Map<Tree, Set<Pair>>>(p.first(), newMap);
			e.setValue(p1);
		}
	}

	/**
	 * m maps key trees to test trees.  Modifies the map in place so that each value
	 * becomes a Pair whose first() is the original test tree and whose second() is a
	 * collection of all EmptyTreeLeaf nodes of type "aTrace" in that tree.
	 */
	static void addControlLociToMap(Map<Tree, Object> m) {
		// Each value is replaced through its entry, so keys are unchanged while iterating.
		for (Map.Entry<Tree,Object> e : m.entrySet()) {
			Tree testTree = (Tree) e.getValue();
			Collection<Tree> controlLoci = new ArrayList<Tree>();
			for (Tree node : testTree.subTreeList()) {
				if (node instanceof EmptyTreeLeaf && ((EmptyTreeLeaf<String>) node).emptyType().equals("aTrace")) {
					controlLoci.add(node);
				}
			}
			e.setValue(new Pair(testTree, controlLoci));
		}
	}

	/**
	 * m maps from keys to the parse + control loci map required for finding the
	 * relevant control loci.  This method sets the traces in each
	 * parse, returning a map which maps that key to the given parse tree.  (The set of control loci is
	 * not needed.)
	 */
	static <T> Map<Tree, Tree> setATraces(Map<Tree, Pair<Tree,Map<Tree,Set<Pair<EmptyTreeLeaf<T>, Integer>>>>> m) {
		Map<Tree, Tree> result = new HashMap<Tree, Tree>();
		for (Map.Entry<Tree,Pair<Tree,Map<Tree,Set<Pair<EmptyTreeLeaf<T>, Integer>>>>> e : m.entrySet()) {
			Tree goldTree = e.getKey();
			Pair<Tree,Map<Tree,Set<Pair<EmptyTreeLeaf<T>, Integer>>>> p = e.getValue();
			Tree testTree = p.first();
			Map<Tree,Set<Pair<EmptyTreeLeaf<T>, Integer>>> controls = p.second();
			for (Map.Entry<Tree,Set<Pair<EmptyTreeLeaf<T>, Integer>>> e1 : controls.entrySet()) {
				Tree controller = e1.getKey();
				Set<Pair<EmptyTreeLeaf<T>,Integer>> controllees = e1.getValue();
				// Every controllee's trace is pointed at its controller, editing the test trees in
				// place; the Integer in each pair is not read.
				for (Pair<EmptyTreeLeaf<T>,Integer> p1 : controllees) {
					EmptyTreeLeaf<T> controllee = p1.first();
					controllee.setTraceTo(controller);
				}
			}
			result.put(goldTree, testTree);
		}
		return result;
	}

	public static void recordSurfaceSpans(Tree tree) {
		// Only leaves are relabeled, each with its span in the whole tree.
		for (Tree node : tree) {
			if (!node.isLeaf())
				continue;
			int left = Trees.leftEdge(node, tree);
			int right = Trees.rightEdge(node, tree);
			node.setLabel(new IndexedStringLabel(node.label(), left, right));
		}
	}

	static class IndexedStringLabel extends StringLabel {
		private static final long serialVersionUID = 671354858102588083L;

		private int leftIndex;
		private int rightIndex;

		public IndexedStringLabel(Label label, int leftIndex, int rightIndex) {
			super(label);
			this.leftIndex = leftIndex;
			this.rightIndex = rightIndex;
		}

		public int getLeftIndex() {
			return leftIndex;
		}

		public int getRightIndex() {
			return rightIndex;
		}

		@Override
		public String toString() {
			// A value NP with indices 0 and 2 prints as "NP::<0,2>".
			return value() + "::<" + leftIndex + "," + rightIndex + ">"; 
		}
	}

	public static Tree safeDeepCopy(Tree t) {
		// Both maps are keyed by identity, so distinct nodes with equal content get separate
		// entries.
		Map<Tree, Tree> newToOld = new IdentityHashMap<Tree, Tree>();
		Map<Tree, Tree> oldToNew = new IdentityHashMap<Tree, Tree>();
		Tree t1 = copyHelper(t, newToOld, oldToNew);
		// Trace pointers are fixed in a second pass, once every node has a copy, because an empty
		// may point at a node copied later in the traversal.
		fixEmptyTreeLeafs(t1, newToOld, oldToNew);
		return t1;
	}

	public static Tree copyHelper(Tree t,
			Map<Tree, Tree> newToOld,
			Map<Tree, Tree> oldToNew) {
		Tree[] kids = t.children();
		Tree[] newKids = new Tree[kids.length];
		for (int i = 0, n = kids.length; i < n; i++) {
			newKids[i] = copyHelper(kids[i], newToOld, oldToNew);
		}
		TreeFactory tf = t.treeFactory();
		if (kids.length == 0) {
			Tree newLeaf = tf.newLeaf(t.label());
			newToOld.put(newLeaf, t);
			oldToNew.put(t, newLeaf);
			return newLeaf;
		}
		Tree newNode = tf.newTreeNode(t.label(), Arrays.asList(newKids));
		newToOld.put(newNode, t);
		oldToNew.put(t, newNode);
		return newNode;
	}

	public static void fixEmptyTreeLeafs(Tree t, Map<Tree, Tree> newToOld, Map<Tree, Tree> oldToNew) {
		Tree[] kids = t.children();
		for (int i = 0, n = kids.length; i < n; i++) {
			fixEmptyTreeLeafs(kids[i], newToOld, oldToNew);
		}
		if (t instanceof EmptyTreeLeaf) {
			EmptyTreeLeaf oldT = (EmptyTreeLeaf) newToOld.get(t);
			((EmptyTreeLeaf) t).setEmptyType(oldT.emptyType());
			Tree oldTraceTo = oldT.traceTo();
			Tree newTraceTo = oldToNew.get(oldTraceTo);
			// A target outside t has no copy, so the copied empty keeps pointing at the original
			// node.
			if (newTraceTo != null) {
				((EmptyTreeLeaf) t).setTraceTo(newTraceTo);
			} else {
				((EmptyTreeLeaf) t).setTraceTo(oldTraceTo);
			}
		}
	}
}
