/*
 * Builds two time-slice citation networks that share node B, merges them and applies a threshold.
 * It then stores the result in a SliceImage, writes it with Java serialization and reads it back.
 * The checks show that the top articles, the intervals, the pruned matrix and the slice in which
 * each link first appears all survive the round trip.
 */
package edu.rendanor.solvenor.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.CitationNetworks;
import edu.rendanor.solvenor.time.Interval;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SliceImageTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Makes an article with the given key and year; every other field is fixed.
	 */
	private static Article article(String key, int py) {
		return new Article(0, py, 1, key, "A", "T", "S", "1", "1");
	}

	@Test
	public void mergedSlicesSavedAndReadBack() throws Exception {
		Article a = article("A", 2000), b = article("B", 2001), c = article("C", 2002);
		CitationNetwork s0 = new CitationNetwork(new float[][] { { 0, .3f }, { .3f, 0 } },
				new Vector<String>(Arrays.asList("A", "B")), new Article[] { a, b });
		CitationNetwork s1 = new CitationNetwork(new float[][] { { 0, .5f }, { .5f, 0 } },
				new Vector<String>(Arrays.asList("B", "C")), new Article[] { b, c });
		CitationNetworks networks = new CitationNetworks(new CitationNetwork[] { s0, s1 });
		// The merged nodes are the union in first-seen order, A, B, C, with two links: A-B from
		// slice 0 and B-C from slice 1.
		networks.mergeNetworks(true);
		assertEquals(Arrays.asList("A", "B", "C"), networks.getMergedNodes());
		assertEquals(2, networks.getMergedLinks().size());
		// The 0.4 threshold drops A-B, whose weight is 0.3, and keeps B-C, whose weight is 0.5.
		CitationNetwork merged = networks.getMergedCitationNetwork(.4f); // A-B (0.3) goes
		Article[] tops = networks.getMergedArticles(null);
		Vector<Interval> intervals = new Vector<Interval>(Arrays.asList(new Interval(2000, 2001),
				new Interval(2002, 2003)));

		SliceImage image = new SliceImage(null, 0, false, true, 1f, 2, intervals, 3, merged,
				Article.getTCs(tops), .4f, tops, networks.getTimed());
		File f = tmp.newFile("merged3.slice");
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
		out.writeObject(image);
		out.close();
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
		SliceImage back = (SliceImage) in.readObject();
		in.close();

		assertEquals("C", back.merged_tops[2].getKey());
		assertEquals(2003, ((Interval) back.intervals.lastElement()).getEnd());
		// Row B, index 1, keeps 0.5 toward C, index 2. Row A is all zero because its only link was
		// dropped.
		assertArrayEquals(new float[] { 0, 0, .5f }, back.getNet().getMat()[1], 0f);
		assertArrayEquals(new float[] { 0, 0, 0 }, back.getNet().getMat()[0], 0f);
		// timed holds, for each pair of nodes, the index of the slice in which their link first
		// appears.
		assertEquals(1, back.timed[1][2]); // B-C first appears in slice 1
	}
}
