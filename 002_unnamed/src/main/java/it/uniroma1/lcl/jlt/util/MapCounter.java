package it.uniroma1.lcl.jlt.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Counts, for each key, how often each value is seen with it.
 */
public class MapCounter<K, V> {
	/**
	 * Keys come out of a HashMap, so keySet has no fixed order.
	 */
	private final Map<K, IntegerCounter<V>> counters = new HashMap<K, IntegerCounter<V>>();

	public void count(K key, V value) {
		IntegerCounter<V> counter = counters.get(key);
		if (counter == null)
			counters.put(key, counter = new IntegerCounter<V>());
		counter.count(value);
	}

	public Set<K> keySet() {
		return counters.keySet();
	}

	/**
	 * The values seen with the key, scored by their counts, highest first; equal counts keep the
	 * order of first sight. An unknown key gives an empty list.
	 */
	public List<ScoredItem<V>> getValuesSortedByCount(K key) {
		List<ScoredItem<V>> result = new ArrayList<ScoredItem<V>>();
		IntegerCounter<V> counter = counters.get(key);
		if (counter == null)
			return result;
		for (V value : counter.keySet())
			result.add(new ScoredItem<V>(value, counter.get(value)));
		// Comparing b against a sorts highest first; List.sort is stable, so equal counts keep the
		// order of first sight.
		result.sort((a, b) -> Double.compare(b.getScore(), a.getScore()));
		return result;
	}

	/**
	 * Drops every key along with its counts.
	 */
	public void resetCounts() {
		counters.clear();
	}
}
