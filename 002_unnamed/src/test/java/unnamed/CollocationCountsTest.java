/*
 * Fills the WEBCO test database from three sentences, then reads it back through CollocationCounts
 * and LexiconSource, which pick the MySQL implementation for that corpus.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.uniroma1.lcl.jlt.mysql.CooccurrenceDB;

import org.junit.Test;

/** The MySQL read side; the Lucene one is LuceneCountsTest. */
public class CollocationCountsTest {

	@Test
	public void mySqlCountsAreTheCountsPutIn() {
		CooccurrenceDB db = CooccurrenceTestDatabase.empty();
		CooccurrenceTestDatabase.fill(db);
		// The readers are built from the corpus alone, not from this handle, so closing it here
		// does not affect them.
		db.close();
		CollocationCounts counts = CollocationCounts.forSource(Corpus.WEBCO);
		assertTrue(counts instanceof MySqlCollocations);
		assertEquals(2, counts.count("cat", "the"));
		assertEquals(1, counts.count("ran", "dog"));
		// The and dog never share a sentence, so their count is 0, just like any pair that
		// contains an unknown word.
		assertEquals(0, counts.count("the", "dog"));
		assertEquals(0, counts.count("the", "zebra"));
		LexiconSource lexicon = LexiconSource.forSource(Corpus.WEBCO);
		assertEquals(2, lexicon.getFrequency("ran"));
		assertEquals(0, lexicon.getFrequency("zebra"));
		// Dog is the sixth distinct word in order of first appearance.
		assertEquals(Integer.valueOf(6), lexicon.getWordId("dog"));
	}
}
