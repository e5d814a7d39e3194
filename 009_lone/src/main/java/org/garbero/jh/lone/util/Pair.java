package org.garbero.jh.lone.util;

import lombok.Data;

/**
 * Two values held together; equal when both are equal.
 */
@Data
public class Pair<T, U> {
	private final T first;
	private final U second;

	/**
	 * Lets the type arguments be inferred, as in Pair.of("a", 1).
	 */
	public static <X, Y> Pair<X, Y> of(X first, Y second) {
		return new Pair<X, Y>(first, second);
	}
}
