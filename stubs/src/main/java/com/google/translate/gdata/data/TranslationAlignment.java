package com.google.translate.gdata.data;

/**
 * Stand-in for a word alignment of the Google Translator Toolkit data service (see
 * TranslateService): a target word and the character position, in the query text, of the source
 * word it translates.
 */
public class TranslationAlignment {
	private final String word;
	private final int position;

	TranslationAlignment(String word, int position) {
		this.word = word;
		this.position = position;
	}

	public String getWord() {
		return word;
	}

	public int getPosition() {
		return position;
	}
}
