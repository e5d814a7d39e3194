/*
 * Wraps one lazily built Stanford maxent tagger, loaded from the model path in the shared
 * Configuration, and maps tag first letters to WordNet part-of-speech letters.
 */
package unnamed;

import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import it.uniroma1.lcl.jlt.Configuration;

import java.util.ArrayList;
import java.util.List;

public final class PosTagger {

	private final MaxentTagger tagger;
	private static PosTagger instance;

	private PosTagger() {
		try {
			this.tagger = new MaxentTagger
					(Configuration.getInstance().getStanfordPOSModel());
		} catch (Exception ioe) {
			// Any load failure becomes unchecked and instance stays null, so a later getInstance
			// tries again.
			throw new RuntimeException("Cannot init: " + ioe);
		}
	}

	public static synchronized PosTagger getInstance() {
		if (instance == null) {
			instance = new PosTagger();
		}
		return instance;
	}

	public final ArrayList<TaggedWord> tagWords(final List<? extends HasWord>
		                                            sentence) {
		return tagger.tagSentence(sentence);
	}

	public static Character toWordNetPos(final String pos) {
		if (pos == null || pos.isEmpty()) {
			return null;
		}
		char first = Character.toLowerCase(pos.charAt(0));
		// JJR gives a, VBD gives v, and a tag such as DT gives null.
		switch (first) {
			case 'n':
			case 'v':
			case 'r':
				return first;
			case 'j':
				return 'a';
			default:
				return null;
		}
	}
}
