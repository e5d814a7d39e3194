/*
 * Writes one DialogWeb export named DialogWeb1.txt and checks that DialogWeb converts the folder
 * into a WOS file named after the record's publication year. The assertions cover the identifier
 * taken from the accession number, a title continued on an indented line, the author list split on
 * semicolons, and the journal line split into source, volume and page. They also cover the keyword
 * lists and the reordering of cited references.
 */
package edu.rendanor.solvenor.data.dialogweb;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

public class DialogWebTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void dialogWebRecordBecomesWosRecord() throws Exception {
		Files.write(new File(tmp.getRoot(), "DialogWeb1.txt").toPath(), ("1/9/1\nDIALOG(R)File 34:SciSearch(R)\n\n"
				+ "13548220   Genuine Article#: 912AB   Number of References: 2\nTitle: Co-citation analysis of a\n   specialty\n"
				+ "Author(s): Small HG; Griffith BC (REPRINT)\nCorporate Source: ISI, Philadelphia, PA 19104 USA\n"
				+ "Journal: SCIENCE STUDIES, 1974, V4, N1 (JAN), P17-40\nLanguage: English   Document Type: ARTICLE\n"
				+ "Abstract: Clusters.\nDescriptors--Author Keywords: co-citation; clusters\nIdentifiers--KeyWord Plus(R): SCIENCE\n"
				+ "Cited References:\n  PRICE DJD, 1965, V149, P510, SCIENCE\n  GARFIELD E, 1955, V122, P108, SCIENCE\n").getBytes(StandardCharsets.UTF_8));
		new DialogWeb(tmp.getRoot());
		// The output name download1974.txt carries the year 1974 from the Journal line.
		WOSRec r = new WOSReader(new File(tmp.getRoot(), "download1974.txt").getPath()).getRecords().get(0);
		assertEquals("DIALOG:13548220", r.getUID());
		// The title's indented second line is joined to the first with one space.
		assertEquals("Co-citation analysis of a specialty", r.getTitle());
		// "Small HG" becomes last name and initials separated by a comma. The trailing "(REPRINT)"
		// on the next author does not show in the result.
		assertEquals("Small, HG", r.getFirstAuthor().toString());
		assertEquals("Griffith, BC", r.getAuthors().get(1).toString());
		assertEquals("SCIENCE STUDIES|4|17", r.getSource() + "|" + r.getVL() + "|" + r.getPG());
		assertEquals("[co-citation, clusters]|[SCIENCE]", r.getKeywordDE() + "|" + r.getKeywordID());
		// The source moves before volume and page: "PRICE DJD, 1965, V149, P510, SCIENCE" is read
		// back as "PRICE DJD, 1965, SCIENCE, V149, P510".
		assertEquals("PRICE DJD, 1965, SCIENCE, V149, P510", r.getCitedRefs().get(0).getRef());
		assertEquals(2, r.getCitedRefs().size());
	}
}
