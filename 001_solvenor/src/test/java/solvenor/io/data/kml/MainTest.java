/*
 * Writes two records to a download file and checks the KML that new Main(folder) writes to its kml
 * file. Each country gets a placemark counting its records, and each pair of countries sharing a
 * record gets a placemark counting coauthored records.
 */
package solvenor.io.data.kml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void countriesOfARecordAreLinked() throws Exception {
		// The first record has addresses in two countries and the second in one, so USA counts 2
		// records and the country pair counts 1.
		Files.write(new File(tmp.getRoot(), "download2004.txt").toPath(), ("PT J\nTI A\nSO B\n"
				+ "C1 Drexel Univ, Philadelphia, PA 19104 USA; Dalian Univ Technol, Dalian 116024, Peoples R China\nNR 0\nPY 2004\nER\n"
				+ "PT J\nTI C\nSO D\nC1 Sandia Natl Labs, Albuquerque, NM 87185 USA\nNR 0\nPY 2004\nER\n").getBytes(StandardCharsets.UTF_8));
		String kml = new String(Files.readAllBytes(new Main(tmp.getRoot()).kml.toPath()), StandardCharsets.UTF_8);
		assertTrue(kml.contains("<name>USA</name><description>2 records</description>"));
		assertTrue(kml.contains("<name>Peoples R China - USA</name><description>1 coauthored records</description>"));
		// Three placemarks result: the two countries plus the one pair.
		assertEquals(3, kml.split("<Placemark>").length - 1);
	}
}
