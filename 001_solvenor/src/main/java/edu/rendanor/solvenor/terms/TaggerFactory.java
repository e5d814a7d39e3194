package edu.rendanor.solvenor.terms;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;

/**
 * The part-of-speech tagger with its shipped model, made once; null when the model cannot be
 * read.
 */
public class TaggerFactory {
	private static MaxentTagger tagger;

	/**
	 * Synchronized, so concurrent first calls load the model once. After a failure the next call
	 * tries again.
	 */
	public static synchronized MaxentTagger getMaxentTagger() {
		if (tagger == null) {
			try {
				tagger = new MaxentTagger(MaxentTagger.DEFAULT_NLP_GROUP_MODEL_PATH);
			} catch (Exception e) {
				System.err.println("TaggerFactory: " + e.getMessage());
			}
		}
		return tagger;
	}
}
