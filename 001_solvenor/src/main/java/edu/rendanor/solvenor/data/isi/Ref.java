package edu.rendanor.solvenor.data.isi;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A cited reference of a Web of Science record, such as "SMITH J, 1998, J DOC, V54, P10". Its
 * second comma field is the cited year. The statistics below skip null entries and references
 * without a year.
 */
public class Ref implements Serializable {
	private static final long serialVersionUID = 1L;

	String refText;

	public void setRefText(String refText) {
		this.refText = refText;
	}

	public String getRefText() {
		return refText;
	}

	/** The cited year, or -1 when the reference has none. */
	int getYear() {
		if (refText == null)
			return -1;
		String[] f = refText.split(",");
		if (f.length < 2)
			return -1;
		String y = f[1].trim();
		// Only four digits starting with 1 or 2 count. "1998a" or "n.d." gives -1.
		if (!y.matches("[12]\\d{3}"))
			return -1;
		return Integer.parseInt(y);
	}

	static int[] years(Ref[] refs) {
		int[] ys = new int[refs.length];
		int n = 0;
		for (Ref r : refs) {
			// Null entries and references without a year are left out.
			if (r != null && r.getYear() > 0)
				ys[n++] = r.getYear();
		}
		// Cut to the dated references and sorted ascending, as getMedian expects.
		ys = Arrays.copyOf(ys, n);
		Arrays.sort(ys);
		return ys;
	}

	/** Mean cited year; NaN when no reference has a year. */
	public static float getMean(Ref[] refs) {
		int[] ys = years(refs);
		if (ys.length == 0)
			return Float.NaN;
		float sum = 0f;
		for (int y : ys)
			sum += y;
		return sum / ys.length;
	}

	/** Median cited year; NaN when no reference has a year. */
	public static float getMedian(Ref[] refs) {
		return getMedian(years(refs));
	}

	/** Median of sorted values; NaN when there are none. */
	public static float getMedian(int[] sorted) {
		int n = sorted.length;
		if (n == 0)
			return Float.NaN;
		if (n % 2 == 1)
			return sorted[n / 2];
		// {1990, 1994} gives 1992.0.
		return (sorted[n / 2 - 1] + sorted[n / 2]) / 2f;
	}

	/**
	 * Citing half-life of a record published in py: the fewest years back from py that hold at
	 * least half of its dated references. 0 when no reference has a year.
	 */
	public static float getCitingHalfLife(Ref[] refs, int py) {
		int[] ys = years(refs);
		int[] ages = new int[ys.length];
		for (int i = 0; i < ys.length; i++)
			ages[i] = py - ys[i];
		// Ascending years give descending ages, so they are sorted again.
		Arrays.sort(ages);
		return getHalfLife(ages);
	}

	/** The smallest age that at least half of the sorted ages do not exceed; 0 when empty. */
	public static float getHalfLife(int[] sortedAges) {
		int n = sortedAges.length;
		if (n == 0)
			return 0f;
		// Ages {1, 3, 8, 20} give 3 (the second of four). Five ages give the third.
		return sortedAges[(n + 1) / 2 - 1];
	}
}
