/*
 * Builds an annotated sentence by hand, then checks how it generalizes and which RGET and GENUS
 * star patterns it yields.
 */
package it.uniroma1.lcl.wcl.data.sentence;

import static org.junit.Assert.assertEquals;

import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.wcl.data.token.TokenType;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class StarPatternsTest {

	@Test
	public void partsOfASentenceKeepFrequentWordsAndStarTheRest() {
		// Each token is TYPE_POS_word, split into at most three fields, so a word could itself
		// hold underscores.
		Sentence s = new Sentence("oak", "The TARGET is a large deciduous tree .", new String[] { "RGET_DT_The",
				"RGET_NN_TARGET", "VERB_VBZ_is", "GENUS_DT_a", "GENUS_JJ_large", "GENUS_JJ_deciduous",
				"HYPER_NN_tree", "REST_._." }, SentencePolarity.POSITIVE, Language.EN);
		HashSet<String> frequent = new HashSet<String>(Arrays.asList("the", "a", "."));
		// "is" is not in the frequent set, so its tag VBZ gives "V". TARGET and frequent words
		// stay, lower-cased.
		assertEquals(Arrays.asList("the", "TARGET", "V", "a", "J", "J", "N", "."), s.generalize(frequent));

		// VERB and REST tokens belong to neither part, so they leave no trace in these patterns.
		StarPatterns rget = new StarPatterns(TokenType.RGET, frequent);
		StarPatterns genus = new StarPatterns(TokenType.GENUS, frequent);
		rget.add(s);
		genus.add(s);
		assertEquals("[the TARGET]", rget.getClusters().keySet().toString());
		// the run of word classes is one star; the hypernym belongs to the genus
		assertEquals("[a *]", genus.getClusters().keySet().toString());
		assertEquals("[(a, GENUS), (J, GENUS), (J, GENUS), (N, HYPER)]", genus.getClusters().get("a *").get(0).toString());
	}
}
