/*
 * Checks that the shared Configuration singleton reads per-language parameters from a properties
 * file swapped in for the test. The test covers single values, whole maps, sets of prefixes and
 * the error for a language a field lacks.
 */
package it.uniroma1.lcl.jlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.uniroma1.lcl.jlt.util.Language;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class ConfigurationTest {

	/**
	 * Runs after every test: the singleton outlives this class, so later tests would otherwise
	 * keep reading languages.properties instead of config/jlt.properties.
	 */
	@After
	public void restore() {
		Configuration.getInstance().setConfigurationFile(new File("config/jlt.properties").getAbsoluteFile());
	}

	@Test
	public void languageParametersMapEachLanguageToItsValues() throws Exception {
		Configuration conf = Configuration.getInstance();
		// languages.properties is resolved on the classpath next to this class's package.
		conf.setConfigurationFile(new File(getClass().getResource("languages.properties").toURI()));
		assertEquals("Category:", conf.getCategoryPrefix(Language.EN));
		assertEquals("Categoria:", conf.getCategoryPrefix(Language.IT));
		Map<Language, String> prefixes = new HashMap<Language, String>();
		prefixes.put(Language.EN, "Category");
		prefixes.put(Language.IT, "Categoria:");
		assertEquals(prefixes, conf.getCategoryPrefixes());
		assertEquals(new HashSet<String>(Arrays.asList("List of", "Lists of")), conf.getListPrefix(Language.EN));
		// A language with no list prefixes gives an empty set, not null.
		assertTrue(conf.getListPrefix(Language.DE).isEmpty());
		try {
			// The lookup must throw a RuntimeException whose message names the moses.iniFiles
			// field.
			conf.getMosesIniFile(Language.EN);
			fail();
		} catch (RuntimeException e) {
			assertEquals("Invalid language specified in field moses.iniFiles", e.getMessage());
		}
	}
}
