/*
 * Checks Terms' extraction of noun phrases from POS-tagged text, using the same length range and
 * tag pattern as Terms.main. It also checks how a phrase becomes a network entry. It covers
 * WOSRec's faster phrase extraction on a title and the Maxent tagger's output on a short sentence.
 */
package edu.rendanor.solvenor.terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

import solvenor.io.data.wos.WOSRec;

public class TermsTest {

	@Test
	public void phrasesOfTaggedText() throws Exception {
		// The path is relative to the working directory, so the test must run from the folder that
		// contains 001_solvenor.
		String text = new String(Files.readAllBytes(new File(
				"001_solvenor/examples/terms/tagged.txt").toPath()));
		Terms ts = new Terms(1, 3, "NN([SP]?)"); // as Terms.main
		ts.extractPhrases(text);
		assertEquals(6, ts.getMap().size());
		assertTrue(ts.getMap().containsKey("emerging research fronts"));
		assertTrue(ts.getMap().containsKey("co-citation clusters"));
		// Empty text adds nothing, and the map keeps its six phrases.
		ts.extractPhrases("");
		assertEquals(6, ts.getMap().size());
		Vector<String> crs = Terms.addTermToNetwork(new Vector<String>(), "burst terms");
		// The entry has the form "@PHRASE" plus the term, with year 1000 and the fixed fields CW,
		// VL and PG.
		assertEquals("@PHRASEburst terms, 1000, CW, VL, PG", crs.get(0));
	}

	@Test
	public void superlativeKeepsItsWord() {
		Terms ts = new Terms(1, 3, "NN([SP]?)");
		// The superlative JJS starts the phrase. The determiner and the full stop are not part of
		// it.
		ts.extractPhrases("the/DT largest/JJS citation/NN bursts/NNS ./.");
		assertEquals("[largest citation bursts]", ts.getMap().keySet().toString());
	}

	@Test
	public void titleEndsInItsHeadNoun() {
		// Go with terms: a plural noun that ends a title heads its phrase; a verb stays a verb
		assertTrue(new WOSRec().extractPhrasesFaster("Mapping citation networks", 1, 3).containsKey("mapping citation networks"));
		String tagged = TaggerFactory.getMaxentTagger().tagString("The method detects bursts");
		assertEquals("The/DT method/NN detects/VBZ bursts/NNS", tagged);
	}
}
