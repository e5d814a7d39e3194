/*
 * Checks how the sink file of a NumericTableCache, loaded into the lexicon table, combines with
 * the rows already there.
 */
package it.uniroma1.lcl.jlt.mysql;

import static org.junit.Assert.assertEquals;
import static unnamed.CooccurrenceTestDatabase.empty;
import static unnamed.CooccurrenceTestDatabase.load;
import static unnamed.CooccurrenceTestDatabase.url;

import org.junit.Test;

public class NumericTableCacheTest {

	@Test
	public void addedValuesAccumulateInTheTableAndPutValuesReplace() throws Exception {
		CooccurrenceDB db = empty();
		for (int round = 0; round < 2; round++) {
			NumericTableCache<Integer, Integer> counts = new NumericTableCache<Integer, Integer>(
					url(), "jlt", "jlt", "lexicon", "id", "count");
			counts.add(1, 3);
			counts.add(1, 2);
			counts.put(2, 7d);
			counts.close();
			load(db, counts.getSinkFile());
		}
		// Two rounds of 3+2 sum to 10, while the put value 7 replaces rather than adds, so it
		// stays 7.
		assertEquals(10, db.getLexiconCount(1));
		assertEquals(7, db.getLexiconCount(2));
		db.close();
	}
}
