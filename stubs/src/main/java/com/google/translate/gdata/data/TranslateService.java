package com.google.translate.gdata.data;

import com.google.api.translate.WordList;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ServiceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Translator Toolkit data service (not served by any registry; no
 * network): a query is translated word by word with the word list of
 * com.google.api.translate.WordList, and on request each target word is aligned to the character
 * position of its source word. The sign-in is a plain stand-in: it takes any non-empty user name
 * and password.
 */
public class TranslateService {
	private final String applicationName;

	public TranslateService(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setUserCredentials(String userName, String password) throws AuthenticationException {
		if (userName == null || userName.isEmpty() || password == null || password.isEmpty())
			throw new AuthenticationException("Missing user name or password for " + applicationName);
	}

	public <F> F query(TranslateQuery query, Class<F> feedClass) throws IOException, ServiceException {
		final List<TranslationAlignment> alignments = new ArrayList<TranslationAlignment>();
		String text;
		try {
			text = WordList.getInstance().translate(query.text, query.sourceLanguage, query.targetLanguage,
					query.alignment ? (word, position) -> alignments.add(new TranslationAlignment(word, position)) : null);
		} catch (IllegalArgumentException e) {
			throw new ServiceException(e.getMessage());
		}
		if (text.equals(query.text))
			throw new ServiceException("Translated text matches original text.");
		List<TranslateEntry> entries = new ArrayList<TranslateEntry>();
		entries.add(new TranslateEntry(text, alignments));
		return feedClass.cast(new TranslateFeed(entries));
	}
}
