package it.uniroma1.lcl.wcl.data.sentence;

import it.uniroma1.lcl.jlt.util.Strings;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * What a classifier found in a sentence: whether it is a definition, its hypernym, and the word
 * classes the sentence was matched as.
 */
public class SentenceAnnotation {
	private final Sentence sentence;
	private final SentencePolarity polarity;
	private final String hyper;
	private final List<String> wordClasses;
	/**
	 * EnumMap keeps the keys in enum order; getMetadata gives null for a key never set.
	 */
	private final Map<SentenceAnnotationMetadata, String> metadata = new EnumMap<SentenceAnnotationMetadata, String>(
			SentenceAnnotationMetadata.class);

	public SentenceAnnotation(Sentence sentence, SentencePolarity polarity, String hyper, List<String> wordClasses) {
		this.sentence = sentence;
		this.polarity = polarity;
		this.hyper = hyper;
		this.wordClasses = wordClasses;
	}

	public Sentence getSentence() {
		return sentence;
	}

	public SentencePolarity getPolarity() {
		return polarity;
	}

	public String getHyper() {
		return hyper;
	}

	public String getMetadata(SentenceAnnotationMetadata key) {
		return metadata.get(key);
	}

	public void setMetadata(SentenceAnnotationMetadata key, String value) {
		metadata.put(key, value);
	}

	/**
	 * The word class of each token, then the closing separator, tab-separated:
	 * "TARGET\tis\ta\tJ\tN\t.\tS".
	 */
	public String toString2() {
		// Only the closing separator is written, not an opening one.
		return Strings.join(wordClasses, "\t") + "\t" + Sentence.SEPARATOR;
	}
}
