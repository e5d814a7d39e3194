/*
 * Builds WordCount objects for the two-word sequences of three titles and serializes them as a
 * Vector into word.list. It then opens WordList on that file on the Swing thread and checks the
 * table: one row per term, and columns for the term, its total count and one column per year. The
 * test is skipped without a display.
 */
package edu.rendanor.solvenor.terms;

import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WordListTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void bigramsOfTitlesShown() throws Exception {
		Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		// bigrams of three titles, joined with '-' as burst detection saves them in word.list
		String[][] titles = { { "2001", "citation network analysis" },
				{ "2002", "citation network growth" }, { "2002", "burst detection" } };
		// The TreeMap keeps bigrams in alphabetical order, which fixes the order of the saved
		// Vector and of the table rows.
		TreeMap<String, WordCount> map = new TreeMap<String, WordCount>();
		for (String[] t : titles) {
			String[] w = t[1].split(" ");
			for (int i = 0; i + 1 < w.length; i++) {
				String bigram = w[i] + "-" + w[i + 1];
				if (!map.containsKey(bigram))
					map.put(bigram, new WordCount(bigram));
				// Each occurrence adds 1 under the title's year. "citation-network" thus counts
				// once in 2001 and once in 2002.
				map.get(bigram).add(t[0], 1);
			}
		}
		final File f = tmp.newFile("word.list");
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
		out.writeObject(new Vector<WordCount>(map.values()));
		out.close();

		// A one-element array carries the window out of the anonymous Runnable, which can only
		// capture final locals.
		final WordList[] list = new WordList[1];
		// WordList is a Swing window, so it is built on the event thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				list[0] = new WordList(f);
			}
		});
		WordList w = list[0];
		assertEquals(4, w.table.getRowCount()); // burst-detection, citation-network, network-analysis, network-growth
		assertEquals(4, w.table.getColumnCount()); // Term, Count, 2001, 2002
		assertEquals("citation-network", w.table.getValueAt(1, 0));
		// Row 1 is citation-network, after burst-detection. Its total is 2, and column 3, for
		// 2002, holds the string "1".
		assertEquals(2, w.table.getValueAt(1, 1));
		assertEquals("1", w.table.getValueAt(1, 3));
		w.dispose();
	}
}
