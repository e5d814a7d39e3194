package it.uniroma1.lcl.wcl.data.sentence;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.util.Strings;
import it.uniroma1.lcl.wcl.data.token.TokenType;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A POS-tagged sentence about a term, which stands in it as TARGET. Each token is given as
 * "TYPE_POS_word", TYPE being a {@link TokenType} name or "?".
 */
public class Sentence implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String TARGET = "TARGET";

	/**
	 * Marks the start and the end of a sentence.
	 */
	public static final String SEPARATOR = "S";

	/**
	 * Loaded on first need and then shared by every later call made without a tagger.
	 */
	private static MaxentTagger defaultTagger;

	/**
	 * Only createFromString sets the id; annotated sentences keep null.
	 */
	private String id;
	private final String lemma;
	private final String sentence;
	private final List<String> words = new ArrayList<String>();
	private final List<String> pos = new ArrayList<String>();
	private final List<TokenType> types = new ArrayList<TokenType>();
	private final SentencePolarity polarity;
	private final Language language;

	public Sentence(String lemma, String sentence, String[] tokens, SentencePolarity polarity, Language language) {
		this.lemma = lemma;
		this.sentence = sentence;
		this.polarity = polarity;
		this.language = language;
		for (String token : tokens) {
			// Each token needs at least two underscores. Limit 3 keeps any further ones in the
			// word.
			String[] fields = token.split("_", 3);
			// "?" gives UNKNOWN; any other field must be an exact TokenType name, or valueOf
			// throws IllegalArgumentException.
			types.add(TokenType.fromField(fields[0]));
			pos.add(fields[1]);
			words.add(fields[2]);
		}
	}

	/**
	 * Tags a plain text with the given tagger, or with the project's tagger when it is null.
	 * 
	 * @param replaceTerm whether the words of the term (ignoring case) become one TARGET token
	 * @param tokenized whether the text's tokens are already separated by spaces
	 */
	public static Sentence createFromString(String term, String text, String id, MaxentTagger tagger,
			Language language, boolean replaceTerm, boolean tokenized) throws IOException {
		if (tagger == null) {
			if (defaultTagger == null)
				defaultTagger = new MaxentTagger(MaxentTagger.DEFAULT_NLP_GROUP_MODEL_PATH);
			tagger = defaultTagger;
		}
		// The tagger's output is space-separated "word/TAG" tokens.
		String[] tagged = (tokenized ? tagger.tagTokenizedString(text) : tagger.tagString(text)).split(" ");
		String[] termWords = term.split(" ");
		List<String> tokens = new ArrayList<String>();
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < tagged.length; i++) {
			// The term is matched word by word, ignoring case. "New Zealand" over "New/NNP
			// Zealand/NNP" becomes one token "?_NNP_TARGET" that takes the tag of the last word.
			if (replaceTerm && matches(tagged, i, termWords)) {
				String tag = tagged[i + termWords.length - 1];
				tokens.add("?_" + tag.substring(tag.lastIndexOf('/') + 1) + "_" + TARGET);
				words.add(TARGET);
				// Minus one because the loop's i++ also advances.
				i += termWords.length - 1;
				continue;
			}
			// The last slash splits, so "1/2/CD" gives the word "1/2" and the tag "CD".
			int slash = tagged[i].lastIndexOf('/');
			tokens.add("?_" + tagged[i].substring(slash + 1) + "_" + tagged[i].substring(0, slash));
			words.add(tagged[i].substring(0, slash));
		}
		// Plain text carries no annotation, so the polarity is UNKNOWN and every type comes from
		// "?".
		Sentence s = new Sentence(term, Strings.join(words, " "), tokens.toArray(new String[0]),
				SentencePolarity.UNKNOWN, language);
		s.id = id;
		return s;
	}

	private static boolean matches(String[] tagged, int start, String[] termWords) {
		// Stops a term running past the end of the sentence from indexing out of bounds.
		if (start + termWords.length > tagged.length)
			return false;
		for (int k = 0; k < termWords.length; k++) {
			String tag = tagged[start + k];
			if (!tag.substring(0, tag.lastIndexOf('/')).equalsIgnoreCase(termWords[k]))
				return false;
		}
		return true;
	}

	public String getLemma() {
		return lemma;
	}

	public SentencePolarity getPolarity() {
		return polarity;
	}

	public List<String> getWords() {
		return words;
	}

	public List<TokenType> getTypes() {
		return types;
	}

	/**
	 * The words of the sentence, TARGET given as the upper-cased lemma, between two separators:
	 * "S WCL is a binary classifier . S".
	 */
	public String getSentenceWithLemmaAndSeparators() {
		StringBuilder result = new StringBuilder(SEPARATOR);
		for (String word : words)
			result.append(' ').append(isTarget(word) ? lemma.toUpperCase() : word);
		return result.append(' ').append(SEPARATOR).toString();
	}

	/**
	 * Whether a word is the TARGET; candidate sentences write it lower-cased.
	 */
	public static boolean isTarget(String word) {
		return word.equalsIgnoreCase(TARGET);
	}

	/**
	 * One word class a token: TARGET, a frequent word (lower-cased), or else the first letter of
	 * its POS tag ("J" for "binary/JJ").
	 */
	public List<String> generalize(Set<String> frequentWords) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < words.size(); i++) {
			// Lower-cased because the frequent words are counted lower-cased.
			String word = words.get(i).toLowerCase();
			// isTarget ignores case, so the lower-cased word still matches.
			if (isTarget(word))
				result.add(TARGET);
			else if (frequentWords.contains(word))
				result.add(word);
			else
				result.add(pos.get(i).substring(0, 1));
		}
		return result;
	}

	@Override
	public String toString() {
		return sentence;
	}
}
