/*
 * Yields the tag of the first preterminal under a node, or a leaf's own text, under the key
 * FIRST_POS, marked non-lexicalized.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.trees.Tree;

import java.util.ArrayList;
import java.util.List;

class FirstPosExtractor extends PredRootNodeExtractor {

	private static final long serialVersionUID = -4780567906948680637L;
	public FirstPosExtractor() { idS="FIRST_POS"; lexicalized=false;} 

	@Override
	public String value(Tree t) {
		if (t.isLeaf())
			return t.toString();
		List<Label> l = t.preTerminalYield(new ArrayList<Label>());
		// Assumes CoreLabel labels and a non-empty preterminal yield.
		String firstPos=((CoreLabel)l.get(0)).tag();
		return firstPos;
	}
}
