/*
 * Keeps a fixed list of common lowercase English words in a hash set, filled by each new instance,
 * and answers whether a given word is one of them.
 */
package edu.rendanor.solvenor.terms;

import java.util.HashSet;
import java.util.Set;

/**
 * Common English words that are not terms.
 */
public class Stopwords {
	/**
	 * Every entry is a single lowercase word with no spaces, so a phrase such as "of the" is never
	 * found.
	 */
	static final String[] WORDS = { "a", "about", "above", "after", "again", "against", "all", "also",
			"am", "an", "and", "any", "are", "as", "at", "be", "because", "been", "before", "being",
			"below", "between", "both", "but", "by", "can", "could", "did", "do", "does", "doing",
			"down", "during", "each", "either", "et", "etc", "few", "for", "from", "further", "had",
			"has", "have", "having", "he", "her", "here", "hers", "him", "his", "how", "however", "i",
			"if", "in", "into", "is", "it", "its", "itself", "may", "me", "might", "more", "most",
			"much", "must", "my", "no", "nor", "not", "of", "off", "on", "once", "one", "only", "or",
			"other", "our", "ours", "out", "over", "own", "same", "shall", "she", "should", "so",
			"some", "such", "than", "that", "the", "their", "them", "then", "there", "these", "they",
			"this", "those", "through", "thus", "to", "too", "under", "until", "up", "upon", "us",
			"very", "via", "was", "we", "were", "what", "when", "where", "which", "while", "who",
			"whom", "why", "will", "with", "within", "without", "would", "you", "your" };

	Set<String> words = new HashSet<String>();

	public Stopwords() {
		for (String w : WORDS)
			words.add(w);
	}

	/** True for a stop word, in any letter case. */
	public boolean contains(String word) {
		// The argument is trimmed and lowercased to meet the lowercase list, so " The " is found;
		// null gives false rather than an exception.
		return word != null && words.contains(word.trim().toLowerCase());
	}
}
