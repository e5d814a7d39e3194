package unnamed;

import edu.mit.jwi.item.ISynset;

import it.uniroma1.lcl.jlt.util.Stopwords;
import it.uniroma1.lcl.jlt.wordnet.WordNet;
import it.uniroma1.lcl.jlt.wordnet.data.WordNetGlosses;

import java.util.HashSet;
import java.util.Set;

/**
 * A subroutine for retrieving word collections from WordNet synsets.
 */
public final class SynsetWords {

	/**
	 * Linguistic sources from which words can be retrieved.
	 */
	public static enum WordSource {

		/**
		 * Only synonyms (lemmas).
		 */
		SYNONYMS,

		/**
		 * Only tokens out of WordNet glosses.
		 */
		GLOSS_WORDS,

		/**
		 * Synonyms and tokens out of WordNet glosses.
		 */
		SYNONYMS_GLOSS_WORDS,

		/**
		 * All related sense synonyms and glosses, in addition to the direct ones.
		 */
		EXPANDED_SYNONYMS_GLOSS_WORDS;

	}


	/**
	 * One stopword list, fetched once at class initialisation and shared by all calls.
	 */
	private static final Stopwords stopwords = Stopwords.getInstance();


	/**
	 * Get the collection of words associated with a synset, using all the
	 * word sources available.
	 * 
	 * @param s the synset of interest.
	 * @return the collection of words associated with this synset.
	 */
	public static Set<String> getWords( ISynset s ) {
		return getWords( s, WordSource.EXPANDED_SYNONYMS_GLOSS_WORDS );
	}


	/**
	 * Get the collection of words associated with a synset corresponding to a
	 * given word source.
	 * 
	 * @param s the synset of interest.
	 * @param src the word source to be used.
	 * @return the collection of words associated with this synset.
	 */
	public static Set<String> getWords( ISynset s, WordSource src ) {
		WordNet wn = WordNet.getInstance();
		WordNetGlosses wng = WordNetGlosses.getInstance();

		// Possibly add words from WordNet.
		Set<String> sws = new HashSet<String>();
		// GLOSS_WORDS skips synonyms and SYNONYMS skips glosses. Both combined sources take both.
		if( src != WordSource.GLOSS_WORDS )
			for( String sw : wn.getSynsetWords(s) )
				sws.add(sw.toLowerCase());

		// Possibly add words from WordNet glosses.
		if( src != WordSource.SYNONYMS )
			for( String sw : wng.getGlossWords(s) )
				sws.add(sw.toLowerCase());

		// Possibly add words related to the given synset.
		if( src == WordSource.EXPANDED_SYNONYMS_GLOSS_WORDS ) {
			// Each related synset contributes both its synonyms and its gloss words.
			for (ISynset i : wn.getRelatedSynsets(s, true)) {
				for( String sw : wn.getSynsetWords(i) )
					sws.add(sw.toLowerCase());
				for( String sw : wng.getGlossWords(i) )
					sws.add(sw.toLowerCase());
			}
		}

		// Filter out stop-words.
		for( String sw : new HashSet<String>(sws) )
			if( stopwords.isStopword(sw) )
				sws.remove(sw);

		// Returns a new mutable set on each call. Stopwords were removed while iterating a copy,
		// because removing during iteration of sws itself throws ConcurrentModificationException.
		return sws;
	}

}
