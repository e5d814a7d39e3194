/*
 * Checks two converters to WOS format. XML2WOSdom reads ISI XML, and PILOT2WOS reads PILOT text
 * exports. Each test writes its input into the temporary folder and reads back the WOS records
 * found there. The malformed-XML test expects no output file next to the input. The PILOT test
 * expects a record that lacks a year and an accession number to be left out.
 */
package edu.rendanor.solvenor.parsers;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

public class ConvertersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text as UTF-8 into the temporary folder and returns the file.
	 */
	private File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/**
	 * Reads the records in the whole temporary folder, where the input file also sits.
	 */
	private Vector<WOSRec> records() {
		return new WOSReader(tmp.getRoot().getPath()).getRecords();
	}

	@Test
	public void isiXmlBecomesWosRecords() throws Exception {
		File xml = write("data.xml", "<records><REC><item><ut>0001</ut><item_title>Science maps</item_title>"
				+ "<source_title>SCIENTOMETRICS</source_title><bib_issue year=\"2005\" vol=\"64\"/><bib_pages begin=\"351\"/>"
				+ "<authors><primaryauthor>Boyack, KW</primaryauthor><author>Klavans, R</author></authors>"
				+ "<keywords><keyword>science map</keyword><keyword>journals</keyword></keywords>"
				+ "<keywords_plus><keyword>CO-CITATION</keyword></keywords_plus><abstract><p>Maps.</p></abstract>"
				+ "<refs><ref year=\"1973\" volume=\"24\" page=\"265\" cited_author=\"SMALL H\" cited_work=\"J AM SOC INFORM SCI\"/></refs>"
				+ "</item></REC></records>");
		// The output name download2005.txt comes from the bib_issue year.
		new XML2WOSdom(xml.getPath());
		assertEquals(true, new File(tmp.getRoot(), "download2005.txt").exists());
		WOSRec r = records().get(0);
		assertEquals("0001", r.getUID());
		assertEquals("Boyack, KW", r.getFirstAuthor().toString());
		// Volume and page come from the vol and begin attributes, and the summary from the
		// abstract's paragraph text.
		assertEquals("Science maps|SCIENTOMETRICS|64|351|Maps.", r.getTitle() + "|" + r.getSource() + "|" + r.getVL() + "|" + r.getPG() + "|" + r.getSummary());
		assertEquals("[science map, journals]", r.getKeywordDE().toString());
		assertEquals("[CO-CITATION]", r.getKeywordID().toString());
		CitedRef c = r.getCitedRefs().get(0);
		// Each attribute of a ref element maps to one CitedRef field.
		assertEquals("SMALL H|1973|J AM SOC INFORM SCI|24|265", c.getAuthorName() + "|" + c.getYear() + "|" + c.getSource() + "|" + c.getVolume() + "|" + c.getPage());
	}

	@Test
	public void malformedXmlWritesNothing() throws Exception {
		new XML2WOSdom(write("data.xml", "<records><REC><item_title>open").getPath());
		// Only the input file remains, so the parse error left no output file.
		assertEquals(1, tmp.getRoot().list().length);
	}

	@Test
	public void pilotRecordsBecomeWosRecords() throws Exception {
		// Record 1 has a TI line continued on an indented line. Record 2 has no PY or AN line.
		write("PILOT1.txt", "Record 1 of 2\nTI: Stress in veterans\n    of two wars\nAU: Smith, John A; Doe, Jane\n"
				+ "AF: Boston Univ, Boston, MA 02118 USA\nSO: Journal of Traumatic Stress, vol. 17, no. 2, pp. 123-130, 2004\n"
				+ "PY: 2004\nAB: Symptoms.\nDE: *Posttraumatic Stress Disorder; Veterans\nAN: 26001\n"
				+ "Record 2 of 2\nTI: Undated\nAU: Roe, R\n");
		new PILOT2WOS(tmp.getRoot());
		Vector<WOSRec> rs = records();
		// The undated second record is not converted.
		assertEquals(1, rs.size());
		WOSRec r = rs.get(0);
		// The identifier is the AN value with a PILOTS prefix.
		assertEquals("PILOTS:26001", r.getUID());
		assertEquals("Stress in veterans of two wars", r.getTitle());
		// "Smith, John A" is reduced to initials, "JA".
		assertEquals("Smith, JA", r.getFirstAuthor().toString());
		assertEquals("Doe", r.getAuthors().get(1).getLastname());
		// The source is the upper-cased text before "vol.". The volume comes from "vol. 17" and
		// the page is the first of "pp. 123-130".
		assertEquals("JOURNAL OF TRAUMATIC STRESS|17|123|2004", r.getSource() + "|" + r.getVL() + "|" + r.getPG() + "|" + r.getPDate().getYear());
		// The leading asterisk on a descriptor is removed.
		assertEquals("[Posttraumatic Stress Disorder, Veterans]", r.getKeywordDE().toString());
		assertEquals("Boston Univ, Boston, MA 02118 USA", r.getC1());
	}
}
