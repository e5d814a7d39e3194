package unnamed;

import edu.mit.jwi.item.ISynset;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.wordnet.data.WordNetWeightType;
import it.uniroma1.lcl.jlt.wordnet.data.WordNetWeights;

import java.util.Set;

/**
 * A repository of weights of WordNet sense nodes, according to their "popularity" in a corpus.
 */
public final class FrequencyWeights extends WordNetWeights {

	private static FrequencyWeights instance;
	
	
	/**
	 * As this is a singleton, only retrieve and return the only instance of
	 * this class.
	 * 
	 * @return the only instance of this class.
	 */
	public static synchronized FrequencyWeights getInstance() {
		if (instance == null)
			instance = new FrequencyWeights();
		return instance;
	}


	private FrequencyWeights() {
		super(Configuration.getInstance().getWordNetWeightFile(WordNetWeightType.FREQUENCY));
	}


	/**
	 * Synonyms plus gloss tokens, without related synsets.
	 */
	@Override
	protected final Set<String> words(ISynset s) {
		return SynsetWords.getWords(s, SynsetWords.WordSource.SYNONYMS_GLOSS_WORDS);
	}


	/**
	 * Weight is the summed WEBCO frequency of the words: frequencies 3 and 7 give 10.0.
	 */
	@Override
	protected final double weight(Set<String> words) {
		double r = 0;

		LexiconSource lxd = LexiconSource.forSource(Corpus.WEBCO);

		for (String sw : words) 
			r += lxd.getFrequency(sw);

		return r;
	}


	/**
	 * Sums co-occurrence counts over every cross pair, so 3 words against 4 words costs 12 count
	 * lookups.
	 */
	@Override
	protected final double weight(Set<String> ws1, Set<String> ws2) {
		double res = 0;
		CollocationCounts cco = CollocationCounts.forSource(Corpus.WEBCO);
		for (String s1 : ws1)
			for (String s2 : ws2)
				res += (double) cco.count(s1, s2);
		return res;
	}

}
