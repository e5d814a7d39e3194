package org.garbero.jh.lone.util;

import java.util.List;

/**
 * Static helpers for lists.
 */
public class Cols {
	/**
	 * The last element of a list; an empty list throws IndexOutOfBoundsException.
	 */
	public static <T> T last(List<T> list) {
		return list.get(list.size() - 1);
	}
}
