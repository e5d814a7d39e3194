package it.uniroma1.lcl.jlt.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * Helpers on collections.
 */
public final class Collections {
	private Collections() {
	}

	/**
	 * The first element in iteration order, or null for a null or empty collection.
	 */
	public static <T> T getFirst(Collection<T> collection) {
		if (collection == null)
			return null;
		Iterator<T> it = collection.iterator();
		return it.hasNext() ? it.next() : null;
	}
}
