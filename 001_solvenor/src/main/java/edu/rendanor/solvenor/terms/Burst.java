package edu.rendanor.solvenor.terms;

import edu.rendanor.solvenor.time.Interval;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Burst detection over yearly counts after Kleinberg's automaton for batched arrivals. In year t
 * an item (term or article, by its uid) has r[t] of all d[t] arrivals. State 0 expects the rate
 * p0 = sum r / sum d, state i the rate p0 * s^i; a year costs -ln(p^r (1-p)^(d-r)) in a state,
 * moving up i states costs i * gamma * ln(years), moving down is free. The cheapest state
 * sequence is found by dynamic programming; a burst is a run of years in states at or above the
 * burst level, weighed by what its states save over state 0.
 * <p>
 * Parameters: -in file (lines "# year total index" giving d, then "index uid count" giving r),
 * -out file, -bin (arrivals come in yearly batches: the only form read), -eps (rates that would
 * reach 1 are held just below it; without it such states are left out), -rel s states level
 * (rate ratio between states, number of states, lowest burst state), -trans gamma.
 */
public class Burst {
	String input_file_ptr;
	public String output_file_ptr;
	boolean eps;
	double s = 2, gamma = 1;
	int states = 2, level = 1;
	/**
	 * The first and last year; index t of d and r stands for year begin + t.
	 */
	int begin, end;

	/**
	 * d[t] holds all arrivals in year begin + t, taken from the "# year total index" lines.
	 */
	int[] d;
	/**
	 * uid -> r, that item's counts by year index. Being a TreeMap, it has items checked, and
	 * bursts listed, in uid order.
	 */
	Map<Integer, int[]> counts = new TreeMap<Integer, int[]>();
	/** The bursts found: uid, level, start index, end index, weight. */
	Vector<double[]> bursts = new Vector<double[]>();

