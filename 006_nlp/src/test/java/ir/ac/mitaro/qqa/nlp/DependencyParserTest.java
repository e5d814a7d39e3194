/*
 * Trains an ensemble of three base dependency models from the shipped CoNLL treebank into model/
 * once per class, using temp/ as scratch, then runs DependencyParser end to end on one sentence
 * string and on one text file. Both folders are deleted after the last test. The corpus path is
 * relative, so the tests must run from the directory that holds 006_nlp.
 */
package ir.ac.mitaro.qqa.nlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.stanford.nlp.parser.ensemble.Ensemble;

/** DependencyParser end to end, in the working directory's temp/ and model/, with base models trained from the shipped treebank. */
public class DependencyParserTest {

	/**
	 * Each test gets a fresh folder, deleted afterwards; the file test puts its input here, and
	 * the test reads the parser's output files back from the same folder.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void trainModels() {
		// temp/ has to exist before training starts; mkdirs does nothing if it is already there.
		new File("temp").mkdirs();
		Ensemble.main(new String[] { "--run", "train", "--trainCorpus", "006_nlp/data/persian-train.conll", "--baseModelNames",
				"covnonproj-ltr,nivrestandard-rtl+PP,stacklazy-ltr", "--modelName", "persian", "--modelDirectory", "model" });
	}

	@AfterClass
	public static void removeFolders() throws IOException {
		// Both deletions are recursive, so they remove the trained models too.
		FileUtils.deleteDirectory(new File("temp"));
		FileUtils.deleteDirectory(new File("model"));
	}

	@Test
	public void parsesASentenceWithTheVerbAsRoot() {
		// "u ketab ra mi-khanad ." (he reads the book)
		String[] lines = DependencyParser.parseSentenceFull("\u0627\u0648 \u06a9\u062a\u0627\u0628 \u0631\u0627 \u0645\u06cc \u062e\u0648\u0627\u0646\u062f.", "007").split("\r\n");
		// The sentence gives five tokens: the prefix and the verb are joined into one token, and
		// the final period stands alone. Output lines are split on CRLF.
		assertEquals(5, lines.length);
		for (String line : lines) {
			// In the CoNLL columns, 1 is the form, 5 the features, 6 the head and 7 the relation.
			String[] cols = line.split("\t");
			// The features must end with the sentence id passed in, and every token must get a
			// dependency relation.
			assertTrue(line, cols[5].endsWith("senID=007") && !cols[7].equals("_"));
			// Exactly the token that begins with the verbal prefix must have head 0, which makes
			// it the root.
			assertEquals(line, cols[1].startsWith("\u0645\u06cc"), cols[6].equals("0"));
		}
	}

	@Test
	public void parseFileFullWritesItsSixFiles() throws IOException {
		// "an-ha be madrese naraftand. in khane bozorg tar ast."
		File in = tmp.newFile("in.txt");
		// The input holds two sentences, so the outputs hold two sentence blocks.
		Files.write(in.toPath(), ("\u0622\u0646\u200c\u0647\u0627 \u0628\u0647 \u0645\u062f\u0631\u0633\u0647 \u0646\u0631\u0641\u062a\u0646\u062f. "
				+ "\u0627\u06cc\u0646 \u062e\u0627\u0646\u0647 \u0628\u0632\u0631\u06af \u062a\u0631 \u0627\u0633\u062a.").getBytes(StandardCharsets.UTF_8));
		DependencyParser.parseFileFull(in.getPath());
		// length() is 0 for a missing file, so this check also proves that each of the six files
		// exists.
		for (String ext : new String[] { "norm+", "token+", "pos+", "lem+", "sen+", "conll" })
			assertTrue(ext, new File(tmp.getRoot(), "source." + ext).length() > 0);
		// the CoNLL lines before parsing: a comparative keeps its line, the negation stays with its own verb
		List<String> sen = Files.readAllLines(new File(tmp.getRoot(), "source.sen+").toPath(), StandardCharsets.UTF_8);
		// Index 3 is the fourth token of the first sentence, the negated verb. Its lemma is two
		// stems joined by '#', and NEG sits in the tma feature.
		assertEquals("4\t\u0646\u0631\u0641\u062a\u0646\u062f\t\u0631\u0641\u062a#\u0631\u0648\tV\tV\tperson=3|number=PLUR|tma=GS_NEG", sen.get(3));
		// The first sentence takes indices 0 to 4 and a blank line takes index 5, so the
		// comparative, token 3 of the second sentence, lands at index 8. Its two parts are one
		// token joined by a half space.
		assertEquals("3\t\u0628\u0632\u0631\u06af\u200c\u062a\u0631\t\u0628\u0632\u0631\u06af\tADJ\tCMPR\t_", sen.get(8));
		assertEquals("4\t\u0627\u0633\u062a\t\u0627\u0633\u062a#\u0647\u0633\u062a\tV\tV\tperson=3|number=SING|tma=H", sen.get(9));
		// The parsed file keeps the same tokens but adds head, relation and two trailing columns.
		List<String> conll = Files.readAllLines(new File(tmp.getRoot(), "source.conll").toPath(), StandardCharsets.UTF_8);
		assertEquals("1\t\u0622\u0646\u200c\u0647\u0627\t\u0622\u0646\u200c\u0647\u0627\tPR\tPR\tperson=3|number=PLUR\t4\tSBJ\t_\t_", conll.get(0));
		// The fourth line, the verb, must be the root.
		assertTrue(conll.get(3), conll.get(3).contains("\t0\tROOT\t"));
	}
}
