/*
 * Turns a candidate node t into string features for a classifier, judged against a control locus
 * relativeNode inside root. A candidate that dominates the locus, and the MAP_TO_NOTHING sentinel,
 * return early with their own features. Any other candidate gets the superclass's generic features
 * and Tregex-based features for object-controller and competing subject-controller configurations.
 * It also gets category-daughter pairs and the category path from the locus to t. Head tags and
 * head words come from the HeadFinder given to the constructor, and the result goes through
 * MoveTrees.internAll.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Trees;
import edu.stanford.nlp.trees.tregex.TregexMatcher;
import edu.stanford.nlp.trees.tregex.TregexPattern;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class FindControllerFeatureCollector<L, T> extends AbstractRelativizedFeatureCollector {

	public FindControllerFeatureCollector(HeadFinder hf) {
		super(hf);
		conjoinMatrixArrays.add(new String[] { "tag" });
		conjoinMatrixArrays.add(new String[] { "cat" , "mCat"});
		conjoinMatrixArrays.add(new String[] { "head" });

	}

	/**
	 * The locus must be a child of an NP that is a child of an S. That S has a VP child vpSis and
	 * is reached from a higher VP vpAbove through PP-labelled nodes. vpAbove reaches the candidate
	 * NP, named controller, the same way.
	 */
	static final TregexPattern controlledByObjectConfiguration = TregexPattern.compile("__ > (NP > (S <  VP=vpSis >+/^PP/ (VP=vpAbove <+/^PP/ NP=controller)))");

	/**
	 * This pattern has the same shape as the one above, but vpAbove's NP is the object candidate.
	 * vpAbove is itself reached through VP-labelled nodes from an S whose NP child is the subject
	 * candidate.
	 */
	static final TregexPattern subjectControllerCandidateInPresenceOfObjectControllerCandidate = TregexPattern.compile("__ > (NP > (S < VP=vpSis >+/^PP/ (VP=vpAbove <+/^PP/ NP=objectControllerCandidate >+/^VP/ (S < NP=subjectControllerCandidate))))");

	@Override
	public Collection<String> getFeatures(Tree t, Tree root, Tree relativeNode) {
Collection<String> features = new ArrayList<String>();
// A node that contains the locus cannot be its controller, so this single feature is all it gets.
if (t.dominates(relativeNode)) {
	features.add("dominates relative node");
	return features;
}
if (t == EmptiesTreeNormalizer.MAP_TO_NOTHING) {
	System.out.println("checking maps to nothing");
	features.add("maps to nothing");
	// The locus must sit at least three levels below root, because parent(root) yields null at the
	// top and the next calls would throw.
	Tree nodeOfControlLocusGovernment = relativeNode.parent(root).parent(root);
	Tree nextHigherNode = nodeOfControlLocusGovernment.parent(root);
	Tree governingPreTerminal = nodeOfControlLocusGovernment.headPreTerminal(hf);
	Tree governorOfNextHigherNode = nextHigherNode.headPreTerminal(hf);
	Tree lexicalGovernorOfNextHigherNode = nextHigherNode.headTerminal(hf);
	// These four features grow more specific, each one extending the last: first the governor tag,
	// then the higher category, then that node's head tag or its head word.
	features.add("no antecedence; Governor: " + governingPreTerminal.label().value());
	features.add("no antecedence; Governor: " + governingPreTerminal.label().value() + " in higher " + nextHigherNode.label().value());
	features.add("no antecedence; Governor: " + governingPreTerminal.label().value() + " in higher " + nextHigherNode.label().value() + " whose governor is " + governorOfNextHigherNode.label().value());
	features.add("no antecedence; Governor: " + governingPreTerminal.label().value() + " in higher " + nextHigherNode.label().value() + " whose lexical governor is " + lexicalGovernorOfNextHigherNode.label().value());
	return features;
}
// generic features from the superclass
features.addAll(super.getFeatures(t, root, relativeNode));
// features for t as a potential object controller of the control locus
TregexMatcher m;
m = FindControllerFeatureCollector.controlledByObjectConfiguration.matcher(root);
// matchesAt binds the pattern's top node "__" to relativeNode itself. The check after it compares
// identity, so only the exact node bound to the controller name gets these features.
if (m.matchesAt(relativeNode)) {
	Tree controller = m.getNode("controller");
	if (controller == t) {
		Tree vpSis = m.getNode("vpSis");
		Tree governingPreTerminal = vpSis.headPreTerminal(hf);
		Tree vpAbove = m.getNode("vpAbove");
		Tree externalGoverningVerb = vpAbove.headTerminal(hf);
		// The lexicalised feature uses vpAbove's head word, and the second feature keeps only
		// vpSis's head tag as a coarser backoff.
		features.add("potential object controller in VP externally governed by " + externalGoverningVerb.label().value() + "; internal governor: " + governingPreTerminal.label().value());
		features.add("potential object controller in VP; internal governor: " + governingPreTerminal.label().value());
	}
}
// features for t as a subject controller candidate competing with an object controller candidate
m = FindControllerFeatureCollector.subjectControllerCandidateInPresenceOfObjectControllerCandidate.matcher(root);
// The match is again anchored at the locus, and only the node bound to subjectControllerCandidate
// gets these features.
if (m.matchesAt(relativeNode)) {
	Tree controller = m.getNode("subjectControllerCandidate");
	if (controller == t) {
		System.err.println("### found subj controller candidate in competition with obj controller candidate");
		Tree vpSis = m.getNode("vpSis");
		Tree governingPreTerminal = vpSis.headPreTerminal(hf);
		Tree vpAbove = m.getNode("vpAbove");
		Tree externalGoverningVerb = vpAbove.headTerminal(hf);
		features.add("potential subject controller in competition with potential object controller; internal governor: " + governingPreTerminal.label().value());
		features.add("potential subject controller in competition with potential object controller; internal governor: " + governingPreTerminal.label().value() + "; external governor: " + externalGoverningVerb.label().value());
	}
}
		if (t == relativeNode) {
			features.add("same as relativeNode");
		}
		String targetCat = t.label().value();
		Tree parent = t.parent(root);
		String mcat = "mcat=";
		String gmcat = "gcat=";
		if (parent != null) {
			mcat = mcat + parent.label().value();
			Tree gparent = parent.parent(root);
			if (gparent != null) {
				gmcat = gmcat + gparent.label().value();
			}
		}
		// A set gives one feature per distinct daughter category; for example, an NP with
		// daughters DT, NN, NN yields two pairs.
		Set<String> catDtrPairs = new HashSet<String>();
		Tree[] kids = t.children();
		int n = kids.length;
		for (int i = 0; i < n; i++) {
			String catDtrPair = "targetCat=" + targetCat + "|dtrCat=" + kids[i].label().value();
			catDtrPairs.add(catDtrPair);
		}

		// When t is the locus the path is empty and becomes the feature "[]"; otherwise it lists
		// the labels between relativeNode and t.
		List<String> catPath = (relativeNode == t) ? new ArrayList<String>() : Trees.pathNodeToNode(relativeNode, t, root);
		if (catPath == null) {
			System.err.println("### something's wrong here!");
			root.pennPrint();
			t.pennPrint();
			System.out.println(TreeUtils.constituentFromTree(t, root));
			relativeNode.pennPrint();
			System.out.println(TreeUtils.constituentFromTree(relativeNode, root));
			System.out.println( root.dominates(t) + " " + root.dominates(relativeNode) + " " + (relativeNode == t) );
		}
		List<String> compressedCatPath = TreeUtils.compressCatList(catPath);
		boolean compressCatPath = false;
		String catPathAsString;
		if (compressCatPath) {
			catPathAsString = compressedCatPath.toString();	
		} else {
			// compressCatPath is fixed at false, so the uncompressed list's toString is used as
			// the feature.
			catPathAsString = catPath.toString();
		}
		features.add(catPathAsString);
		
		features.addAll(catDtrPairs);
		return MoveTrees.internAll(features);
	}

}
