package com.google.translate.gdata.data;

import java.util.List;

/**
 * Stand-in for the answer feed of the Google Translator Toolkit data service (see
 * TranslateService): its translations.
 */
public class TranslateFeed {
	private final List<TranslateEntry> entries;

	TranslateFeed(List<TranslateEntry> entries) {
		this.entries = entries;
	}

	public List<TranslateEntry> getEntries() {
		return entries;
	}
}
