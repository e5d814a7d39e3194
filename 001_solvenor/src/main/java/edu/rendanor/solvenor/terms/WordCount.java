package edu.rendanor.solvenor.terms;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * A word or phrase with its count per year. The year counts are kept as strings, as callers read
 * them back with Integer.parseInt.
 */
public class WordCount implements Serializable {
	private static final long serialVersionUID = 1L;

	String word;
	int count;
	/**
	 * Year -> count. The TreeMap orders years as strings, which matches numeric order for
	 * four-digit years.
	 */
	Map<String, String> yearCntMap = new TreeMap<String, String>();

	public WordCount(String word) {
		this.word = word;
	}

	/** Adds n occurrences in year py. */
	public void add(String py, int n) {
		String c = yearCntMap.get(py);
		// A year seen for the first time starts from 0.
		yearCntMap.put(py, String.valueOf((c == null ? 0 : Integer.parseInt(c)) + n));
		// count stays the sum of all the year counts.
		count += n;
	}

	public String getWord() {
		return word;
	}

	public int getCount() {
		return count;
	}

	public Map<String, String> getYearCntMap() {
		return yearCntMap;
	}
}
