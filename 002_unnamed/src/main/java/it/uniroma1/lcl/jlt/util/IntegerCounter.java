package it.uniroma1.lcl.jlt.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Counts how often each item is seen, in order of first sight.
 */
public class IntegerCounter<T> {
	private final Map<T, Integer> counts = new LinkedHashMap<T, Integer>();

	public void count(T item) {
		// An item not yet counted counts as 0, so first sight stores 1; putting an existing key
		// again keeps its place in the order.
		counts.put(item, get(item) + 1);
	}

	/**
	 * The count of the item, 0 for an item never counted.
	 */
	public int get(T item) {
		Integer count = counts.get(item);
		return count == null ? 0 : count;
	}

	public Set<T> keySet() {
		return counts.keySet();
	}

	@Override
	public String toString() {
		return counts.toString();
	}
}
