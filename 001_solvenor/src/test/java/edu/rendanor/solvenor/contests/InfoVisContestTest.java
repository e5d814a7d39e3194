/*
 * Writes an XML file of two articles into a temporary folder and checks that InfoVisContest turns
 * it into WOS-format records that WOSReader can read back from the same folder. The second article
 * is checked field by field. Its reference to a1, an article in the file, becomes one
 * cited-reference string. Its reference to a9, which is not in the file, produces no cited
 * reference.
 */
package edu.rendanor.solvenor.contests;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

public class InfoVisContestTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void articlesBecomeRecordsCitingEachOther() throws Exception {
		File xml = new File(tmp.getRoot(), "infovis.xml");
		Files.write(xml.toPath(), ("<articles><article id=\"a1\"><title>Treemaps</title><year>1991</year>"
				+ "<conference>IEEE Visualization</conference><pages>284-291</pages><authors><author>Johnson, Brian</author></authors>"
				+ "</article><article id=\"a2\"><title>Ordered treemaps</title><year>2001</year><conference>IEEE InfoVis</conference>"
				+ "<authors><author>Shneiderman, Ben</author><author>Wattenberg, Martin</author></authors><abstract>Order.</abstract>"
				+ "<keywords><keyword>treemap</keyword><keyword>layout</keyword></keywords>"
				+ "<references><reference>a1</reference><reference>a9</reference></references></article></articles>").getBytes(StandardCharsets.UTF_8));
		// The constructor alone does the conversion; the test uses no return value and calls no
		// other method before reading the folder.
		new InfoVisContest(xml);
		Vector<WOSRec> rs = new WOSReader(tmp.getRoot().getPath()).getRecords();
		assertEquals(2, rs.size());
		// The assertions expect article a2 at index 1, after a1.
		WOSRec r = rs.get(1);
		assertEquals("INFOVIS:a2|Ordered treemaps|IEEE INFOVIS|2001|Order.", r.getUID() + "|" + r.getTitle() + "|" + r.getSource() + "|"
				+ r.getPDate().getYear() + "|" + r.getSummary());
		// "Wattenberg, Martin" is expected to come back with its given name cut to the initial M.
		assertEquals("Wattenberg, M", r.getAuthors().get(1).toString());
		assertEquals("[treemap, layout]", r.getKeywordDE().toString());
		assertEquals(1, r.getCitedRefs().size());
		// The cited reference is built from a1's first author, its year, its conference in upper
		// case, an empty volume and the first page of "284-291".
		assertEquals("JOHNSON B, 1991, IEEE VISUALIZATION, V, P284", r.getCitedRefs().get(0).getRef());
	}
}
