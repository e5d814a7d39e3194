package ir.ac.mitaro.qqa.nlp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Word clusters from the hierarchical cluster list {@code wordclusters.txt} beside this class
 * ({@code bitPath<TAB>word} lines): a word's cluster is its path cut to the depth asked for.
 */
public class WordClustering {

	/** Each listed word with the first {@code depth} bits of its cluster path. */
	public static HashMap<String, String> GetList(int depth) {
		// The list is read again on every call, so callers keep the map.
		HashMap<String, String> map = new HashMap<String, String>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
				WordClustering.class.getResourceAsStream("wordclusters.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				// Lines without exactly two tab-separated fields are skipped. A later line for the
				// same word replaces the earlier one.
				String[] f = line.trim().split("\t");
				if (f.length == 2)
					map.put(f[1], f[0].substring(0, Math.min(depth, f[0].length())));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return map;
	}

	/** The word's cluster as a CoNLL feature {@code wcID=<cluster>}, or "" for a word the list lacks. */
	public static String getClusterID(HashMap<String, String> map, String word) {
		String id = map.get(word);
		return id == null ? "" : "wcID=" + id;
	}
}
