package it.uniroma1.lcl.jlt.util;

import java.util.Collection;

import com.google.common.collect.Iterables;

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
		// A null first element also gives null.
		return collection == null ? null : Iterables.getFirst(collection, null);
	}
}
