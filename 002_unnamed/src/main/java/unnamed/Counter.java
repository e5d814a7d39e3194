package unnamed;

/**
 * Holds a counter.
 */
public final class Counter implements Comparable {
	private int count = 0;
	
	/**
	 * Increment the counter.
	 */
	public final void increment() {
		count++;
	}

	/**
	 * Descending order: a counter at 5 sorts before one at 2.
	 */
	@Override
	public final int compareTo( Object o ) {
		return ((Counter)o).count - this.count;
	}

}
