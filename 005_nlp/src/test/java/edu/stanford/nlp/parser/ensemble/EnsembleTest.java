/*
 * Tests the dependency ensemble on parses held as CoNLL-X rows of ten string columns, where column
 * 6 is the head index and column 7 the label. The vote picks each token's head by majority across
 * the base parses. It then picks the label among the parses that chose that head. A second test
 * runs Ensemble's main twice on small corpora in a temporary folder: first training a
 * right-to-left base model, then parsing a corpus with no heads.
 */
package edu.stanford.nlp.parser.ensemble;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EnsembleTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a one-sentence parse from "head:label" strings. Token i gets id i+1, word and lemma
	 * "w"+i, and fixed tags, so parses differ only in columns 6 and 7. A string without a colon
	 * makes hl[1] throw ArrayIndexOutOfBoundsException.
	 */
	private static List<List<String[]>> parse(String... heads) {
		List<String[]> sentence = new ArrayList<String[]>();
		for (int i = 0; i < heads.length; i++) {
			String[] hl = heads[i].split(":");
			sentence.add(new String[] { String.valueOf(i + 1), "w" + i, "w" + i, "N", "N", "_", hl[0], hl[1], "_", "_" });
		}
		List<List<String[]>> parse = new ArrayList<List<String[]>>();
		parse.add(sentence);
		return parse;
	}

	@Test
	public void votesOnEachHeadThenOnTheLabelsOfThatHead() {
		List<List<List<String[]>>> parses = new ArrayList<List<List<String[]>>>();
		// Token 0 has heads 3, 3 and 2, so 3 wins, and both head-3 parses say SBJ.
		parses.add(parse("3:SBJ", "3:OBJ", "0:ROOT"));
		parses.add(parse("3:SBJ", "1:NPOSTMOD", "0:ROOT"));
		parses.add(parse("2:SBJ", "3:MOS", "0:ROOT"));
		// The first argument supplies the sentence whose "0:_" head and label are overwritten by
		// the vote. Its other columns, such as the word, are kept.
		List<String[]> voted = Ensemble.vote(parse("0:_", "0:_", "0:_"), parses).get(0);
		assertEquals("3 SBJ", voted.get(0)[6] + " " + voted.get(0)[7]);
		// heads 3, 1, 3: head 3 wins; its labels OBJ and MOS tie and the earlier parse's wins
		assertEquals("3 OBJ", voted.get(1)[6] + " " + voted.get(1)[7]);
		// All three parses agree on token 2, so it keeps head 0 and ROOT.
		assertEquals("0 ROOT", voted.get(2)[6] + " " + voted.get(2)[7]);
		assertEquals("w1", voted.get(1)[1]);
	}

	/** A test corpus without heads (the CoNLL-X "_") is parsed by a right-to-left base model too. */
	@Test
	public void parsesATestCorpusWithoutHeadsRightToLeft() throws Exception {
		File train = tmp.newFile("train.conll");
		// Two training sentences, each with the noun as SBJ of the verb at 2 and the verb as ROOT
		// at 0. Each sentence ends with a blank line.
		Files.write(train.toPath(), ("1\tdogs\tdog\tN\tN\t_\t2\tSBJ\t_\t_\n2\tbark\tbark\tV\tV\t_\t0\tROOT\t_\t_\n\n"
				+ "1\tcats\tcat\tN\tN\t_\t2\tSBJ\t_\t_\n2\tsleep\tsleep\tV\tV\t_\t0\tROOT\t_\t_\n\n").getBytes(StandardCharsets.UTF_8));
		File test = tmp.newFile("test.conll");
		Files.write(test.toPath(), "1\tdogs\tdog\tN\tN\t_\t_\t_\t_\t_\n2\tsleep\tsleep\tV\tV\t_\t_\t_\t_\t_\n\n"
				.getBytes(StandardCharsets.UTF_8));
		String models = tmp.newFolder("models").getPath();
		// Training stores model "m" in the models folder. The test run then passes the same base
		// model name, model name and model directory.
		Ensemble.main(new String[] { "--run", "train", "--trainCorpus", train.getPath(), "--baseModelNames", "nivrestandard-rtl",
				"--modelName", "m", "--modelDirectory", models });
		Ensemble.main(new String[] { "--run", "test", "--testCorpus", test.getPath(), "--baseModelNames", "nivrestandard-rtl",
				"--modelName", "m", "--modelDirectory", models, "--workingDirectory", tmp.getRoot().getPath(), "--outputPrefix", "out" });
		// The ensemble's output file is named from the output prefix, the model name and
		// "-ensemble", inside the working directory.
		List<String> parsed = Files.readAllLines(new File(tmp.getRoot(), "out.m-ensemble").toPath(), StandardCharsets.UTF_8);
		// Field 1 is the word and field 6 the head. "dogs" attaches to token 2 and "sleep" to the
		// root, the same shape as in training.
		assertEquals("dogs 2", parsed.get(0).split("\t")[1] + " " + parsed.get(0).split("\t")[6]);
		assertEquals("sleep 0", parsed.get(1).split("\t")[1] + " " + parsed.get(1).split("\t")[6]);
	}
}
