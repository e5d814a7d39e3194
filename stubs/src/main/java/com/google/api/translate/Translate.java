package com.google.api.translate;

/**
 * Stand-in for the Google Translate web-service client (not served by any registry; no network):
 * translates word by word with the bilingual word list of {@link WordList}. Markup such as
 * {@code <b sense="X">} and {@code <br>} passes through unchanged, so tags keep their words.
 */
public final class Translate {
	private Translate() {
	}

	/**
	 * The referrer that the web service asks of its callers; the word list needs none.
	 */
	public static void setHttpReferrer(String referrer) {
	}

	/**
	 * The text translated word by word; throws when the word list lacks one of the languages.
	 */
	public static String execute(String text, Language from, Language to) throws Exception {
		return WordList.getInstance().translate(text, from.code, to.code, null);
	}
}
