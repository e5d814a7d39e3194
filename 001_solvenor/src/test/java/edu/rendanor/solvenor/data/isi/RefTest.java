/*
 * Checks Ref's static statistics over reference arrays that contain nulls and references without a
 * year. The mean, median and citing half-life should count only dated references. When none is
 * dated, the mean and median are NaN and the half-life is 0.
 */
package edu.rendanor.solvenor.data.isi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RefTest {

	/**
	 * Builds a Ref from its citation text alone. The year is taken from the text, and "IN PRESS"
	 * gives none.
	 */
	private static Ref ref(String text) {
		Ref r = new Ref();
		r.setRefText(text);
		return r;
	}

	@Test
	public void statisticsSkipNullsAndUndatedReferences() {
		Ref[] refs = { ref("SMITH J, 1990, J DOC, V1, P1"), null, ref("LEE H, 2000, SCIENCE, V2, P3"),
				ref("ANON, IN PRESS, J X"), ref("JONES K, 2004, NATURE, V3, P4"), null,
				ref("KIM S, 2002, CELL, V4, P5") };
		// The dated years are 1990, 2000, 2004 and 2002, which sum to 7996; 7996 / 4 = 1999.
		assertEquals(1999f, Ref.getMean(refs), 1e-4);
		// Sorted as 1990, 2000, 2002, 2004, the two middle years average to 2001.
		assertEquals(2001f, Ref.getMedian(refs), 1e-4);
		// ages from 2005: 1, 3, 5, 15; two of four are at most 3 years old
		assertEquals(3f, Ref.getCitingHalfLife(refs, 2005), 0f);
		Ref[] odd = { null, ref("A, 2003, X"), ref("B, 2000, X"), ref("C, 1995, X") };
		// Ages from 2005 are 2, 5 and 10. The middle age, 5, is the half-life, and the middle
		// year, 2000, is the median.
		assertEquals(5f, Ref.getCitingHalfLife(odd, 2005), 0f);
		assertEquals(2000f, Ref.getMedian(odd), 0f);
	}

	@Test
	public void noDatedReferenceGivesNoStatistic() {
		Ref[] refs = { null, ref("ANON, IN PRESS, J X"), null };
		assertTrue(Float.isNaN(Ref.getMean(refs)));
		assertTrue(Float.isNaN(Ref.getMedian(refs)));
		// The half-life falls back to 0 rather than NaN when no reference is dated.
		assertEquals(0f, Ref.getCitingHalfLife(refs, 2005), 0f);
	}
}
