/*
 * These tests run EditDistance.main with standard output captured in a UTF-8 buffer and check the
 * printed distance and operation list for two pairs. They also check that a subclass can take its
 * substitution costs from a SubstCostMatrix, and how the resulting Matching reports cost and
 * operations.
 */
package org.garbero.jh.lone.algs.ed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.stanford.nlp.util.Triple;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class EditDistanceTest {

	@Test
	public void mainPrintsDistancesAndOps() throws Exception {
		// The old stream is restored in the finally block, so later tests keep the console even if
		// main throws.
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			EditDistance.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// Platform line separators become "\n" here, so the expected blocks below match on any
		// system.
		String out = buf.toString("UTF-8").replace(System.lineSeparator(), "\n");
		assertTrue(out, out.contains("abc ABC\ndistance= 0.0\nops= [(SUBST,a,A), (SUBST,b,B), (SUBST,c,C)]"));
		assertTrue(out, out.contains("abc ac\ndistance= 1.0\nops= [(MATCH,a,a), (DEL,b,0), (MATCH,c,c)]"));
	}

	@Test
	public void distanceUsesTheSubstitutionCost() {
		final SubstCostMatrix m = new SubstCostMatrix(Arrays.asList(new Triple<>('c', 'č', 0.25), new Triple<>('a', 'b', 3.)), true);
		// The anonymous subclass routes every substitution cost through the matrix; the other edit
		// costs stay those of EditDistance.
		EditDistance ed = new EditDistance() {
			@Override
			protected int subst(char s_r, char t_c, String s, int r, String t, int c) {
				return m.cost(s_r, t_c);
			}
		};
		// Only the last characters differ, so the cost is the c→č pair's 0.25, and the third
		// operation records that substitution.
		Matching cheap = ed.distance("abc", "abč");
		assertEquals(0.25, cheap.cost(), 1e-9);
		assertEquals(new Triple<>(Op.SUBST, 'c', 'č'), cheap.ops().get(2));
		// dearer than a delete and an insert
		Matching dear = ed.distance("a", "b");
		assertEquals(2.0, dear.cost(), 1e-9);
		// Two operations here means a delete and an insert at 1 each, giving 2.0 rather than the
		// matrix's 3 for a→b.
		assertEquals(2, dear.ops().size());
	}
}
