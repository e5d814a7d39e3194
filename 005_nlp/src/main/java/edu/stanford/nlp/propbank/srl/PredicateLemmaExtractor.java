/*
 * Gives every node the predicate's lemma, set in update. It is the shared currentStem when one is
 * set, else the Morphology lemma of the lower-cased predicate word taken as a verb.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.process.Morphology;
import edu.stanford.nlp.trees.Tree;

/** Gets the stem/lemma of the VB* predicate */
class PredicateLemmaExtractor extends PredRootNodeExtractor{
	private final Morphology morphology = new Morphology();

	private String value;
	private static final long serialVersionUID = 1907983953926701045L;

	public PredicateLemmaExtractor(){
		this.idS = "PREDLEMMA";
		predicateGlobal = true;
	}

	@Override
	void update(){
		String lower = ((CoreLabel)predNode.label()).word().toLowerCase();
		if(currentStem != null){
			value = currentStem;
		} else {
			value = morphology.lemma(lower, "V");
		}
	}

	@Override
	public String value(Tree t){
		// A missing lemma fails only when the value is asked for, and the error names the
		// predicate node.
		if (value == null) {
			throw new RuntimeException("No stem for "+predNode);
		}
		return value;
	}
}
