package it.uniroma1.lcl.jlt.wordnet;

import edu.mit.jwi.Dictionary;
import edu.mit.jwi.IDictionary;
import edu.mit.jwi.data.parse.SenseKeyParser;
import edu.mit.jwi.item.IIndexWord;
import edu.mit.jwi.item.ISenseKey;
import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.ISynsetID;
import edu.mit.jwi.item.IWord;
import edu.mit.jwi.item.IWordID;
import edu.mit.jwi.item.POS;

import it.uniroma1.lcl.jlt.Configuration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.WordNetVersion;

/**
 * Access to WordNet 3.0 through JWI. The dictionary folder is the configuration's
 * <em>wordnet.wordnetData3.0</em>.
 */
public class WordNet {

	private static WordNet instance;

	private final IDictionary dictionary;

	private WordNet() {
		String dir = Configuration.getInstance().getWordNetData(WordNetVersion.WN_30);
		dictionary = new Dictionary(new File(dir));
		try {
			// The dictionary is opened before any lookup. A failure becomes unchecked and leaves
			// instance null, so the next getInstance tries again.
			dictionary.open();
		} catch (IOException e) {
			throw new RuntimeException("Cannot open WordNet in " + dir + ": " + e);
		}
	}

	public static synchronized WordNet getInstance() {
		if (instance == null)
			instance = new WordNet();
		return instance;
	}

	/**
	 * Returns the index word of a lemma, or <code>null</code> if WordNet lacks it.
	 */
	public IIndexWord getIndexWord(String lemma, POS pos) {
		return dictionary.getIndexWord(lemma, pos);
	}

	/**
	 * Returns the lemmas (synonyms) of a synset, with underscores as in WordNet.
	 */
	public List<String> getSynsetWords(ISynset synset) {
		// The order follows synset.getWords().
		List<String> words = new ArrayList<String>();
		for (IWord w : synset.getWords())
			words.add(w.getLemma());
		return words;
	}

	/**
	 * Returns the synsets that the synset's own relations point to; with <code>lexical</code>
	 * also those that the relations of its words (antonymy, derivation, ...) point to.
	 */
	public Collection<ISynset> getRelatedSynsets(ISynset synset, boolean lexical) {
		// LinkedHashSet keeps relation order and keeps a synset reached through several relations
		// only once.
		Set<ISynset> related = new LinkedHashSet<ISynset>();
		for (ISynsetID id : synset.getRelatedSynsets())
			related.add(dictionary.getSynset(id));
		// Lexical relations point to words, so the synset of each target word is taken.
		if (lexical)
			for (IWord w : synset.getWords())
				for (IWordID id : w.getRelatedWords())
					related.add(dictionary.getSynset(id.getSynsetID()));
		return related;
	}

	/**
	 * Parses a sense key such as <em>dog%1:05:00::</em>.
	 */
	public ISenseKey getSenseKeyFromString(String senseKey) {
		return SenseKeyParser.getInstance().parseLine(senseKey);
	}

}
