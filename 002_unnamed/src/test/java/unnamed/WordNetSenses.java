package unnamed;

import edu.mit.jwi.Dictionary;
import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.ISenseKey;
import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.IWordID;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.wordnet.WordNet;

import java.io.File;
import java.io.IOException;

/**
 * Test helper: the synset of a sense key, found among the senses of its lemma in the configured
 * WordNet files (they hold no index.sense).
 */
final class WordNetSenses {

	private static IDictionary dictionary;

	/**
	 * Synchronized, so the dictionary is opened only once. It then stays open for the rest of the
	 * run.
	 */
	static synchronized ISynset synset(String senseKey) throws IOException {
		if (dictionary == null) {
			dictionary = new Dictionary(new File(
					Configuration.getInstance().getWordNetData(WordNetVersion.WN_30)));
			dictionary.open();
		}
		ISenseKey key = WordNet.getInstance().getSenseKeyFromString(senseKey);
		// The lemma must be in the index. A match needs the whole key string, e.g. bank%1:17:01::
		// picks one of bank's noun senses. No match gives null.
		for (IWordID id : dictionary.getIndexWord(key.getLemma(), key.getPOS()).getWordIDs())
			if (dictionary.getWord(id).getSenseKey().toString().equals(senseKey))
				return dictionary.getSynset(id.getSynsetID());
		return null;
	}
}
