/*
 * Pairs an item with a double score in final fields. equals and hashCode are defined on both, so
 * scored items can serve as set and map keys.
 */
package it.uniroma1.lcl.jlt.util;

import java.io.Serializable;

/**
 * An item with a score; equal when item and score are equal.
 */
public class ScoredItem<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private final T item;
	private final double score;

	public ScoredItem(T item, double score) {
		this.item = item;
		this.score = score;
	}

	public T getItem() {
		return item;
	}

	public double getScore() {
		return score;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ScoredItem))
			return false;
		ScoredItem<?> s = (ScoredItem<?>) o;
		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
		// Double.hashCode, so equal items always hash alike.
		return Double.compare(score, s.score) == 0 && (item == null ? s.item == null : item.equals(s.item));
	}

	@Override
	public int hashCode() {
		return 31 * (item == null ? 0 : item.hashCode()) + Double.valueOf(score).hashCode();
	}

	@Override
	public String toString() {
		return item + ":" + score;
	}
}
