package it.uniroma1.lcl.jlt.wordnet.data;

/**
 * The kinds of weights of WordNet senses that have a weight file.
 */
public enum WordNetWeightType {
	/**
	 * Renaming a constant changes both its name() and the input that valueOf accepts.
	 */
	GLOSS_OVERLAP, FREQUENCY
}
