/*
 * Checks the co-occurrence database: word and pair counts and their totals, Dice coefficients
 * written as SQL or computed in place, pairs and counts loaded from dump files, and the errors for
 * zero counts and failed logins. Dice here is 2 times the pair count over the sum of the two word
 * counts.
 */
package it.uniroma1.lcl.jlt.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static unnamed.CooccurrenceTestDatabase.empty;
import static unnamed.CooccurrenceTestDatabase.load;
import static unnamed.CooccurrenceTestDatabase.open;
import static unnamed.CooccurrenceTestDatabase.url;

import it.uniroma1.lcl.jlt.util.Pair;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import unnamed.BatchWriter;
import unnamed.CooccurrenceTestDatabase;

public class CooccurrenceDBTest {

	@Test
	public void countsAndDiceOfASmallCorpus() throws Exception {
		// empty() gives a database with no rows, which fill() then loads with a small corpus.
		CooccurrenceDB db = empty();
		CooccurrenceTestDatabase.fill(db);
		assertEquals(2, db.getLexiconCount(1));
		assertEquals(9, db.getLexiconTotalCount());
		assertEquals(2, db.getCollocsCount(1, 2));
		assertEquals(9, db.getCollocsTotalCount());
		// A word id with no lexicon row counts 0.
		assertEquals(0, db.getLexiconCount(7));
		List<String> words = db.getCooccurringWords(2);
		Collections.sort(words);
		assertEquals(Arrays.asList("ran", "sat", "the"), words);

		// The statements go to a file in the temporary folder whose name starts with the given
		// "jlt"; cat(2)/ran(4) gives 2*1/(2+2) = 0.5.
		CooccurrenceDB.createDiceStatements(db, "jlt");
		assertTrue(Files.readAllLines(Paths.get(System.getProperty("java.io.tmpdir"), "jlt-dice.sql"))
				.contains("UPDATE collocs SET dice=0.5 WHERE w1=2 AND w2=4;"));
		CooccurrenceDB.computeDice(db);
		// The computed values are read through a fresh connection from open().
		db = open();
		// the/cat 2*2/(2+2), the/sat 2*1/(2+1), cat/ran 2*1/(2+2), ran/dog 2*1/(2+1)
		assertEquals(1.0, db.getDice(2, 1), 1e-9);
		assertEquals(2 / 3.0, db.getDice(1, 3), 1e-9);
		assertEquals(0.5, db.getDice(2, 4), 1e-9);
		assertEquals(2 / 3.0, db.getDice(6, 4), 1e-9);
		// the(1) and dog(6) never co-occur, so the result is -1 rather than 0.
		assertEquals(-1.0, db.getDice(1, 6), 0);
		db.close();
	}

	@Test
	public void diceOfPairsLoadedFromDumpsWithoutOne() throws Exception {
		CooccurrenceDB db = empty();
		// The BatchWriter writes rows to a sink file, which load() then imports into collocs.
		BatchWriter<Pair<Integer, Integer>, Integer> pairs = new BatchWriter<Pair<Integer, Integer>, Integer>(
				url(), "jlt", "jlt", "collocs", "w1,w2", "count");
		pairs.put(new Pair<Integer, Integer>(1, 2), 1);
		// This pair of TOTAL_ID entries carries the collocs total.
		pairs.put(new Pair<Integer, Integer>(CooccurrenceDB.TOTAL_ID, CooccurrenceDB.TOTAL_ID), 1);
		pairs.close();
		load(db, pairs.getSinkFile());
		NumericTableCache<Integer, Integer> counts = new NumericTableCache<Integer, Integer>(
				url(), "jlt", "jlt", "lexicon", "id", "count");
		counts.add(1, 3);
		counts.add(2, 1);
		counts.add(CooccurrenceDB.TOTAL_ID, 4);
		counts.close();
		load(db, counts.getSinkFile());
		CooccurrenceDB.computeDiceIfNull(db);
		db = open();
		assertEquals(0.5, db.getDice(1, 2), 1e-9); // 2*1/(3+1)

		// a pair whose word has no lexicon row, and no totals at all
		db.updateCollocs(1, 7);
		try {
			CooccurrenceDB.computeDice(db);
			fail();
		} catch (RuntimeException e) {
			assertEquals("count_j cannot be 0!", e.getMessage());
		}
		// A fresh empty database has no lexicon total at all.
		db = empty();
		try {
			CooccurrenceDB.computeDice(db);
			fail();
		} catch (RuntimeException e) {
			assertEquals("total(lexicon) cannot be 0!", e.getMessage());
		}
		db.close();
	}

	@Test
	public void wrongPasswordOrNoServerIsTheCodesOwnError() {
		// This first proves the right login reaches the server, so the failures below come from
		// the bad password or the port.
		open().close();
		for (String[] login : new String[][] {{url(), "wrong"}, {"jdbc:mysql://127.0.0.1:1/jlt", "jlt"}}) {
			try {
				new CooccurrenceDB(login[0], "jlt", login[1]);
				fail();
			} catch (RuntimeException e) {
				// The message is also passed as the assertion message, so a failure shows what was
				// thrown instead.
				assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot init: "));
			}
		}
	}
}
