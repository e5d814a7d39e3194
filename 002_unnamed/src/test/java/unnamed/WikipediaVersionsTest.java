/*
 * Checks that WikipediaVersions reads one dump date per language from its configured file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import it.uniroma1.lcl.jlt.util.Language;

import org.junit.Test;

public class WikipediaVersionsTest {

	@Test
	public void versionsComeFromTheConfiguredFile() {
		WikipediaVersions versions = WikipediaVersions.getInstance();
		assertEquals("20100130", versions.versions.get(Language.EN));
		assertEquals("20100209", versions.versions.get(Language.IT));
		// A language missing from the file has no entry, so the map gives null.
		assertEquals(null, versions.versions.get(Language.JA));
	}
}
