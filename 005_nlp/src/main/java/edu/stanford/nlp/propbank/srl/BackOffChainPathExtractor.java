/*
 * Builds a coarse path feature from a node to the predicate, keeping only the points where the
 * path turns between up and down.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Trees;

import java.util.ArrayList;
import java.util.List;

class BackOffChainPathExtractor extends PredRootNodeExtractor {
	
	private static final long serialVersionUID = -7808371193557101660L;

	public BackOffChainPathExtractor() {
		idS = "backoff-chain-path";
	}
	
	/**
	 * Example: path [up-NP, up-S, down-VP, down-VBD] keeps up-NP, then down-VP at the turn. The
	 * last kept element is then replaced by the path's final one, giving [up-NP, down-VBD]; a path
	 * that never turns ends as just its last element.
	 */
	public String value(Tree t) {
		List<String> path = Trees.pathNodeToNode(t, predNode, root);
		List<String> newPath = new ArrayList<String>();
		newPath.add(path.get(0));
		String currentDirection = path.get(0).contains("up") ? "up" : "down";
		for (String s: path) {
			if (s.contains(currentDirection)) continue;
			currentDirection = currentDirection.equals("up") ? "down" : "up";
			newPath.add(s);
		}
		newPath.remove(newPath.size()-1);
		newPath.add(path.get(path.size()-1));
		return newPath.toString();
	}

}
