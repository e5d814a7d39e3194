/*
 * Maps sense keys between WordNet 2.0, 2.1 and 3.0 through SenseKeyMapper, and checks that a key
 * it cannot map comes back as null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import edu.mit.jwi.item.ISenseKey;

import it.uniroma1.lcl.jlt.wordnet.WordNet;

import org.junit.Test;

public class SenseKeyMapperTest {

	/**
	 * Parses the key with WordNet, passes it with the version to SenseKeyMapper, and returns the
	 * result as a string, or null when there is no mapping.
	 */
	private static String map(String key, WordNetVersion version) {
		ISenseKey k = SenseKeyMapper.getInstance().mapSenseKey(
				WordNet.getInstance().getSenseKeyFromString(key), version);
		return k == null ? null : k.toString();
	}

	@Test
	public void mapsOldKeysToWordNet30AndBack() {
		assertEquals("dog%1:05:00::", map("domestic_dog%1:05:00::", WordNetVersion.WN_21));
		assertEquals("bank%1:17:01::", map("bank%1:17:00::", WordNetVersion.WN_21));
		// A lemma absent from the mapping files gives null rather than the key unchanged.
		assertNull(map("qwzxv%1:05:00::", WordNetVersion.WN_21));
		assertEquals("dog%1:05:00::", map("canis_familiaris%1:05:00::", WordNetVersion.WN_20));
		// the 2.0 file loaded after the 2.1 one keeps the 2.1 file's way back from 3.0
		assertEquals("bank%1:17:00::", map("bank%1:17:01::", WordNetVersion.WN_30));
	}
}
