/*
 * Represents one token for sense labelling: the surface string plus an optional WordNet part of
 * speech, ID and language, and two sorted sets of scored labels, one for system output and one for
 * gold answers. Identity (equals/hashCode) depends only on the string, POS, ID and language, so
 * labels and the disambiguable flag can change without affecting hash-based collections. Labels
 * pile up through addLabel, and getBestLabels reads the top-scoring tie group from that set's
 * order.
 */
package it.uniroma1.lcl.jlt.ling;

import edu.mit.jwi.item.POS;

import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.util.ScoredItem;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import unnamed.ScoredItemComparator;
import unnamed.MorphologyHolder;

public class Word {
	
	/**
	 * String representation of the word
	 */
	private final String word;
	
	/**
	 * Part-of-speech tag of the word
	 */
	private POS pos;
	
	/**
	 * Optional ID associated with the word
	 */
	private String id;
	
	/**
	 * The word language
	 */
	private Language language;
	
	/**
	 * Ordered by ScoredItemComparator, so items that compare equal under it collapse into one
	 * entry.
	 */
	private SortedSet<ScoredItem<String>> labels;
	
	private SortedSet<ScoredItem<String>> goldLabels;
	
	/**
	 * Starts false and changes only through setDisambiguable.
	 */
	private boolean disambiguable;
	
	static {
		new Word("");
	}

	
	public Word(String word) {
		this(word, null);
	}

	/**
	 * The char form becomes a one-character string, so the main constructor sees the same tag.
	 */
	public Word(String word, char posTag) {
		this(word, String.valueOf(posTag));
	}
	
	public Word(String word, String posTag) {
		this(word, posTag, (String) null);
	}
	
	public Word(String word, String posTag, String id) {
		this(word, posTag, id, null);
	}
	
	public Word(String word, char posTag, Language language) {
		this(word, String.valueOf(posTag), null, language);
	}
	
	public Word(String word, String posTag, Language language) {
		this(word, posTag, null, language);
	}
	
	/**
	 * All other constructors end here; any left-out part is null.
	 */
	public Word(String word, String posTag, String id, Language language) {
		disambiguable = false;
				
		this.word = word;
		
		this.id = id;
		
		// Only the first character of the tag is read, so "noun" and "n" give the same POS, and an
		// empty non-null tag throws from charAt.
		this.pos = (posTag == null) ? null : POS.getPartOfSpeech(posTag.charAt(0));
		
		this.language = language;
		
		labels = new TreeSet<ScoredItem<String>>(new ScoredItemComparator());
		goldLabels = new TreeSet<ScoredItem<String>>(new ScoredItemComparator());
	}
	
	/**
	 * Copy constructor.
	 */
	public Word(Word w) {
		this.word = w.word;
		this.id = w.id;
		this.pos = w.pos;
		this.language = w.language;
		// The static type is SortedSet, so this TreeSet constructor keeps the source comparator
		// and yields an independent set in the same order.
		this.labels = new TreeSet<ScoredItem<String>>(w.labels);
		this.goldLabels = new TreeSet<ScoredItem<String>>(w.goldLabels);
	}
	
	public String getWord() {
		return this.word;
	}
	
	public POS getPOS() {
		return this.pos;
	}
	
	public void setPOS(POS pos) {
		this.pos = pos;
	}
	
	public String getId() {
		return this.id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public Language getLanguage() {
		return this.language;
	}
	
	public void setLanguage(Language language) {
		this.language = language;
	}
		
	@Override
	public String toString() {
		// Example: "bank" with POS tag 'n' and ID "42" renders as "bank#n [42]", then the label
		// set.
		StringBuilder b = new StringBuilder(this.word);
			
		if (this.pos != null) {
			b.append("#").append(this.pos.getTag());
		}
		
		if (this.id != null) {
			b.append(" [").append(this.id).append("]");
		}
		
		if (this.language != null) {
			b.append("[").append(this.language).append("]");
		}
		
		if (this.labels != null) {
			b.append(" ").append(this.labels);
		}
				
		return b.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Word) {
			Word w = (Word) obj;
			
			// Label sets and the disambiguable flag are ignored, so two Words with different
			// labels are equal.
			if (this.word.equals(w.getWord())
					&& MorphologyHolder.equalsNullSafe(this.pos, w.getPOS())
					&& MorphologyHolder.equalsNullSafe(this.id, w.id)
					&& MorphologyHolder.equalsNullSafe(this.language, w.getLanguage())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		// Summing the same four parts that equals compares keeps equal Words at equal hashes; a
		// null part adds 0.
		return this.word.hashCode() + ((this.pos != null) ? this.pos.hashCode() : 0 ) + ((this.id != null) ? this.id.hashCode() : 0) + ((this.language != null) ? this.language.hashCode() : 0);
	}
	
	/**
	 * An empty ID counts as no ID here, but equals and hashCode still tell "" apart from null.
	 */
	public boolean hasId() {
		if (this.id == null || this.id.isEmpty()) 
			return false;
		else 
			return true;
	}
	
	public void setDisambiguable(boolean disambiguable) {
		this.disambiguable = disambiguable;
	}
	
	public boolean isDisambiguable() {
		return this.disambiguable;
	}
	
	public void addLabel(String label, double score) {
		addLabel(new ScoredItem<String>(label, score));
	}
	
	public void addLabel(ScoredItem<String> label) {
		this.labels.add(label);
	}
	
	/**
	 * Replaces the set by reference, so later addLabel calls and getBestLabels use the given set
	 * and its comparator.
	 */
	public void setLabels(SortedSet<ScoredItem<String>> labels) {
		this.labels = labels;
	}
	
	/**
	 * Returns the live set, so changes by callers show up in this Word.
	 */
	public Set<ScoredItem<String>> getLabels() {
		return this.labels;
	}
	
	public void addGoldLabel(String label, double score) {
		addGoldLabel(new ScoredItem<String>(label, score));
	}

	public void addGoldLabel(ScoredItem<String> label) {
		this.goldLabels.add(label);
	}
	
	public void setGoldLabels(SortedSet<ScoredItem<String>> goldLabels) {
		this.goldLabels = goldLabels;
	}
	
	public Set<ScoredItem<String>> getGoldLabels() {
		return this.goldLabels;
	}
	
	/**
	 * An empty label set gives an empty result, and the starting 0.0 is never compared because the
	 * first item sets bestScore.
	 */
	public Set<ScoredItem<String>> getBestLabels() {
		double bestScore = 0.0D;
		Set<ScoredItem<String>> bestLabels = new TreeSet<ScoredItem<String>>(new ScoredItemComparator());
		
		// labels are sorted, so the best ones come first and share the first score
		for (ScoredItem<String> si : this.labels) {
			if (bestLabels.isEmpty()) {
				bestLabels.add(si);
				bestScore = si.getScore();
			} else {
				// Exact double equality, so scores that differ only by rounding end the tie group.
				if (si.getScore() == bestScore) {
					bestLabels.add(si);
				} else {
					break;
				}
			}
		}
		
		return bestLabels;
	}
}
