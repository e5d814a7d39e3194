package unnamed;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.mysql.CooccurrenceDB;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;

/**
 * The co-occurrence database that config/jlt.properties names for WEBCO (.ci/run starts it). Without a
 * database a test is skipped, except under CI.
 */
public final class CooccurrenceTestDatabase {
	public static final Corpus CORPUS = Corpus.WEBCO;
	/** Word ids by first appearance: the=1, cat=2, sat=3, ran=4, a=5, dog=6. */
	public static final String[] SENTENCES = {"the cat sat", "the cat ran", "a dog ran"};

	public static String url() {
		return Configuration.getInstance().getCollocsLocation(CORPUS);
	}

	public static CooccurrenceDB open() {
		Configuration conf = Configuration.getInstance();
		try {
			return new CooccurrenceDB(url(), conf.getCollocsUser(CORPUS), conf.getCollocsPassword(CORPUS));
		} catch (RuntimeException e) {
			// Under CI a missing database fails the test instead of skipping it.
			if (System.getenv("CI") != null)
				throw e;
			// This throws whenever e is not null, so the test is skipped and the null below is not
			// returned.
			Assume.assumeNoException(e);
			return null;
		}
	}

	/** An open database whose lexicon and collocs tables are empty. */
	public static CooccurrenceDB empty() {
		CooccurrenceDB db = open();
		db.executeUpdate("DELETE FROM collocs");
		db.executeUpdate("DELETE FROM lexicon");
		return db;
	}

	/** Counts each word and each pair of words of a sentence (smaller id first), with the totals. */
	public static void fill(CooccurrenceDB db) {
		List<String> ids = new ArrayList<String>();
		for (String sentence : SENTENCES) {
			String[] words = sentence.split(" ");
			for (int i = 0; i < words.length; i++) {
				if (!ids.contains(words[i]))
					ids.add(words[i]);
				// This runs once per token, so a word's count is its number of tokens, e.g. ran=2.
				// TOTAL counts all 9 tokens.
				db.updateLexicon(ids.indexOf(words[i]) + 1, words[i]);
				db.updateLexicon(CooccurrenceDB.TOTAL_ID, "TOTAL");
				// Each word pairs only with the words before it, so each pair of positions counts
				// once: 3 pairs per sentence, 9 in all.
				for (int j = 0; j < i; j++) {
					int a = ids.indexOf(words[i]) + 1, b = ids.indexOf(words[j]) + 1;
					// Smaller id first, so both orders of a pair land in one row.
					db.updateCollocs(Math.min(a, b), Math.max(a, b));
					db.updateCollocs(CooccurrenceDB.TOTAL_ID, CooccurrenceDB.TOTAL_ID);
				}
			}
		}
	}

	/** Runs a dump file written by a SqlDumpWriter, one statement a line. */
	public static void load(CooccurrenceDB db, String dumpFile) throws Exception {
		Statement statement = db.getConnection().createStatement();
		// Each line must be a complete statement.
		for (String line : Files.readAllLines(Paths.get(dumpFile)))
			statement.execute(line);
		statement.close();
	}
}
