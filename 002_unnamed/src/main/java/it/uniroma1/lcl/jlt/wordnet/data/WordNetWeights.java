package it.uniroma1.lcl.jlt.wordnet.data;

import edu.mit.jwi.item.ISynset;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A repository of weights of WordNet synsets and of synset pairs, computed from the words of
 * each synset. Weights are kept in a file of "synsetId[TAB]synsetId...[TAB]weight" lines: those
 * in the file are read once, those computed later are added to it.
 */
public abstract class WordNetWeights {

	private final File file;

	private final Map<String, Double> weights = new HashMap<String, Double>();

	protected WordNetWeights(String file) {
		this.file = new File(file);
		// A missing file gives an empty repository; store creates the file at the first computed
		// weight.
		if (!this.file.exists())
			return;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(this.file));
			String line;
			while ((line = reader.readLine()) != null) {
				// The split is at the last tab because pair keys contain a tab: "a\tb\t0.5" gives
				// key "a\tb" and weight 0.5. A line with no tab throws
				// StringIndexOutOfBoundsException.
				int tab = line.lastIndexOf('\t');
				weights.put(line.substring(0, tab), Double.valueOf(line.substring(tab + 1)));
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException("Cannot read " + file + ": " + e);
		}
	}

	/**
	 * The words that stand for a synset.
	 */
	protected abstract Set<String> words(ISynset s);

	/**
	 * The weight of a synset from its words.
	 */
	protected abstract double weight(Set<String> words);

	/**
	 * The weight of a pair of synsets from their words.
	 */
	protected abstract double weight(Set<String> words1, Set<String> words2);

	/**
	 * Returns the weight of a synset.
	 */
	public synchronized double getWeight(ISynset s) {
		String key = s.getID().toString();
		if (!weights.containsKey(key))
			store(key, weight(words(s)));
		return weights.get(key);
	}

	/**
	 * Returns the weight of a pair of synsets.
	 */
	public synchronized double getWeight(ISynset s1, ISynset s2) {
		// Order matters: (s1, s2) and (s2, s1) are separate keys, each computed and stored on its
		// own.
		String key = s1.getID() + "\t" + s2.getID();
		if (!weights.containsKey(key))
			store(key, weight(words(s1), words(s2)));
		return weights.get(key);
	}

	private void store(String key, double weight) {
		// The map is updated before the write, so after a failed write the weight is still cached
		// for this run.
		weights.put(key, weight);
		try {
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			// Append mode adds one line per computed weight. The containsKey checks keep this
			// instance from writing the same key twice.
			PrintWriter writer = new PrintWriter(new FileWriter(file, true));
			writer.println(key + "\t" + weight);
			writer.close();
		} catch (IOException e) {
			throw new RuntimeException("Cannot write " + file + ": " + e);
		}
	}
}
