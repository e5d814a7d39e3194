/*
 * Checks WOSReader on a folder holding one download file of three records and an unrelated
 * notes.txt. The test covers continuation lines, keyword splitting, publication dates and cited
 * references. The record without a PY year is skipped, and the count of two shows notes.txt adds
 * no records.
 */
package solvenor.io.data.wos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WOSReaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Lines indented by three spaces continue the field above them. This gives two authors, a
	 * title joined with a single space, and two cited references. The middle record has no PY
	 * line.
	 */
	static final String RECORDS = "FN ISI Export Format\nPT J\nAU Chen, C\n   Hu, Z\nTI Visualizing a\n   field\nSO J AM SOC INF SCI TEC\n"
			+ "DE citation analysis; co-citation\nAB Networks.\nC1 Drexel Univ, Philadelphia, PA 19104 USA\n"
			+ "CR SMALL H, 1973, J AM SOC INFORM SCI, V24, P265\n   GARFIELD E, 1955, SCIENCE, V122, P108, DOI 10.1126/x\n"
			+ "NR 2\nTC 12\nPD APR 6\nPY 2004\nVL 55\nBP 303\nUT ISI:1\nER\n\n"
			+ "PT J\nAU Doe, J\nTI No year\nSO J DOC\nNR 0\nUT ISI:2\nER\n\n"
			+ "PT J\nAU Boyack, KW\nTI Mapping science\nSO SCIENTOMETRICS\nNR 0\nPY 2005\nUT ISI:3\nER\nEF\n";

	@Test
	public void readsTwoRecordsAndSkipsTheOneWithoutYear() throws Exception {
		Files.write(new File(tmp.getRoot(), "download2004.txt").toPath(), RECORDS.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(tmp.getRoot(), "notes.txt").toPath(), "PT J\nPY 1999\nER\n".getBytes(StandardCharsets.UTF_8));
		Vector<WOSRec> rs = new WOSReader(tmp.getRoot().getPath()).getRecords();
		assertEquals(2, rs.size());
		WOSRec r = rs.get(0);
		assertEquals("ISI:1", r.getUID());
		// The first author prints as last name, comma, initials, as written in the file.
		assertEquals("Chen, C", r.getFirstAuthor().toString());
		assertEquals("Hu", r.getAuthors().get(1).getLastname());
		assertEquals("Visualizing a field", r.getTitle());
		// DE keywords are split at "; ".
		assertEquals("[citation analysis, co-citation]", r.getKeywordDE().toString());
		assertEquals(12, r.getTC());
		assertEquals("303", r.getPG());
		// PD "APR 6" yields month 4 and day 6.
		assertEquals(4, r.getPDate().getMonthInt());
		assertEquals(6, r.getPDate().getDateInt());
		CitedRef c = r.getCitedRefs().get(1);
		// The reference's fields split at ", ", the V and P prefixes are dropped, and the DOI
		// value becomes the bib code.
		assertEquals("GARFIELD E|1955|SCIENCE|122|108|10.1126/x", c.getAuthorName() + "|" + c.getYear() + "|"
				+ c.getSource() + "|" + c.getVolume() + "|" + c.getPage() + "|" + c.getBibCode());
		// The first reference has no DOI part, so its bib code is null.
		assertNull(r.getCitedRefs().get(0).getBibCode());
		// The second record returned is the third in the file, because the middle one was skipped.
		assertEquals("ISI:3", rs.get(1).getUID());
		assertEquals(2005, rs.get(1).getPDate().getYearInt());
	}
}
