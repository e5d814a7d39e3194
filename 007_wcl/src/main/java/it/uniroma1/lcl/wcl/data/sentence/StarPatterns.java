package it.uniroma1.lcl.wcl.data.sentence;

import it.uniroma1.lcl.jlt.util.Pair;
import it.uniroma1.lcl.jlt.util.Strings;
import it.uniroma1.lcl.wcl.data.token.TokenType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The parts of one type (RGET, VERB or GENUS) of a set of sentences, grouped by star pattern: the
 * part's frequent words and TARGET stay, each run of other words becomes one "*". "a binary
 * classifier" and "a tool" both have the pattern "a *". Each part is kept as its word classes
 * with their token types.
 */
public class StarPatterns implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String STAR = "*";

	private final TokenType type;
	private final Set<String> frequentWords;
	/**
	 * Insertion order keeps the patterns in the order they are first seen; the tests compare that
	 * key order.
	 */
	private final Map<String, List<List<Pair<String, TokenType>>>> clusters = new LinkedHashMap<String, List<List<Pair<String, TokenType>>>>();

	public StarPatterns(TokenType type, Set<String> frequentWords) {
		this.type = type;
		this.frequentWords = frequentWords;
	}

	/**
	 * Adds the part of the sentence whose tokens have this type (HYPER counts as GENUS); a sentence
	 * without such tokens adds nothing.
	 */
	public void add(Sentence sentence) {
		// One class per word, in the same order as the sentence's types.
		List<String> classes = sentence.generalize(frequentWords);
		List<Pair<String, TokenType>> part = new ArrayList<Pair<String, TokenType>>();
		for (int i = 0; i < classes.size(); i++)
			if (sentence.getTypes().get(i).getField() == type)
				part.add(new Pair<String, TokenType>(classes.get(i), sentence.getTypes().get(i)));
		if (part.isEmpty())
			return;
		String pattern = getStarPattern(part);
		if (!clusters.containsKey(pattern))
			clusters.put(pattern, new ArrayList<List<Pair<String, TokenType>>>());
		clusters.get(pattern).add(part);
	}

	private String getStarPattern(List<Pair<String, TokenType>> part) {
		List<String> pattern = new ArrayList<String>();
		for (Pair<String, TokenType> token : part) {
			if (isWordClass(token.getFirst())) {
				// A run of word classes becomes one star: "a J J N" gives "a *".
				if (pattern.isEmpty() || !pattern.get(pattern.size() - 1).equals(STAR))
					pattern.add(STAR);
			}
			else
				pattern.add(token.getFirst());
		}
		return Strings.join(pattern, " ");
	}

	/**
	 * Whether a generalized token stands for a word class rather than for a word.
	 */
	public boolean isWordClass(String label) {
		// TARGET and the frequent words stand for themselves; every other label is a POS class
		// letter.
		return !label.equals(Sentence.TARGET) && !frequentWords.contains(label);
	}

	public TokenType getType() {
		return type;
	}

	public Set<String> getFrequentWords() {
		return frequentWords;
	}

	/**
	 * The star patterns, each with its parts.
	 */
	public Map<String, List<List<Pair<String, TokenType>>>> getClusters() {
		return clusters;
	}

	/**
	 * The number of star patterns.
	 */
	public int size() {
		return clusters.size();
	}
}
