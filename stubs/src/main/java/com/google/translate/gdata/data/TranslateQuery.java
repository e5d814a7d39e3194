package com.google.translate.gdata.data;

/**
 * Stand-in for a query of the Google Translator Toolkit data service (see TranslateService): a
 * text and its source and target language codes (e.g. "en", "fr").
 */
public class TranslateQuery {
	final String text;
	final String sourceLanguage;
	final String targetLanguage;
	boolean alignment;

	public TranslateQuery(String text, String sourceLanguage, String targetLanguage) {
		this.text = text;
		this.sourceLanguage = sourceLanguage;
		this.targetLanguage = targetLanguage;
	}

	/**
	 * Asks for the word alignments of the translation too.
	 */
	public void setAlignmentRequest() {
		alignment = true;
	}
}
