/*
 * Checks C1Parser and Affiliation on WOS C1 address strings. The shared C1 string holds a
 * bracketed author list and three addresses, two of them at the same institution. The first test
 * expects each institution and country once, in order of first appearance. The second expects
 * exportKML to write one placemark for each affiliation that is located and none for one that is
 * not.
 */
package edu.rendanor.solvenor.data.isi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AffiliationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Addresses are separated by "; ". The first and third share institution and country, which
	 * makes the duplicate case.
	 */
	static final String C1 = "[Chen, C; Hu, Z] Drexel Univ, Coll Informat Sci, Philadelphia, PA 19104 USA; "
			+ "Univ Sheffield, Sheffield S10 2TN, S Yorkshire, England; Drexel Univ, Dept Math, Philadelphia, PA 19104 USA.";

	@Test
	public void c1GivesEachInstitutionAndCountryOnce() {
		C1Parser p = new C1Parser(C1);
		assertEquals("[Drexel Univ, Univ Sheffield]", p.getInstitutionsNames().toString());
		assertEquals("[USA, England]", p.getCountryNames().toString());
	}

	@Test
	public void kmlHasAPlacemarkForEachLocatedAffiliation() throws Exception {
		Vector<Affiliation> affs = new Vector<Affiliation>();
		affs.add(new Affiliation(C1));
		affs.add(new Affiliation("Univ Atlantis, Atlantis City, Atlantis"));
		// An address with no known place is not located and should add no placemark.
		assertFalse(affs.get(1).isLocated());
		// the gazetteer lacks Nigeria: institution and country come from the next address
		affs.add(new Affiliation("Univ Lagos, Dept Phys, Lagos, Nigeria; Uppsala Univ, Dept Phys, Uppsala, Sweden"));
		String kml = new String(Files.readAllBytes(Affiliation.exportKML(tmp.getRoot().getPath(), affs).toPath()), "UTF-8");
		// Splitting on the tag gives one more piece than there are tags, so two placemarks: one
		// for C1 and one for the Lagos and Uppsala address.
		assertEquals(2, kml.split("<Placemark>").length - 1);
		assertTrue(kml.contains("<name>Uppsala Univ</name><description>Sweden</description>"));
		// KML coordinates are written as longitude, latitude and altitude, separated by commas.
		assertTrue(kml.contains("<name>Drexel Univ</name><description>USA</description><Point><coordinates>-98.6,39.8,0"));
	}
}
