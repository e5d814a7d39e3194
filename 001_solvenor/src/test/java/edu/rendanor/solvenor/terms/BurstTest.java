/*
 * Checks Burst, a two-state burst detector, directly on its rate and state computations, and
 * through its text and CSV exports. BurstManager reads those exports back. A helper writes the
 * input to burst.in and builds Burst with one fixed option list. One test traces hand-computed
 * costs as gamma rises. Another makes one term out of three rise and follows it through every
 * export. A third expects empty input to give no bursts.
 */
package edu.rendanor.solvenor.terms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import edu.rendanor.solvenor.time.Interval;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BurstTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs Burst as SolveNor's burst exports do. */
	private Burst burst(String in, int begin, int end) throws Exception {
		// TemporaryFolder.newFile throws if the file already exists, so each test may call this
		// helper only once.
		File f = tmp.newFile("burst.in");
		FileWriter w = new FileWriter(f);
		w.write(in);
		w.close();
		String out = new File(tmp.getRoot(), "burst.out").getPath();
		return new Burst(begin, end, new String[] { "-in", f.getPath(), "-out", out, "-bin",
				"-eps", "-rel", "2", "2", "1", "-trans", "1" });
	}

	@Test
	public void stateSequenceOfAHandCheckedSeries() throws Exception {
		Burst b = burst("", 2000, 2004);
		int[] d = { 10, 10, 10, 10, 10 };
		int[] r = { 1, 1, 6, 6, 1 };
		// p0 = 15/50 = 0.3, p1 = 0.6; each year of 6 saves 8.651 - 6.730 = 1.921 in state 1,
		// twice that (3.842) beats the move up (ln 5 = 1.609); a year of 1 costs 4.414 against 8.758
		double[] p = b.rates(r, d);
		assertArrayEquals(new double[] { .3, .6 }, p, 1e-9);
		assertArrayEquals(new int[] { 0, 0, 1, 1, 0 }, b.states(r, d, p));
		// gamma 2: the move up costs 3.219, still below 3.842
		b.gamma = 2;
		assertArrayEquals(new int[] { 0, 0, 1, 1, 0 }, b.states(r, d, p));
		b.gamma = 3; // 4.828 > 3.842
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0 }, b.states(r, d, p));
		// With no occurrence in any year there is no rate to fit, and rates returns null.
		assertNull(b.rates(new int[] { 0, 0 }, new int[] { 5, 5 }));
	}

	@Test
	public void risingTermIsReportedWithItsYears() throws Exception {
		// years 2000-2005; term 0 flat, term 1 rises sharply in 2003-2004, term 2 flat
		StringBuffer in = new StringBuffer();
		// Six years of counts for three terms. Only term 1 jumps, to 9 and 10 in years 3 and 4.
		int[][] r = { { 30, 30, 30, 30, 30, 30 }, { 1, 1, 1, 9, 10, 1 }, { 20, 20, 20, 20, 20, 20 } };
		for (int t = 0; t < 6; t++)
			in.append("# " + (2000 + t) + " " + (r[0][t] + r[1][t] + r[2][t]) + " " + t + "\n");
		for (int u = 0; u < 3; u++)
			for (int t = 0; t < 6; t++)
				in.append(t + " " + u + " " + r[u][t] + "\n");
		Burst b = burst(in.toString(), 2000, 2005);
		b.export(b.output_file_ptr);
		Vector<WordCount> list = new Vector<WordCount>();
		for (String w : new String[] { "citation", "burst-detection", "network" })
			list.add(new WordCount(w));
		String csv = new File(tmp.getRoot(), "burst.csv").getPath();
		b.exportCSV(csv, list);

		// Only term 1 bursts.
		assertEquals(1, b.getCount());
		List<String> out = Files.readAllLines(new File(b.output_file_ptr).toPath());
		assertEquals(1, out.size());
		assertEquals("  1 1:", out.get(0).substring(0, 6));
		// The burst covers slices 3 and 4, which are printed with their years: 2000 + 3 and 2000 +
		// 4.
		assertEquals(" (3 4) 2003-2004", out.get(0).substring(out.get(0).indexOf(" (")));
		List<String> rows = Files.readAllLines(new File(csv).toPath());
		assertEquals(2, rows.size());
		// The CSV has a header and one row, naming term 1 by its place in the word list.
		assertEquals("burst-detection", rows.get(1).split(",")[0]);

		BurstManager man = new BurstManager();
		man.setBurstMin(2000);
		man.setBurstMax(2005);
		// Asking for one more than the row's weight, the second CSV column, must filter the term
		// out.
		man.setBurstWeight(Double.parseDouble(rows.get(1).split(",")[1]) + 1);
		Burst.burstTermsReader(tmp.getRoot().getPath(), man);
		assertEquals(0, man.burstWords.size()); // below the weight asked for
		man.setBurstWeight(0);
		Burst.burstTermsReader(tmp.getRoot().getPath(), man);
		Interval years = (Interval) man.burstWords.get("burst-detection");
		assertEquals("2003-2004", years.toString());
		// The term is added only for a slice that overlaps its burst years. The entry then carries
		// the burst's first year, 2003.
		Vector crs = man.addBurstTerm(new Vector(), "burst-detection", new Interval(2000, 2002));
		assertEquals(0, crs.size()); // not bursting in that slice
		man.addBurstTerm(crs, "burst-detection", new Interval(2003, 2005));
		assertEquals(Arrays.asList("@PHRASEburst-detection, 2003, CW, VL, PG"), crs);
	}

	@Test
	public void emptyInputGivesNoBursts() throws Exception {
		Burst b = burst("", 2000, 2005);
		b.export(b.output_file_ptr);
		b.exportCSV(new File(tmp.getRoot(), "burst.csv").getPath(), new Vector<WordCount>());
		assertEquals(0, b.getCount());
		// Empty input leaves the output file with zero length.
		assertEquals(0, new File(b.output_file_ptr).length());
	}
}
