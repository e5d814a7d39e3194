/*
 * Runs the 009_lone programs end to end through their main methods on a fresh copy of the example
 * data in a temporary folder. copyExample copies the data before each test. conf writes a
 * properties file rooted at that folder and returns the -conf arguments, and out captures what a
 * program prints. Each test checks the files a program writes under the folder or the text it
 * prints.
 */
package org.garbero.jh.lone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The programs of 009_lone, each started through its main on a copy of the part's example data. */
public class LoneProgramsTest {
	/**
	 * Lets a lambda call a main that throws checked exceptions.
	 */
	interface Main { void run() throws Exception; }

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private File root, data;

	@Before
	public void copyExample() throws IOException {
		root = tmp.getRoot();
		data = new File(root, "data");
		// The path is relative, so the tests must run from the folder that holds 009_lone.
		Path from = new File("009_lone/examples/data").toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			// Files.walk yields each folder before its contents, and copying a folder creates it
			// empty, so parents always exist before their children. from itself relativizes to an
			// empty path, which resolves to data.
			for (Path p : (Iterable<Path>) paths::iterator) {
				Files.copy(p, data.toPath().resolve(from.relativize(p).toString()));
			}
		}
	}

	private String[] conf(String... lines) throws IOException {
		File f = new File(root, "test.properties");
		// rootDir is written first so the other lines can refer to it as ${rootDir}.
		Files.write(f.toPath(), ("rootDir = " + root.getPath() + "\n" + String.join("\n", lines)).getBytes(StandardCharsets.UTF_8));
		return new String[] {"-conf", f.getPath()};
	}

	/**
	 * System.out is swapped for a UTF-8 buffer and restored in finally even when main throws,
	 * since it is global.
	 */
	private static String out(Main main) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString("UTF-8");
	}

	@Test
	public void runWritesExportsAndPrintsAccuracy() throws Exception {
		// Training and testing use the same folder.
		String[] args = conf("trainDir = ${rootDir}/data/plain-w", "testDir = ${rootDir}/data/plain-w");
		Path g04 = new File(data, "vert-morf-kor/g04.w.txt").toPath(); // a lemma that differs from its correction
		// The file holds non-ASCII letters, so it is read and written as UTF-8.
		Files.write(g04, new String(Files.readAllBytes(g04), StandardCharsets.UTF_8).replace("X létě", "X léto").getBytes(StandardCharsets.UTF_8));
		String out = out(() -> Run.main(args));
		assertTrue(out, out.contains("=== test ===") && out.contains("=== train ==="));
		// Only the total of 12 test items is fixed; any number of correct items passes.
		assertTrue(out, out.matches("(?s).*test OK: \\d+ / 12 \\(.*"));
		File build = new File(root, "build");
		// A missing file also has length 0, so this checks both that each export exists and that
		// it is non-empty.
		for (String name : new String[] {"train.arff", "test.arff", "train.svmligh", "test.svmligh"}) {
			assertTrue(name, new File(build, name).length() > 0);
		}
		String log = new String(Files.readAllBytes(new File(build, "mismatches-incorBase-Infl.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("plavad : plavat  (false-true) g04"));
		// against the correction (third column), not the lemma (léto)
		assertTrue(log, log.contains("lete : létě  (true-true) g04"));
	}

	@Test
	public void runWithAllTrainsAndTestsOnAllDir() throws Exception {
		// With all = true the run must print no train heading and must label its result "all".
		String[] args = conf("allDir = ${rootDir}/data/plain-w", "all = true");
		String out = out(() -> Run.main(args));
		assertFalse(out, out.contains("=== train"));
		assertTrue(out, out.contains("all OK: 11 / 12"));
		List<String> svm = Files.readAllLines(new File(root, "build/all.svmligh").toPath());
		// One SVMlight line per item, 12 in all, and none may start with the label -1.
		assertEquals(12, svm.size());
		for (String line : svm) assertFalse(line, line.startsWith("-1 "));
	}

	@Test
	public void trainTestSplitPutsEachTextInTrainOrTest() throws Exception {
		// With no extra lines the configuration sets only rootDir.
		TrainTestSplit.main(conf());
		for (String name : new File(data, "plain-w").list()) {
			// The two exists flags must differ, so each text is in exactly one of train and test.
			assertNotEquals(name, new File(data, "train/" + name).exists(), new File(data, "test/" + name).exists());
		}
	}

	@Test
	public void sortCopiesTextsByGroup() throws Exception {
		Sort.main(conf("trainDir = ${rootDir}/data/plain-w"));
		// s01 must land in its group's folder and u01 in _unk_grp. _unk_file must exist and stay
		// empty; if it is missing, list() returns null and this line throws.
		assertTrue(new File(data, "sorted/slavic/s01.w.txt").exists());
		assertTrue(new File(data, "sorted/_unk_grp/u01.w.txt").exists());
		assertEquals(0, new File(data, "sorted/_unk_file").list().length);
	}

	@Test
	public void forTaggingWritesOneTokenALine() throws Exception {
		ForTagging.main(conf());
		List<String> in = Files.readAllLines(new File(data, "vert-morf-kor/g04.w.txt").toPath());
		List<String> out = Files.readAllLines(new File(data, "forTagging/g04.w.txt").toPath());
		// One output line per input line, starting with the forms V and létě.
		assertEquals(in.size(), out.size());
		assertEquals("V", out.get(0));
		assertEquals("létě", out.get(1));
	}
}
