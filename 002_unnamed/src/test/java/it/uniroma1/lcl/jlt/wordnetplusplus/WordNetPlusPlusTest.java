/*
 * Checks that the WordNetPlusPlus singleton reads its configured file: a known synset id maps to a
 * set of scored related synset ids, and an unknown id yields an empty set.
 */
package it.uniroma1.lcl.jlt.wordnetplusplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.uniroma1.lcl.jlt.util.ScoredItem;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class WordNetPlusPlusTest {

	@Test
	public void relatedSynsetsOfTheConfiguredFile() {
		WordNetPlusPlus wnpp = WordNetPlusPlus.getInstance();
		assertEquals(new HashSet<ScoredItem<String>>(Arrays.asList(
				new ScoredItem<String>("02121620n", 0.8), new ScoredItem<String>("10114209n", 0.1))),
				wnpp.getRelatedSynsets("02084071n"));
		// An id missing from the file gives an empty set rather than null, so isEmpty can be
		// called on it directly.
		assertTrue(wnpp.getRelatedSynsets("99999999n").isEmpty());
	}
}
