package solvenor.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EntropyTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// 2001: a 2, b 2; 2003: a 1, b 3; no rows for 2002
	private Entropy run() throws Exception {
		File csv = tmp.newFile("terms.csv");
		// The quoted "a" reads as a, so a counts 2 in 2001 and 1 in 2003, and b counts 2 and 3.
		Files.write(csv.toPath(), "2001,2,a\n2001,2,b\n2003,1,\"a\"\n2003,3,b\n".getBytes(StandardCharsets.UTF_8));
		return new Entropy(csv);
	}

	private List<String> lines(String name) throws Exception {
		return Files.readAllLines(new File(tmp.getRoot(), name).toPath());
	}

	@Test
	public void writesNetworkAndTermFilesBesideTheCsv() throws Exception {
		run();
		String gml = new String(Files.readAllBytes(new File(tmp.getRoot(), "KL-net.gml").toPath()), StandardCharsets.UTF_8);
		assertTrue(gml.contains("<data key=\"name\">2003</data>"));
		assertEquals(4, gml.split("<edge ").length - 1); // every ordered pair of the two years
		// an edge's year is its target's calendar year
		assertTrue(gml.contains("<data key=\"year\">2003</data>\n</edge>"));
		// a year without rows still has its column, so the columns match the header
		assertEquals("TERM, Entropy, 2001,2002,2003,Subtotal", lines("term-entropy.csv").get(0));
		// The row for a holds its entropy, its counts for 2001 to 2003, and the subtotal 3.0.
		assertTrue(lines("term-entropy.csv").get(1).endsWith(",2,0,1,3.0"));
		// One header line plus one line for each of the two terms.
		assertEquals(3, lines("relative-term-entropy.csv").size());
	}

	@Test
	public void entropyAndRelativeEntropyInBits() throws Exception {
		Entropy e = run();
		// The counts (2,2) give 1 bit; (1,3) gives 0.5 + 0.311 = 0.811 bits.
		assertEquals(1.0f, e.computeEntropy(2001), 1e-6);
		assertEquals(0.8112781f, e.computeEntropy(2003), 1e-6);
		// KL of (1/2, 1/2) from (1/4, 3/4), 0.2075 unsmoothed
		assertEquals(0.2074947f, e.computeRelativeEntropy(2001, 2003), 1e-5); // smoothed by 0.0001 a count
		// A year compared with itself gives zero.
		assertEquals(0f, e.computeRelativeEntropy(2003, 2003), 1e-6);
		// term entropy of a (2/3, 1/3) and its KL from the year totals (1/2, 1/2)
		assertEquals(0.9182958f, Float.parseFloat(lines("term-entropy.csv").get(1).split(",")[1]), 1e-5);
		assertEquals(0.0817042f, Float.parseFloat(lines("relative-term-entropy.csv").get(1).split(",")[1]), 1e-5);
		// For b, (2/5, 3/5) from (1/2, 1/2) gives 0.4*log2(0.8) + 0.6*log2(1.2), about 0.0290.
		assertEquals(0.0290494f, Float.parseFloat(lines("relative-term-entropy.csv").get(2).split(",")[1]), 1e-5);
	}
}
