/*
 * Builds the node-to-predicate path with each phrase label replaced by X, so only the up and down
 * directions remain.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Trees;

import java.util.ArrayList;
import java.util.List;

class BackOffPhraseTypePathExtractor extends PredRootNodeExtractor {
	
	private static final long serialVersionUID = 4282519508207240528L;

	public BackOffPhraseTypePathExtractor() {
		idS = "backoff-pt-path";
	}
	
	public String value(Tree t) {
		List<String> path = Trees.pathNodeToNode(t, predNode, root);
		List<String> newPath = new ArrayList<String>();
		for (String s: path) {
			// \w+ stops at a hyphen, so up-NP-SBJ becomes up-X-SBJ.
			s = s.replaceAll("up-(\\w+)", "up-X");
			s = s.replaceAll("down-(\\w+)", "down-X");
			newPath.add(s);
		}
		return newPath.toString();
	}
}
