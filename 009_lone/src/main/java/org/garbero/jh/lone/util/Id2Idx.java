/*
 * Builds a fixed, two-way mapping between string ids and their positions in the order given. The
 * list answers index-to-id lookups, and the map answers id-to-index lookups. Instances are
 * immutable once built. Equality and hashing depend only on the ordered id list.
 */
package org.garbero.jh.lone.util;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.UnmodifiableIterator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Id2Idx implements Iterable<String> {
	private final ImmutableList<String> ids;
	private final ImmutableMap<String, Integer> id2idx;

	public static Id2Idx create(List<String> ids) {
		return new Id2Idx(ids);
	}

	/**
	 * Ids are the prefix joined with each integer from from inclusive to to exclusive, so ("f", 0,
	 * 3) gives f0, f1, f2. When from >= to the result is empty.
	 */
	public static Id2Idx create(String prefix, int from, int to) {
		List<String> ids = new ArrayList<String>();
		for (int i=from; i<to; i++) {
			ids.add(prefix+i);
		}
		return new Id2Idx(ids);
	}
	
	
	/**
	 * Ids are numbered from zero in iteration order. A repeated id makes the Guava map builder
	 * throw IllegalArgumentException at build().
	 */
	private Id2Idx(List<String> ids) {
		ImmutableList.Builder<String> idsBuilder = new ImmutableList.Builder<String>();
		ImmutableMap.Builder<String, Integer> id2idxBuilder = new ImmutableMap.Builder<String, Integer>();
		int idx = 0;
		for (String id : ids) {
			idsBuilder.add(id);
			id2idxBuilder.put(id, idx);
			idx++;
		}
		this.ids = idsBuilder.build();
		id2idx = id2idxBuilder.build();
	}

	@Override
	public UnmodifiableIterator<String> iterator() {
		return ids.iterator();
	}

	public String getId(int idx) {
		return ids.get(idx);
	}

	/**
	 * Returns -1 for an id that was never registered, instead of null or an exception.
	 */
	public int getIdx(String id) {
		Integer idx = id2idx.get(id);
		return idx == null ? -1 : idx;
	}

	public int size() {
		return ids.size();
	}

	public boolean isEmpty() {
		return ids.isEmpty();
	}

	/**
	 * This scans the list linearly rather than using the map, but both hold the same set of ids.
	 */
	public boolean contains(String id) {
		return ids.contains(id);
	}

	@Override
	public int hashCode() {
		return ids.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// The exact-class check means a subclass instance never equals an Id2Idx, even when it has
		// the same ids.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		Id2Idx other = (Id2Idx) obj;
		return Objects.equals(ids, other.ids);
	}

	@Override
	public String toString() {
		return Joiner.on(", ").join(ids);
	}

	public ImmutableList<String> getIds() {
		return ids;
	}

	/**
	 * Don't use if you can avoid
	 */
	public ImmutableMap<String, Integer> getId2idx() {
		return id2idx;
	}
}
