/*
 * Computes a weighted edit distance by filling a table whose cell (r, c) holds the cheapest cost
 * of turning the first r characters of one string into the first c of the other, plus the step
 * chosen there. Deletion, insertion and substitution prices come from overridable methods that
 * default to 1000, while equal characters always cost 0. Matching then rescales the cost and
 * backtracks the steps.
 */
package org.garbero.jh.lone.algs.ed;

import edu.stanford.nlp.util.Triple;

import java.util.ArrayList;
import java.util.List;

import org.garbero.jh.lone.util.Strings;

public class EditDistance {

	/**
	 * Reused across cells; it holds the cheapest value and its step after each call to min.
	 */
	private static class Min {
		public int val;
		public Op idx;

		/**
		 * A tie between deletion and insertion goes to insertion, and substitution or match wins
		 * only when strictly cheaper, so del=ins=subst=1000 records INS.
		 */
		protected final void min(int del, int ins, int subst, Op substOp) {
			if (del < ins) {
				this.val = del;
				this.idx = Op.DEL;
			} else {
				this.val = ins;
				this.idx = Op.INS;
			}

			if (subst < this.val) {
				this.val = subst;
				this.idx = substOp;
			}
		}
	}

	public static void main(String[] aParams) {
		final List<Triple<Character, Character, Double>> ccss = new ArrayList<>();
		ccss.add(new Triple<>('a', 'A', 0.));
		ccss.add(new Triple<>('A', 'a', 0.));
		ccss.add(new Triple<>('b', 'B', 0.));
		ccss.add(new Triple<>('B', 'b', 0.));
		ccss.add(new Triple<>('c', 'C', 0.));
		ccss.add(new Triple<>('C', 'c', 0.));

		final SubstCostMatrix substCostMatrix = new SubstCostMatrix(ccss, true);
		final EditDistance ved = new EditDistance() {
			@Override
			protected int subst(char s_r, char t_c, String s, int r, String t, int c) {
				return substCostMatrix.cost(s_r, t_c);
			}
		};

		x(ved, "abc", "abc");
		x(ved, "abc", "ab\u010d");
		x(ved, "abc", "ab\u010dc");

		final EditDistance ved2 = new EditDistance() {
			@Override
			protected int subst(char s_r, char t_c, String s, int r, String t, int c) {
				if (Strings.removeDiacritics(s_r) == Strings.removeDiacritics(t_c))
					return 500;
				return 1000;
			}
		};
		x(ved, "abc", "ABC");

		x(ved, "abc", "abcC");
		x(ved, "abc", "ABCC");

		x(ved, "abc", "abbc");
		x(ved, "abc", "ac");
	}

	private static void x(EditDistance ved, String a, String b) {
		final Matching matching = ved.distance(a, b);
		System.out.println(a + " " + b);
		System.out.println("distance= " + matching.cost());
		System.out.println("ops= " + matching.ops());
	}

	public Matching distance(String aStr1, String aStr2) {
		final String s = aStr1;
		final String t = aStr2;
		final int sLen = s.length();
		final int tLen = t.length();
		final Min min = new Min();

		// If either string is empty, the result is null instead of a Matching.
		if (sLen == 0) return null;
		if (tLen == 0) return null;

		// cost matrix and the operation chosen at each cell, for backtracking
		final int d[][] = new int[sLen + 1][tLen + 1];
		final Op[][] ops = new Op[sLen + 1][tLen + 1];

		// initialize the first column
		for (int r = 1; r <= sLen; r++) {
			// Turning r leading characters into the empty prefix takes r deletions, e.g.
			// d[2][0]=2000; these border steps let the backtracking in Matching reach cell (0,0).
			d[r][0] = r * 1000;
			ops[r][0] = Op.DEL;
		}

		// initialize the first row
		for (int c = 1; c <= tLen; c++) {
			d[0][c] = c * 1000;
			ops[0][c] = Op.INS;
		}


		for (int r = 1; r <= sLen; r++) {
			final char s_r = s.charAt(r - 1);

			for (int c = 1; c <= tLen; c++) {
				final char t_c = t.charAt(c - 1);
				final int subst;
				final Op substOp;
				if (s_r == t_c) {
					subst = 0;
					substOp = Op.MATCH;
				} else {
					subst = subst(s_r, t_c, s, r, t, c);
					substOp = Op.SUBST;
				}

				// Each cell reads only its upper, left and upper-left neighbours, which are
				// already filled because rows and columns are visited in increasing order.
				min.min(
						d[r - 1][c] + del(s_r, t_c, s, r, t, c),
						d[r][c - 1] + ins(s_r, t_c, s, r, t, c),
						d[r - 1][c - 1] + subst,
						substOp);
				d[r][c] = min.val;
				ops[r][c] = min.idx;
			}
		}

		return new Matching(s, t, d, ops);
	}

	protected int subst(char s_r, char t_c, String s, int r, String t, int c) {
		return 1000;
	}

	protected int del(char s_r, char t_c, String s, int r, String t, int c) {
		return 1000;
	}

	protected int ins(char s_r, char t_c, String s, int r, String t, int c) {
		return 1000;
	}

	/**
	 * This equals dist divided by the longer length, e.g. dist 1.0 for "abc" and "ac" gives about
	 * 0.333; two empty strings give a non-finite result.
	 */
	public static double normalize(String a, String b, double dist) {
		final int maxLen = Math.max(a.length(), b.length());
		return dist * 100 / maxLen / 100;
	}

}
