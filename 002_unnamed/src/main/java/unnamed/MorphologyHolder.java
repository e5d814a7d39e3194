/*
 * Lazily creates one shared Stanford Morphology instance behind a synchronized accessor, alongside
 * static helpers for array membership, null-safe equality and collecting delimiter-enclosed
 * substrings.
 */
package unnamed;

import edu.stanford.nlp.process.Morphology;

import java.util.Set;

public final class MorphologyHolder {

	private static MorphologyHolder instance;
	public final Morphology morphology;

	private MorphologyHolder() {
		this.morphology = new Morphology();
	}

	public static synchronized MorphologyHolder getInstance() {
		if (instance == null) {
			instance = new MorphologyHolder();
		}
		return instance;
	}

	public static <T> boolean contains(T[] arr, T elem) {
		for (T obj : arr) {
            // Null elements are skipped, so searching for null returns false.
            if (obj != null && obj.equals(elem)) {
                return true;
            }
		}
		return false;
	}

	public static boolean equalsNullSafe(Object o1, final Object o2) {
		if (o1 == null && o2 == null) {
			return true;
		}
		if (o1 == null || o2 == null) {
			return false;
		}
		return o1.equals(o2);
	}

	public static Set<String> addDelimitedSubstrings(String text,
	                                                 String delimiter,
	                                                 Set<String> seeds) {
		int offset;
		// Each pass consumes an opening and a closing delimiter: for a|b|c|d|e with | it adds b,
		// then d, and stops at e.
		while ((offset = text.indexOf(delimiter)) != -1) {
			String sub = text.substring(offset + delimiter.length());
			int verb = sub.indexOf(delimiter);
			if (verb != -1) {
				seeds.add(sub.substring(0, verb));
			} else {
				break;
			}
			text = sub.substring(verb + delimiter.length());
		}
		return seeds;
	}
}
