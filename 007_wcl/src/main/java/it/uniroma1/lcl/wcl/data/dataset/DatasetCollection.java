package it.uniroma1.lcl.wcl.data.dataset;

import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.wcl.Configuration;
import it.uniroma1.lcl.wcl.data.sentence.Sentence;
import it.uniroma1.lcl.wcl.data.sentence.SentencePolarity;
import it.uniroma1.lcl.wcl.data.sentence.StarPatterns;
import it.uniroma1.lcl.wcl.data.token.TokenType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The sentences of one or more corpora of a language.
 */
public class DatasetCollection implements Iterable<Sentence> {
	/**
	 * Held as given, not copied, so clean() also empties the caller's list.
	 */
	private final List<Sentence> sentences;
	private final Language language;

	public DatasetCollection(List<Sentence> sentences, Language language) {
		this.sentences = sentences;
		this.language = language;
	}

	/**
	 * The star patterns of the given part of the sentences with the given polarity.
	 */
	public StarPatterns getPatterns(TokenType type, SentencePolarity polarity) {
		// Frequent words are counted over all sentences, whatever the polarity asked for.
		StarPatterns patterns = new StarPatterns(type, getFrequentWords());
		for (Sentence sentence : sentences)
			if (sentence.getPolarity() == polarity)
				patterns.add(sentence);
		return patterns;
	}

	/**
	 * The most frequent words (lower-cased, TARGET aside) of all the sentences, as many as the
	 * configuration says; equal counts in alphabetical order.
	 */
	private Set<String> getFrequentWords() {
		final Map<String, Integer> counts = new HashMap<String, Integer>();
		for (Sentence sentence : sentences)
			for (String word : sentence.getWords())
				if (!Sentence.isTarget(word)) {
					Integer count = counts.get(word.toLowerCase());
					counts.put(word.toLowerCase(), count == null ? 1 : count + 1);
				}
		List<String> words = new ArrayList<String>(counts.keySet());
		// Higher counts first; ties go alphabetically, so {a:3, the:3, is:2} sorts as a, the, is
		// and the cut is the same on every run.
		Collections.sort(words, (a, b) -> counts.get(a).equals(counts.get(b)) ? a.compareTo(b)
				: counts.get(b) - counts.get(a));
		// A setting larger than the vocabulary keeps every word.
		int n = Math.min(Configuration.getInstance().getFrequentWords(), words.size());
		return new HashSet<String>(words.subList(0, n));
	}

	/**
	 * The sentences from fromPercent (included) to toPercent (excluded) of the collection.
	 */
	public DatasetCollection getFold(int fromPercent, int toPercent) {
		// Copied so the fold is not a view: clearing the fold leaves this collection whole.
		// fromPercent must not exceed toPercent.
		return new DatasetCollection(new ArrayList<Sentence>(sentences.subList(index(fromPercent),
				index(toPercent))), language);
	}

	/**
	 * The sentences outside {@link #getFold(int, int)}.
	 */
	public DatasetCollection getRest(int fromPercent, int toPercent) {
		List<Sentence> rest = new ArrayList<Sentence>(sentences.subList(0, index(fromPercent)));
		rest.addAll(sentences.subList(index(toPercent), sentences.size()));
		return new DatasetCollection(rest, language);
	}

	private int index(int percent) {
		// Integer division rounds down: 52 sentences at 25% give 52*25/100 = 13. The min caps
		// percents above 100 at the size.
		return Math.min(sentences.size(), sentences.size() * percent / 100);
	}

	/**
	 * Drops the sentences.
	 */
	public void clean() {
		sentences.clear();
	}

	public int size() {
		return sentences.size();
	}

	@Override
	public Iterator<Sentence> iterator() {
		return sentences.iterator();
	}
}
