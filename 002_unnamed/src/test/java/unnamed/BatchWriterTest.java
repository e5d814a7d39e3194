/*
 * Runs a BatchWriter against the test database. Its puts go to a SQL dump file in the temp
 * directory, which CooccurrenceTestDatabase.load runs back into the database. A second writer's
 * dump for the same table then replaces an earlier row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.CooccurrenceTestDatabase.empty;
import static unnamed.CooccurrenceTestDatabase.load;
import static unnamed.CooccurrenceTestDatabase.url;

import it.uniroma1.lcl.jlt.mysql.CooccurrenceDB;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.Test;

public class BatchWriterTest {

	@Test
	public void aDumpOfTheUrlsDatabaseLoadsBackAndOverwrites() throws Exception {
		CooccurrenceDB db = empty();
		BatchWriter<Integer, String> words = new BatchWriter<Integer, String>(url(), "jlt", "jlt", "lexicon", "id", "word");
		// The sink file is jlt-lexicon.sql in the temp directory, and both writers below use that
		// same path.
		assertEquals(new File(System.getProperty("java.io.tmpdir"), "jlt-lexicon.sql").getPath(), words.getSinkFile());
		words.put(1, "attila");
		words.put(2, "flacello");
		// The second put for id 2 is the one that lands, and its apostrophe comes back as an
		// underscore in the final check.
		words.put(2, "it's");
		// Before close only the USE line is on disk; the buffered rows reach the file at close.
		assertEquals(Arrays.asList("USE jlt;"), Files.readAllLines(Paths.get(words.getSinkFile())));
		words.close();
		load(db, words.getSinkFile());
		words = new BatchWriter<Integer, String>(url(), "jlt", "jlt", "lexicon", "id", "word");
		words.put(1, "tio");
		words.close();
		load(db, words.getSinkFile());
		ResultSet rows = db.executeQuery("SELECT id, word FROM lexicon ORDER BY id");
		StringBuilder read = new StringBuilder();
		while (rows.next())
			read.append(rows.getInt(1)).append('=').append(rows.getString(2)).append(' ');
		// Id 1 holds the second writer's word, so loading a later dump overwrites rows rather than
		// adding to them, while id 2 keeps it_s from the first dump.
		assertEquals("1=tio 2=it_s ", read.toString());
		db.close();
	}
}
