/*
 * Returns, for any node, the predicate's words joined by Sentence.listToString. The string is
 * computed once per predicate in update, and value ignores its argument.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.Sentence;
import edu.stanford.nlp.trees.Tree;

/** Gets the full predicate */
class PredicateExtractor extends PredRootNodeExtractor{

	private String value;
	private static final long serialVersionUID = -3441754609174566313L;

	public PredicateExtractor(){
		this.idS = "PRED";
		predicateGlobal = true;
	}

	@Override
	void update(){
		value = Sentence.listToString(predNode.yield());
	}

	@Override
	public String value(Tree t){
		return value;
	}
}
