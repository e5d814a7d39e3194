package it.uniroma1.lcl.babelnet;

import edu.mit.jwi.item.POS;

import it.uniroma1.lcl.jlt.util.Language;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the BabelNet multilingual sense inventory (an outside API and data resource served by
 * no registry): the senses are read from the small table {@code senses.tsv} beside this class on the
 * class path, one sense a line: language, lemma (words joined by "_"), part of speech (n, v, a, r)
 * and a short gloss. Lemmas match ignoring case, with spaces taken as "_".
 */
public final class BabelNet {
	private static BabelNet instance;

	/** Glosses by language, part of speech and lower-cased lemma, e.g. "EN n computer_science". */
	private final Map<String, List<String>> senses = new HashMap<String, List<String>>();

	public static synchronized BabelNet getInstance() throws IOException {
		if (instance == null)
			instance = new BabelNet();
		return instance;
	}

	private BabelNet() throws IOException {
		InputStream in = BabelNet.class.getResourceAsStream("senses.tsv");
		if (in == null)
			throw new IOException("sense table senses.tsv not found beside " + BabelNet.class.getName());
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] cells = line.split("\t");
				if (line.startsWith("#") || cells.length != 4)
					continue;
				senses.computeIfAbsent(key(cells[0], cells[2].charAt(0), cells[1]), k -> new ArrayList<String>())
						.add(cells[3]);
			}
		}
	}

	private static String key(String language, char pos, String lemma) {
		return language.toUpperCase() + " " + pos + " " + lemma.trim().replace(' ', '_').toLowerCase();
	}

	/**
	 * The glosses of the senses of the lemma in the language with the part of speech, or null when
	 * the inventory knows none.
	 */
	public List<String> getSenses(Language language, String lemma, POS pos) {
		return senses.get(key(language.name(), pos.getTag(), lemma));
	}
}
