package it.uniroma1.lcl.jlt.wordnet.data;

import edu.mit.jwi.item.ISynset;

import java.util.ArrayList;
import java.util.List;

/**
 * The words of WordNet glosses: the tokens of a synset's gloss (definition and examples).
 */
public class WordNetGlosses {

	private static WordNetGlosses instance;

	private WordNetGlosses() {
	}

	public static synchronized WordNetGlosses getInstance() {
		if (instance == null)
			instance = new WordNetGlosses();
		return instance;
	}

	/**
	 * Splits the gloss at every character that is neither a letter, a digit nor a hyphen:
	 * "a dog; \"the dog barked\"" gives a, dog, the, dog, barked.
	 */
	public List<String> getGlossWords(ISynset synset) {
		List<String> words = new ArrayList<String>();
		// Hyphens stay inside words, as in "well-known". A run of separators makes one split, and
		// a leading separator yields an empty first item, which is skipped below.
		for (String w : synset.getGloss().split("[^\\p{L}\\p{N}-]+"))
			if (!w.isEmpty())
				words.add(w);
		return words;
	}
}
