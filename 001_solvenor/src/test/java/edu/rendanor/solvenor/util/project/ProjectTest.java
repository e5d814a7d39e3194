/*
 * Points user.dir at the temporary folder before each test and restores it afterwards, so the
 * project list and its files are read and written there. The test creates a project through one
 * GUI and saves its parameters as a Signature. A second GUI then finds that project as current and
 * restores the same years, slice length and fccv values. Finally the project is deleted, which
 * removes its entry but leaves its folders.
 */
package edu.rendanor.solvenor.util.project;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.rendanor.solvenor.gui.GUI;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	String userDir;

	@Before
	public void workIn() {
		// The old value is kept so that back() can restore it for later tests.
		userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", tmp.getRoot().getPath());
	}

	@After
	public void back() {
		System.setProperty("user.dir", userDir);
	}

	@Test
	public void projectCreatedSavedReadBackAndDeleted() throws Exception {
		GUI gui = new GUI();
		assertFalse(gui.isResetRequested()); // no run to end yet
		File home = new File(tmp.getRoot(), "home");
		gui.getProject().create("Terror", home, new File(tmp.getRoot(), "data"));
		assertEquals(home.getAbsolutePath(), gui.getHomePath());
		gui.resetValues(signature(1995, 2005, 2, new int[] { 3, 4, 5 }));
		new Signature().export(gui); // File > Save Current Parameters

		// A fresh GUI finds the project saved by the first one as its current project.
		GUI again = new GUI();
		ProjectInfo info = again.getProject().getCurrentInfo();
		assertEquals("Terror", info.getTitle());
		assertEquals(new File(tmp.getRoot(), "data").getAbsolutePath(), info.getDataHomePath());
		// Applying the saved signature puts its begin year, end year, slice length and fccv into
		// this GUI's fields.
		again.resetValues(info.getSignature());
		assertEquals(1995, again.ts.getSelectedMinYear());
		assertEquals(2005, again.getMaxYear());
		assertEquals(2, again.ts.getSliceYear());
		assertArrayEquals(new int[] { 3, 4, 5 }, again.fccv);

		again.getProject().delete();
		assertNull(again.getProject().getCurrentInfo());
		// A new Project no longer lists the title, so the deletion reached the saved project list.
		assertFalse(new Project().ContainsInfo("Terror"));
		assertTrue(home.isDirectory()); // the folders stay
	}

	/**
	 * Builds a Signature that holds only the time span, the slice length and the fccv values.
	 */
	private static Signature signature(int begin, int end, int slice, int[] ccv) {
		Signature s = new Signature();
		s.setBegin(begin);
		s.setEnd(end);
		s.setSlicelength(slice);
		s.setFccv(ccv);
		return s;
	}
}