	public Burst(int begin, int end, String[] parameters) {
		this.begin = begin;
		this.end = end;
		// An option's values follow it; an option missing its values throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < parameters.length; i++) {
			String p = parameters[i];
			if (p.equals("-in"))
				input_file_ptr = parameters[++i];
			else if (p.equals("-out"))
				output_file_ptr = parameters[++i];
			else if (p.equals("-eps"))
				eps = true;
			else if (p.equals("-rel")) {
				s = Double.parseDouble(parameters[++i]);
				states = Integer.parseInt(parameters[++i]);
				level = Integer.parseInt(parameters[++i]);
			} else if (p.equals("-trans"))
				gamma = Double.parseDouble(parameters[++i]);
		}
		// After a read error nothing is detected and bursts stays empty.
		try {
			read();
		} catch (IOException e) {
			System.err.println("Burst: " + e.getMessage());
			return;
		}
		for (Map.Entry<Integer, int[]> e : counts.entrySet())
			detect(e.getKey(), e.getValue());
	}

	private void read() throws IOException {
		// One slot a year; every index in the file must lie in 0 to end - begin.
		d = new int[end - begin + 1];
		BufferedReader br = new BufferedReader(new FileReader(input_file_ptr));
		String line;
		while ((line = br.readLine()) != null) {
			String[] col = line.trim().split("\\s+");
			// Only the index column places a total; the year column is not read.
			if (col[0].equals("#") && col.length == 4)
				d[Integer.parseInt(col[3])] = Integer.parseInt(col[2]);
			else if (col.length == 3) {
				int uid = Integer.parseInt(col[1]);
				int[] r = counts.get(uid);
				if (r == null)
					counts.put(uid, r = new int[d.length]);
				// Repeated lines for the same index and uid add up.
				r[Integer.parseInt(col[0])] += Integer.parseInt(col[2]);
			}
		}
		br.close();
	}

	/** The rate of each state that is used; null when no state rises above p0. */
	double[] rates(int[] r, int[] d) {
		double R = 0, D = 0;
		for (int t = 0; t < r.length; t++) {
			R += r[t];
			D += d[t];
		}
		// An item with no arrivals, or a year range with no totals, gets no rates.
		if (R == 0 || D == 0)
			return null;
		Vector<Double> p = new Vector<Double>();
		for (int i = 0; i < states; i++) {
			// Example: R 6, D 100 and s 2 give 0.06, 0.12, 0.24 and so on.
			double rate = R / D * Math.pow(s, i);
			// cost takes ln(1 - p), which is infinite at p = 1. With eps the first such rate is
			// held at 1 - 1e-6; a later state would repeat it, so the list stops there.
			if (rate >= 1) {
				if (!eps || p.isEmpty() || 1 - 1e-6 <= p.lastElement())
					break;
				rate = 1 - 1e-6;
			}
			p.add(rate);
		}
		// Detection needs state 0 and at least one state above it.
		if (p.size() < 2)
			return null;
		double[] rates = new double[p.size()];
		for (int i = 0; i < rates.length; i++)
			rates[i] = p.elementAt(i);
		return rates;
	}

	static double cost(double p, int r, int d) {
		// The binomial coefficient is left out, as it is the same in every state. Example: p 0.5,
		// r 1, d 2 gives 2 ln 2 ≈ 1.386.
		return -(r * Math.log(p) + (d - r) * Math.log(1 - p));
	}

	/** The cheapest state of each year, from state 0 before the first year. */
	int[] states(int[] r, int[] d, double[] p) {
		int n = r.length, k = p.length;
		// A span below two years counts as two. Example: gamma 1 over 10 years gives ln 10 ≈ 2.303
		// for each step up.
		double up = gamma * Math.log(Math.max(2, n));
		double[] c = new double[k];
		for (int i = 1; i < k; i++)
			c[i] = i * up;
		int[][] from = new int[n][k];
		for (int t = 0; t < n; t++) {
			double[] next = new double[k];
			for (int j = 0; j < k; j++) {
				next[j] = Double.MAX_VALUE;
				for (int i = 0; i < k; i++) {
					// Moving down costs nothing.
					double v = c[i] + (j > i ? (j - i) * up : 0);
					if (v < next[j]) {
						next[j] = v;
						// On ties the lowest earlier state is kept, as only a strictly smaller
						// cost replaces it.
						from[t][j] = i;
					}
				}
				// Year t's own cost is added after the cheapest predecessor is chosen.
				next[j] += cost(p[j], r[t], d[t]);
			}
			c = next;
		}
		int[] q = new int[n];
		// The last year's state is the cheapest one, the lowest on ties; from then leads back year
		// by year.
		int best = 0;
		for (int j = 1; j < k; j++)
			if (c[j] < c[best])
				best = j;
		for (int t = n - 1; t >= 0; t--) {
			q[t] = best;
			best = from[t][best];
		}
		return q;
	}

	private void detect(int uid, int[] r) {
		double[] p = rates(r, d);
		if (p == null)
			return;
		int[] q = states(r, d, p);
		for (int t = 0; t < q.length; t++) {
			if (q[t] < level)
				continue;
			// A burst is a maximal run of years at or above level; top is its highest state.
			int t1 = t, top = 0;
			double weight = 0;
			for (; t < q.length && q[t] >= level; t++) {
				top = Math.max(top, q[t]);
				// The weight is what the run's states save over state 0. A single year may add a
				// negative amount.
				weight += cost(p[0], r[t], d[t]) - cost(p[q[t]], r[t], d[t]);
			}
			// The run ends at t - 1, since t stops at the first year below level. The outer t++
			// then skips that year.
			bursts.add(new double[] { uid, top, t1, t - 1, weight });
		}
	}

	/** Writes a line a burst: "  uid level: weight (start end) beginYear-endYear". */
	public void export(String file) throws IOException {
		// Example: uid 7, top 1, weight 3.2, indices 2 to 4 and begin 2000 give "  7 1: 3.2000 (2
		// 4) 2002-2004".
		PrintWriter pw = new PrintWriter(new FileWriter(file));
		for (double[] b : bursts)
			pw.println(String.format(Locale.US, "  %d %d: %.4f (%d %d) %d-%d", (int) b[0],
					(int) b[1], b[4], (int) b[2], (int) b[3], begin + (int) b[2], begin
							+ (int) b[3]));
		pw.close();
	}

	/** Writes term,weight,begin,end for each burst; the terms are the list by uid. */
	public void exportCSV(String file, Vector<WordCount> list) throws IOException {
		PrintWriter pw = new PrintWriter(new FileWriter(file));
		pw.println("Term,Weight,Begin,End");
		// The uid is used as a position in list, so list must have an entry at every uid.
		for (double[] b : bursts)
			pw.println(String.format(Locale.US, "%s,%.4f,%d,%d", list.elementAt((int) b[0])
					.getWord(), b[4], begin + (int) b[2], begin + (int) b[3]));
		pw.close();
	}

	/** The number of items with a burst. */
	public int getCount() {
		int count = 0;
		// Counts changes of uid; an item's bursts are added one after another, so each item counts
		// once.
		for (int i = 0; i < bursts.size(); i++)
			if (i == 0 || bursts.elementAt(i)[0] != bursts.elementAt(i - 1)[0])
				count++;
		return count;
	}

	/**
	 * Puts into the manager's burst words each term of homePath/burst.csv whose weight reaches
	 * the manager's and whose burst meets its years, with the years of its first such burst.
	 */
	public static void burstTermsReader(String homePath, BurstManager burstMan) {
		// A map is made only when the manager has none; terms already in it stay.
		if (burstMan.burstWords == null)
			burstMan.burstWords = new TreeMap();
		File f = new File(homePath, "burst.csv");
		if (!f.exists())
			return;
		try {
			BufferedReader br = new BufferedReader(new FileReader(f));
			String line = br.readLine(); // the header
			while ((line = br.readLine()) != null) {
				String[] col = line.split(",");
				// Only four-column lines are read; a term holding a comma splits into more columns
				// and is skipped.
				if (col.length != 4)
					continue;
				int b = Integer.parseInt(col[2]), e = Integer.parseInt(col[3]);
				// Burst [b, e] meets [min, max] when e >= min and b <= max. The first qualifying
				// line of a term wins.
				if (Double.parseDouble(col[1]) >= burstMan.getBurstWeight()
						&& e >= burstMan.getBurstMin() && b <= burstMan.getBurstMax()
						&& !burstMan.burstWords.containsKey(col[0]))
					burstMan.burstWords.put(col[0], new Interval(b, e));
			}
			br.close();
		} catch (IOException e) {
			System.err.println("Burst: " + e.getMessage());
		}
	}
}
