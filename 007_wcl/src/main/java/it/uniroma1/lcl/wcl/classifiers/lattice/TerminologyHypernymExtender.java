package it.uniroma1.lcl.wcl.classifiers.lattice;

import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.util.Strings;
import it.uniroma1.lcl.jlt.util.Terminology;

import java.util.List;
import java.util.Locale;

/**
 * Extends a hypernym found by a classifier to the longest term of a terminology that ends with it:
 * with "binary_classifier" in the terminology, "classifier" in "a binary classifier" becomes
 * "binary classifier".
 */
public class TerminologyHypernymExtender {
	private final Terminology terminology;
	private final Locale locale;

	public TerminologyHypernymExtender(Terminology terminology, Language language) {
		this.terminology = terminology;
		// Locale from the lower-cased constant name, e.g. EN gives "en".
		this.locale = new Locale(language.name().toLowerCase());
	}

	/**
	 * The word at index, with the words before it that make the longest term of the terminology
	 * (compared lower-cased in the language), joined by spaces.
	 */
	public String extend(List<String> words, int index) {
		int first = index;
		// Every start back to 0 is tried and the earliest match kept. A longer term is found even
		// when no shorter one is in the terminology.
		for (int start = index - 1; start >= 0; start--)
			if (terminology.contains(Strings.join(words.subList(start, index + 1), "_").toLowerCase(locale)))
				first = start;
		// The word alone when no term ends with it.
		return Strings.join(words.subList(first, index + 1), " ");
	}
}
