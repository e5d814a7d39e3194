/*
 * Builds a HashSet from the values passed as varargs.
 */
package it.uniroma1.lcl.jlt.util;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Helpers on sets.
 */
public final class Sets {
	private Sets() {
	}

	@SafeVarargs
	public static <T> HashSet<T> varargsToHashSet(T... items) {
		// Duplicate arguments collapse into one element.
		return new HashSet<T>(Arrays.asList(items));
	}
}
