/*
 * Sparse named numeric features backed by a hash map, where adding to an existing key sums the
 * values, so repeated calls act as counters. The bulk adders feed each entry through add, divideBy
 * scales all values, and setFeatureSet aligns the keys to a given feature list.
 */
package org.garbero.jh.lone.data;

import com.google.common.collect.Multiset;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class Features {
	/**
	 * Shared instance whose add, divideBy and setFeatureSet throw UnsupportedOperationException;
	 * the addAll variants and add(String) go through add, so they throw too.
	 */
	public static Features CONST_EMPTY = new Features() {

		@Override
		public Features add(String key, double val) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Features divideBy(double b) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Features setFeatureSet(Collection<String> features) {
			throw new UnsupportedOperationException();
		}
	};
	private final Map<String, Double> map = new HashMap<>();

	public Features addAll(Features feats) {
		for (Entry<String, Double> entry : feats.map.entrySet()) {
			add(entry.getKey(), entry.getValue());
		}
		return this;
	}

	public Features addAll(Map<String, Double> map) {
		for (Entry<String, Double> entry : map.entrySet()) {
			add(entry.getKey(), entry.getValue());
		}
		return this;
	}

	public Features addIntMap(Map<String, Integer> intFeats) {
		for (Entry<String, Integer> entry : intFeats.entrySet()) {
			add(entry.getKey(), entry.getValue());
		}
		return this;
	}

	/**
	 * Keys become the prefix plus the element, so prefix "w:" and element "cat" counted 3 times
	 * gives w:cat=3.
	 */
	public Features addAll(String prefix, Multiset<String> counter) {
		for (Multiset.Entry<String> entry : counter.entrySet()) {
			add(prefix + entry.getElement(), entry.getCount());
		}
		return this;
	}

	public Features add(String key, double val) {
		final Double old = map.get(key);
		// A missing key starts from val, so add("x",2) followed by add("x",3) leaves 5.
		map.put(key, old == null ? val : val + old);
		return this;
	}

	public Features add(String key) {
		return add(key, 1);
	}

	/**
	 * Divides in place through the entry views; a b of 0 yields infinite or NaN values.
	 */
	public Features divideBy(double b) {
		for (Entry<String, Double> e : map.entrySet()) {
			e.setValue(e.getValue() / b);
		}
		return this;
	}

	/**
	 * Features outside the collection are dropped and absent ones are added as 0, e.g. {a=1,b=2}
	 * with [b,c] becomes {b=2,c=0}.
	 */
	public Features setFeatureSet(Collection<String> features) {
		// remove removed
		map.keySet().retainAll(features);
		// add missing 0
		for (String feat : features) {
			final Double old = map.get(feat);
			if (old == null)
				map.put(feat, 0.);
		}
		return this;
	}

	public int size() {
		return map.size();
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public boolean containsKey(Object arg0) {
		return map.containsKey(arg0);
	}

	public boolean containsValue(Object arg0) {
		return map.containsValue(arg0);
	}

	public Double get(Object arg0) {
		return map.get(arg0);
	}

	public Double put(String arg0, Double arg1) {
		return map.put(arg0, arg1);
	}

	public Double remove(Object arg0) {
		return map.remove(arg0);
	}

	public void putAll(Map<? extends String, ? extends Double> arg0) {
		map.putAll(arg0);
	}

	public void clear() {
		map.clear();
	}

	/**
	 * Returns the live key view of the backing map, so removals through it change this object.
	 */
	public Set<String> keySet() {
		return map.keySet();
	}

	public Collection<Double> values() {
		return map.values();
	}

	public Set<Entry<String, Double>> entrySet() {
		return map.entrySet();
	}
}
