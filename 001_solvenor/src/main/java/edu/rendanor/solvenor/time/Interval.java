package edu.rendanor.solvenor.time;

import java.io.Serializable;

/**
 * A time slice: the years from begin to end, both included.
 */
public class Interval implements Serializable {
	private static final long serialVersionUID = 1L;
	int begin;
	int end;

	public Interval(int begin, int end) {
		this.begin = begin;
		this.end = end;
	}

	public int getBegin() {
		return begin;
	}

	public int getEnd() {
		return end;
	}

	/** Whether year lies in the slice. */
	public boolean IsIncluded(int year) {
		// Both ends count: 2000-2005 includes 2000 and 2005. When begin is after end, no year is
		// included.
		return year >= begin && year <= end;
	}

	@Override
	public String toString() {
		return begin + "-" + end;
	}
}
