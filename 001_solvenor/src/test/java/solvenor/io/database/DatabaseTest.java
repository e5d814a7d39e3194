/*
 * Loads two records into a file database under solvenor_db, first through Database.main on a
 * folder and then through DatabaseView.load run twice, and checks the row counts of its tables.
 * After each test, delete() removes the files named after dbname, so every test must set dbname
 * before loading.
 */
package solvenor.io.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabaseTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each test sets this name, and delete() uses it to find the files to remove.
	 */
	String dbname;

	/** Two records in download2004.txt, the first of April 6. */
	private File folder() throws Exception {
		// Both records cite the same reference, the first has two authors and two DE keywords, and
		// only the first has a PD month.
		Files.write(new File(tmp.getRoot(), "download2004.txt").toPath(), ("PT J\nAU Chen, C\n   Hu, Z\n"
				+ "TI Citation networks of research fronts\nSO J AM SOC INF SCI TEC\nDE citation analysis; co-citation\n"
				+ "AB Emerging trends in scientific literature.\nCR SMALL H, 1973, J AM SOC INFORM SCI, V24, P265\n"
				+ "   GARFIELD E, 1955, SCIENCE, V122, P108\nNR 2\nTC 12\nPD APR 6\nPY 2004\nUT ISI:1\nER\n"
				+ "PT J\nAU Boyack, KW\nTI Mapping science\nSO SCIENTOMETRICS\nCR SMALL H, 1973, J AM SOC INFORM SCI, V24, P265\n"
				+ "NR 1\nPY 2004\nUT ISI:2\nER\nEF\n").getBytes(StandardCharsets.UTF_8));
		return tmp.getRoot();
	}

	private static String count(Database db, String table) {
		// validateToString returns the count as text; trimming removes surrounding whitespace so
		// it parses as an int.
		return db.validateToString("SELECT count(*) FROM " + table).trim();
	}

	@After
	public void delete() {
		// These are the file extensions of an HSQLDB file database; File.delete simply returns
		// false for any that are missing.
		for (String ext : new String[] { ".properties", ".script", ".data", ".backup", ".log", ".lck" }) {
			new File("solvenor_db", dbname + ext).delete();
		}
	}

	@Test
	public void mainLoadsAFolderIntoTheTables() throws Exception {
		dbname = "wos";
		// The test is skipped when a database named "wos" already exists.
		assumeFalse(Database.Exists(dbname));
		Database.main(new String[] { folder().getPath() });
		Database db = new Database(dbname);
		// Expected counts are 2 articles, 3 authors, 3 refs (the shared citation stored once per
		// citing record) and 2 keywords.
		assertEquals("2|3|3|2", count(db, "articles") + "|" + count(db, "authors") + "|" + count(db, "refs") + "|" + count(db, "keywords"));
		assertTrue(Integer.parseInt(count(db, "phrases")) > 0);
		// the month goes back as it came in, not as the default June
		assertEquals(4, db.getTextFields("SDSS").get(0).getPDate().getMonthInt());
		db.shutdown();
	}

	@Test
	public void tabLoadsAgainOnASecondLoad() throws Exception {
		// nanoTime gives a fresh database name for each run.
		dbname = "junit" + System.nanoTime();
		DatabaseView view = new DatabaseView();
		// The view's fields are set directly, so loading runs without any user input.
		view.dbname = dbname;
		view.dirs.setInDir(folder());
		view.load();
		int phrases = Integer.parseInt(count(view.db, "phrases"));
		// what Load reports is in the files, not only in HSQLDB's log
		assertTrue(new String(Files.readAllBytes(new File("solvenor_db", dbname + ".script").toPath())).contains("CREATE CACHED TABLE ARTICLES"));
		view.load();
		// only the records just loaded get their phrases
		assertEquals(2 * phrases, Integer.parseInt(count(view.db, "phrases")));
		assertTrue(view.console.getText(), view.console.getText().startsWith("Loaded 2 records from " + tmp.getRoot() + "\narticles\t2\n"));
		// nothing keeps a record from going in twice
		assertTrue(view.console.getText(), view.console.getText().contains("Loaded 2 records from " + tmp.getRoot() + "\narticles\t4\nauthors\t6\n"));
		view.db.shutdown();
	}
}
