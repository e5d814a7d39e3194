/*
 * Holds two values, either of which may be null, in final fields. equals and hashCode both compare
 * the values null-safely, so pairs work as keys in sets and maps.
 */
package it.uniroma1.lcl.jlt.util;

import java.io.Serializable;

/**
 * Two values; equal when both values are equal, so pairs serve as set and map keys.
 */
public class Pair<A, B> implements Serializable {
	private static final long serialVersionUID = 1L;

	private final A first;
	private final B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so a null argument gives false; the type parameters are
		// not checked, so only the values matter.
		if (!(o instanceof Pair))
			return false;
		Pair<?, ?> p = (Pair<?, ?>) o;
		return equal(first, p.first) && equal(second, p.second);
	}

	private static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// The hash is 31 times the first value's hash plus the second's, with null counting as 0,
		// so equal pairs hash alike; (a, b) and (b, a) usually differ.
		return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}
