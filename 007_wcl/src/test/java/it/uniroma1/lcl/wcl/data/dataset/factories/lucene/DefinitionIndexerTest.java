/*
 * Reads tab-separated token lines from the tokens.tsv resource beside this test and turns each
 * into a DefinitionToken. It then checks every candidate definition that
 * generateSentencesWithTarget makes, written as term and sentence.
 */
package it.uniroma1.lcl.wcl.data.dataset.factories.lucene;

import static org.junit.Assert.assertEquals;

import it.uniroma1.lcl.jlt.util.Language;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DefinitionIndexerTest {

	@Test
	public void tokenLinesGiveOneCandidateForEachNounGroup() throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("tokens.tsv"), "UTF-8"));
		DefinitionTokens tokens = new DefinitionTokens();
		String line;
		while ((line = in.readLine()) != null)
			tokens.add(DefinitionToken.formPosLine(line, "\t"));
		in.close();

		List<String> candidates = new ArrayList<String>();
		// Candidates alternate: first a noun group as term, with target in its place, then
		// "vehicle" as term. The sentence writes target in lower case, which Sentence.isTarget
		// accepts.
		for (Definition d : DefinitionIndexer.generateSentencesWithTarget(tokens, Language.EN))
			candidates.add(d.getTerm() + ": " + d.getSentence());
		// the bracketed words are dropped; k = 1 and k = 2 add the adjectives before "car"
		assertEquals("[car: the big red target is a vehicle ., vehicle: the big red car is a target ., "
				+ "red car: the big target is a vehicle ., vehicle: the big red car is a target ., "
				+ "big red car: the target is a vehicle ., vehicle: the big red car is a target .]", candidates.toString());
	}
}
