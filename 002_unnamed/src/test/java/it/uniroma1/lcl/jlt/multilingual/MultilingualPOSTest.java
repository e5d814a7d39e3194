/*
 * Checks that MultilingualPOS maps a French Stanford tag to an English TreeTagger tag through the
 * configured tag map.
 */
package it.uniroma1.lcl.jlt.multilingual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import it.uniroma1.lcl.jlt.multilingual.MultilingualPOS.TaggerSystem;
import it.uniroma1.lcl.jlt.util.Language;

import org.junit.Test;

public class MultilingualPOSTest {

	/** The tag maps from the configured folder, STANFORD-TREETAGGER-FR-EN.tsv here. */
	@Test
	public void tagsAreMapped() throws Exception {
		MultilingualPOS pos = MultilingualPOS.getInstance();
		assertEquals("CD", pos.getPOS("NUM", Language.FR, Language.EN, TaggerSystem.STANFORD, TaggerSystem.TREETAGGER));
		// A tag missing from the map gives null, not the tag itself.
		assertNull(pos.getPOS("XYZ", Language.FR, Language.EN, TaggerSystem.STANFORD, TaggerSystem.TREETAGGER));
	}
}
