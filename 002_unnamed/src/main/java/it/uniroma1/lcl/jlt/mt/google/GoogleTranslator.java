package it.uniroma1.lcl.jlt.mt.google;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.mt.Sentence;
import it.uniroma1.lcl.jlt.mt.Translation;
import it.uniroma1.lcl.jlt.util.Language;

import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import unnamed.GoogleSentenceTranslator;
import unnamed.TranslationException;
import unnamed.TranslatorBase;

/**
 * Front of the Google translators: the translation API with word alignments
 * ({@link GoogleAPITranslator}) when its user is configured
 * (<code>google.translate.api.user</code>, <code>passwd</code>, <code>applicationName</code>) and
 * signs in, else the sentence translator ({@link GoogleSentenceTranslator}).
 */
public class GoogleTranslator {

	private static final Log log = LogFactory.getLog(GoogleTranslator.class);

	private static GoogleTranslator instance = null;

	private final TranslatorBase translatorImpl;

	/**
	 * The service gave no translation.
	 */
	public static class EmptyTranslationException extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * The text is longer than the service translates at once.
	 */
	public static class MaxLengthException extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Built once on first use, with the translator chosen then; synchronized so that concurrent
	 * first calls create only one instance.
	 */
	public static synchronized GoogleTranslator getInstance() {
		if (instance == null)
			instance = new GoogleTranslator();
		return instance;
	}

	private GoogleTranslator() {
		Configuration configuration = Configuration.getInstance();
		TranslatorBase impl = null;
		// The API translator is tried only when a user is configured. A RuntimeException from its
		// constructor, such as a failed sign-in, is logged as a warning and the sentence
		// translator is used instead.
		if (configuration.getGoogleTranslateAPIUSer() != null) {
			try {
				impl = new GoogleAPITranslator(configuration.getGoogleTranslateAPIUSer(),
						configuration.getGoogleTranslateAPIPassword(),
						configuration.getGoogleTranslateAPIApplicationName());
			} catch (RuntimeException e) {
				log.warn(e.getMessage() + ": using the sentence translator");
			}
		}
		// translatorImpl is never null.
		translatorImpl = impl != null ? impl : new GoogleSentenceTranslator();
	}

	public TranslatorBase getTranslatorImpl() {
		return translatorImpl;
	}

	public List<Translation> translate(Collection<Sentence> sentences, Language language)
			throws TranslationException {
		return translatorImpl.translate(sentences, language);
	}
}
