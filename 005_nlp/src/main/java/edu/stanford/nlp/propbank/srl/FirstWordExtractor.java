/*
 * Yields the value of the leftmost leaf label under a node, under the key FIRST_WORD, taken from
 * the node's full yield.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.trees.Tree;

import java.util.ArrayList;
import java.util.List;

class FirstWordExtractor extends
		edu.stanford.nlp.propbank.srl.PredRootNodeExtractor
{

	private static final long serialVersionUID = -3072014351360373268L;
	public FirstWordExtractor()
	{
		idS = "FIRST_WORD";
	}

	@Override
	public String value(Tree t)
	{
		List<Label> l = t.yield(new ArrayList<Label>());
		String firstWord = l.get(0).value();
		return firstWord;
	}
}
