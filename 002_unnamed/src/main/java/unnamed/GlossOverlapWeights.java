package unnamed;

import com.google.common.collect.Sets;

import edu.mit.jwi.item.ISynset;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.wordnet.data.WordNetWeightType;
import it.uniroma1.lcl.jlt.wordnet.data.WordNetWeights;

import java.util.Set;

/**
 * A repository of weights of WordNet sense nodes, according to their gloss overlap with synonyms.
 */
public final class GlossOverlapWeights extends WordNetWeights {

	private static GlossOverlapWeights instance;


	private GlossOverlapWeights() {
		super(Configuration.getInstance().getWordNetWeightFile(WordNetWeightType.GLOSS_OVERLAP));
	}


	/**
	 * As this is a singleton, only retrieve and return the only instance of
	 * this class.
	 * 
	 * @return the only instance of this class.
	 */
	public static synchronized GlossOverlapWeights getInstance() {
		if (instance == null)
			instance = new GlossOverlapWeights();
		return instance;
	}


	/**
	 * Uses the expanded source, which includes related synsets.
	 */
	@Override
	protected final Set<String> words(ISynset s) {
		return SynsetWords.getWords(s);
	}


	/**
	 * Weight is the number of distinct words in the set.
	 */
	@Override
	protected final double weight(Set<String> words) {
		return words.size();
	}


	/**
	 * Overlap is the number of shared words: {a, b, c} and {b, c, d} give 2.0.
	 */
	@Override
	protected final double weight(Set<String> words1, Set<String> words2) {
		return (double) Sets.intersection(words1, words2).size();
	}

}
