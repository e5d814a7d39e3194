/*
 * These tests check the document featurizers: character n-grams of the text, last n-grams of
 * tokens, sentence and word length, and mismatch features between a token's form and its second
 * field. A helper builds a Document from pairs of strings. The mismatch test first loads a Conf
 * whose buildDir is a temporary folder, then reads the mismatch log written there after close.
 */
package org.garbero.jh.lone.feats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.garbero.jh.lone.Conf;
import org.garbero.jh.lone.data.Document;
import org.garbero.jh.lone.data.Features;
import org.garbero.jh.lone.data.Token;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FeaturizersTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The strings are taken in pairs: the first is the token form, and the second fills both
	 * following fields; an odd final string is dropped. With no pairs the document has only its
	 * text.
	 */
	private static Document doc(String text, String... words) {
		Token[] tokens = new Token[words.length / 2];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = new Token(i, words[2 * i], true, words[2 * i + 1], words[2 * i + 1], "X");
		}
		return new Document("d1", text, Arrays.asList(tokens));
	}

	@Test
	public void charNgramsCountEveryNgramAsAFraction() {
		// For "abcAb" the bigrams are ab, bc, ca and ab once lower-cased, so ab is 2/4 = 0.5, bc
		// is 1/4 = 0.25, and three distinct keys remain.
		Features f = new CharNgrams(2).featurize(doc("abcAb"));
		assertEquals(0.5, f.get("ngram_2_ab"), 1e-9);
		assertEquals(0.25, f.get("ngram_2_bc"), 1e-9);
		assertEquals(3, f.size());
	}

	@Test
	public void tokenCharNgramsTakeTheLastNgramOfEachToken() {
		// The tokens "abc" and "cd" hold three bigrams in all (ab, bc, cd), hence the thirds.
		Features f = new TokenCharNgrams(2).featurize(doc("", "abc", "abc", "cd", "cd"));
		assertEquals(1 / 3., f.get("tokenngram_2_bc"), 1e-9);
		assertEquals(1 / 3., f.get("tokenngram_2_cd"), 1e-9);
	}

	@Test
	public void sentenceAndWordLength() {
		assertEquals(4.0, new SLen().featurize(doc("Ab. Cd?!")).get("slen"), 1e-9);
		// The word lengths 3 and 2 average to 2.5.
		assertEquals(2.5, new WordLen().featurize(doc("", "abc", "abc", "de", "de")).get("wordlen"), 1e-9);
	}

	@Test
	public void mismatchesMarkWrongEndingAndBase() throws Exception {
		File conf = tmp.newFile("c.properties");
		Files.write(conf.toPath(), ("buildDir = " + tmp.getRoot()).getBytes(StandardCharsets.UTF_8));
		// The mismatch log goes to buildDir, so it must point at the temporary folder before the
		// featurizer is built.
		Conf.load(new String[] {"-conf", conf.getPath()});
		MismatchFeaturizer mf = new MismatchFeaturizer() {
			// Only SubstFeaturizer runs, so the ed_ keys checked below all come from
			// substitutions.
			@Override protected List<? extends MatchingFeaturizer> fers() {
				return ImmutableList.of(new SubstFeaturizer());
			}
		};

		// "Plavad" and "plavat" differ only in the last letter, which sets incorInfl but not
		// incorBase.
		Features ending = mf.featurize(doc("", "Plavad", "plavat"));
		assertEquals(1.0, ending.get("incorInfl"), 1e-9);
		assertNull(ending.get("incorBase"));
		assertEquals(1.0, ending.get("ed_subst_vcd"), 1e-9);
		assertEquals(1.0, ending.get("ed_subst_d_t"), 1e-9);

		// In "krasna"→"krásná" two letters differ only by a diacritic, giving ed_subst_dia 2.0;
		// the identical "den" pair adds nothing.
		Features base = mf.featurize(doc("", "krasna", "krásná", "den", "den"));
		assertEquals(1.0, base.get("incorBase"), 1e-9);
		assertEquals(2.0, base.get("ed_subst_dia"), 1e-9);
		assertFalse(mf.featurize(doc("", "den", "den")).containsKey("incorInfl"));
		// The featurizer is closed before its log file is read.
		mf.close();

		List<String> log = Files.readAllLines(new File(tmp.getRoot(), "mismatches-incorBase-Infl.txt").toPath());
		// The first log line holds the lower-cased pair, the two flags and the document id.
		assertEquals(Collections.singletonList("plavad : plavat  (false-true) d1"), log.subList(0, 1));
	}
}
