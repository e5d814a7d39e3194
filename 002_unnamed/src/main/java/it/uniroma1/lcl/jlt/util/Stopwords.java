package it.uniroma1.lcl.jlt.util;

import it.uniroma1.lcl.jlt.Configuration;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * The English stopwords, one a line in the file that the configuration names
 * (stopwords.FilePrefix + "_en.txt").
 */
public final class Stopwords {
	private static Stopwords instance;

	private final Set<String> words = new HashSet<String>();

	/**
	 * Synchronized so that concurrent first calls read the file only once.
	 */
	public static synchronized Stopwords getInstance() {
		if (instance == null)
			instance = new Stopwords(Configuration.getInstance().getStopwordsFile(Language.EN));
		return instance;
	}

	private Stopwords(String fileName) {
		try {
			BufferedReader reader = Files.getBufferedReader(fileName);
			String line;
			// Lines are trimmed and lower-cased to match isStopword's lower-casing; blank lines
			// are skipped.
			while ((line = reader.readLine()) != null)
				if (!line.trim().isEmpty())
					words.add(line.trim().toLowerCase());
			reader.close();
		} catch (IOException e) {
			// If the constructor throws, instance stays null, so the next getInstance tries again.
			throw new RuntimeException("Cannot load stopwords: " + e);
		}
	}

	/**
	 * Whether the word, in any case, is a stopword.
	 */
	public boolean isStopword(String word) {
		return words.contains(word.toLowerCase());
	}
}
