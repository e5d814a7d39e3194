/*
 * Tests saving settings to an XML file URL and loading them back. loadProperties reads only the
 * keys it is given, and merge takes the keys still missing from the defaults.
 */
package ucot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesToolsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void savedSettingsLoadBackForKnownKeysOnly() throws Exception {
		URL url = new File(folder.getRoot(), "Module.xml").toURI().toURL();
		// A settings file that does not exist yet loads as empty rather than failing.
		assertTrue(PropertiesTools.loadProperties(new Properties().propertyNames(), url).isEmpty());

		Properties saved = new Properties();
		saved.setProperty("DOT_COLOR", "WHITE_ON_BLACK");
		saved.setProperty("OLD_KEY", "x");
		PropertiesTools.saveProperties(saved, url);
		Properties defaults = new Properties();
		defaults.setProperty("DOT_COLOR", "BLACK_ON_WHITE");
		defaults.setProperty("DOT_PATH", "dot");

		// OLD_KEY was saved but is not asked for, so it is left out. DOT_COLOR keeps its saved
		// value over the default, and DOT_PATH takes the default, giving two keys in all.
		Properties current = PropertiesTools.merge(
				PropertiesTools.loadProperties(defaults.propertyNames(), url), defaults);

		assertEquals("WHITE_ON_BLACK", current.getProperty("DOT_COLOR"));
		assertEquals("dot", current.getProperty("DOT_PATH"));
		assertEquals(2, current.size());
	}

	@Test
	public void settingsAreSavedAndLoadedInAFolderWithASpace() throws Exception {
		// The space becomes %20 in the file URL, and saving and loading are both expected to reach
		// the same file.
		URL url = new File(folder.newFolder("my settings"), "Module.xml").toURI().toURL();
		Properties saved = new Properties();
		saved.setProperty("DOT_PATH", "/usr/bin/dot");
		PropertiesTools.saveProperties(saved, url);

		assertEquals(saved, PropertiesTools.loadProperties(saved.propertyNames(), url));
	}
}
