/*
 * Feature extractor giving the grammatical relation between the predicate and a candidate node's
 * head word. update rebuilds the dependency structure, the predicate's leaf index and the list of
 * leaf words for the current root, and it must run before value. value finds the node's head word
 * among those leaves and asks for the relation between the two indices.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.EnglishGrammaticalStructure;
import edu.stanford.nlp.trees.GrammaticalStructure;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Trees;

import java.util.ArrayList;
import java.util.List;

class GrammaticalRelationExtractor extends PredRootNodeExtractor {
	private static final long serialVersionUID = 5006464102331794973L;

  GrammaticalStructure gs;

	public GrammaticalRelationExtractor() {
		idS = "GRAMMATICAL_RELATIONS";
		lexicalized = false;
	}

	List<Tree> nodeList;

	int predIndex;

	@Override
	public void update() {
		gs = new EnglishGrammaticalStructure(root);
		nodeList = new ArrayList<Tree>();
		predIndex = AnnotationUtils.getLeftTermNum(root, predNode);
		// terminals must hold only the leaves of the current root
		terminals.clear();
		List<Tree> leaves = Trees.leaves(root);
		for (int i = 0; i < leaves.size(); i++) {
			Tree n = leaves.get(i);
			String word = n.label().value();
		    terminals.add(word);
		}
		// Prints the collapsed typed dependencies to standard output on each update.
		System.out.println(gs.typedDependenciesCollapsed(true));
	}

	List<String> terminals = new ArrayList<String>();

	@Override
	public String value(Tree t) {
		try {
			String headWord = ((CoreLabel)t.label()).word();
			int leftTermNum = AnnotationUtils.getLeftTermNum(root, t);
			// Uses the first leaf at or after the node's leftmost leaf that matches its head word.
			// For example, a node starting at leaf 3 whose head "ate" is leaf 4 gives depIndex 4.
			int depIndex = -1;
			for (int i = leftTermNum; i < terminals.size(); i++) {
				if (terminals.get(i).equals(headWord)) {
					depIndex = i;
					break;
				}
			}
			if (depIndex < 0) {
				throw new RuntimeException("Assertion Failed");
			}
			Object reln = gs.getGrammaticalRelation(predIndex, depIndex);
			return (reln == null) ? "NULL" : reln.toString();
		}catch(Exception e) {
			return "NULL";
		}
	}
}
