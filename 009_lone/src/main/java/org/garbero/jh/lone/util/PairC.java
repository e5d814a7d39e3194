/*
 * Pair whose two parts are both comparable, ordered lexicographically: by first element, with ties
 * broken by second.
 */
package org.garbero.jh.lone.util;

public class PairC<T extends Comparable<T>, U extends Comparable<U>> extends Pair<T, U>
		implements Comparable<PairC<T, U>> {

	public PairC(T aFirst, U aSecond) {
		super(aFirst, aSecond);
	}

	public static <X extends Comparable<X>, Y extends Comparable<Y>> PairC<X, Y> of(X first, Y second) { 
		return new PairC<X,Y>(first,second);
	}
	
	@Override
	public int compareTo(PairC<T, U> aPair) {
		int tmp = getFirst().compareTo(aPair.getFirst());
		return (tmp == 0) ? getSecond().compareTo(aPair.getSecond()) : tmp;
	}
}
