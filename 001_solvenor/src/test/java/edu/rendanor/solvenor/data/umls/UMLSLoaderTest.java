/*
 * Runs UMLSLoader on its default input file, writing into the temporary folder, and reads the
 * records it writes to its outDir. The flag decides whether the focal concept, Hypertension here,
 * is put at the head of each record's descriptor list or left out.
 */
package edu.rendanor.solvenor.data.umls;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

public class UMLSLoaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each call builds a new loader, so a test can compare output with and without the focal
	 * concept in one run.
	 */
	private Vector<WOSRec> load(boolean withFocal) {
		UMLSLoader l = new UMLSLoader(UMLSLoader.DEFAULT_FILE, withFocal, tmp.getRoot());
		return new WOSReader(l.outDir.getPath()).getRecords();
	}

	@Test
	public void conceptsBecomeDescriptorsWithOrWithoutTheFocalOne() {
		Vector<WOSRec> rs = load(true);
		// The default file yields four records, the first with PubMed identifier 10001.
		assertEquals(4, rs.size());
		assertEquals("PubMed:10001", rs.get(0).getUID());
		assertEquals("[Hypertension, Sodium, Dietary, Blood Pressure]", rs.get(0).getKeywordDE().toString());
		assertEquals("[Sodium, Dietary, Blood Pressure]", load(false).get(0).getKeywordDE().toString());
	}
}
