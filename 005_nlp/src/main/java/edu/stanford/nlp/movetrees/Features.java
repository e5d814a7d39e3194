/*
 * Builds feature strings by joining parts with "|". conjoin joins two parts, conjoinAll joins an
 * array in order, and conjoinMatrix joins every non-empty subset of distinct inputs.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.util.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class Features {

	static final String CONJOINSTRING = "|";

	public static String conjoin(String f1, String f2) {
		return f1 + CONJOINSTRING + f2;
	}

	public static String conjoinAll(String[] f) {
		// An empty array yields the empty string; ["a","b","c"] yields "a|b|c".
		if (f.length == 0) {
			return "";
		}
		StringBuilder strB = new StringBuilder(f[0]);
		int n=f.length;
		for (int i = 1; i < n; i++) {
			strB.append(CONJOINSTRING);
			strB.append(f[i]);
		}
		return strB.toString();
	}

	public static Collection<String> conjoinMatrix(String[] fs) {
		Collection<String> result = new ArrayList<String>();

		Set<String> feats = new HashSet<String>();
		// Duplicates collapse here, so n distinct inputs give 2^n - 1 conjunctions, such as "a",
		// "b" and "a|b" for two inputs.
		feats.addAll(Arrays.asList(fs));
		Set<Set<String>> powerSet = Sets.powerSet(feats);

		for (Set<String> s : powerSet) {
			if (s.isEmpty()) {
				// skip empty set
				continue;
			}
			// get one item from set
			Iterator<String> j = s.iterator();
			// Parts within each conjunction follow hash-set iteration order, not input order.
			String str = j.next().toString();
			// get more
			while (j.hasNext()) {
				str = conjoin(str, j.next().toString());
			}
			result.add(str);
		}

		return result;
	}

}
