/*
 * Checks that YahooMap.createAJAXMapHTML writes yahoomap.html into the given folder. The page must
 * be centred at the given point and zoom, and must hold a marker only for affiliations it can
 * place.
 */
package edu.rendanor.solvenor.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.rendanor.solvenor.data.isi.Affiliation;

public class YahooMapTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pageHasAMarkerForEachLocatedAffiliation() throws Exception {
		Vector<Affiliation> affs = new Vector<Affiliation>();
		affs.add(new Affiliation("Univ Sheffield, Sheffield S10 2TN, S Yorkshire, England"));
		affs.add(new Affiliation("Nowhere Inst, Atlantis"));
		// The arguments are the affiliations, a 600 by 400 size, centre 0, 0, zoom 16 and the
		// output folder.
		YahooMap.createAJAXMapHTML(affs, 600, 400, 0, 0, 16, tmp.getRoot().getPath());
		String html = new String(Files.readAllBytes(new File(tmp.getRoot(), "yahoomap.html").toPath()), "UTF-8");
		assertTrue(html.contains("map.drawZoomAndCenter(new YGeoPoint(0.0, 0.0), 16);"));
		assertTrue(html.contains("new YMarker(new YGeoPoint(52.4, -1.5));\nm1.addAutoExpand('Univ Sheffield, England');"));
		// Splitting on the marker text gives one more piece than there are markers, so exactly one
		// marker means the second affiliation was left out.
		assertEquals(1, html.split("new YMarker").length - 1);
	}
}
