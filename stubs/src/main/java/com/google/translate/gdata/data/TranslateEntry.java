package com.google.translate.gdata.data;

import java.util.List;

/**
 * Stand-in for one translation of the Google Translator Toolkit data service (see
 * TranslateService): the translated text and, when asked for, its word alignments in the order of
 * the target words.
 */
public class TranslateEntry {
	private final String text;
	private final List<TranslationAlignment> alignments;

	TranslateEntry(String text, List<TranslationAlignment> alignments) {
		this.text = text;
		this.alignments = alignments;
	}

	public String getText() {
		return text;
	}

	public List<TranslationAlignment> getTranslationAlignments() {
		return alignments;
	}
}
