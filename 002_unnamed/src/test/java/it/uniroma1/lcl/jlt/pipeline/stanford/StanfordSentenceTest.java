/*
 * Checks term extraction from a line of word/lemma/tag tokens. Multiwords are looked up in
 * WordNet, the Wikipedia index, BabelNet or a custom Terminology. The test also counts
 * co-occurrences of the terms.
 */
package it.uniroma1.lcl.jlt.pipeline.stanford;

import static org.junit.Assert.assertEquals;

import it.uniroma1.lcl.jlt.pipeline.stanford.StanfordSentence.Option;
import it.uniroma1.lcl.jlt.pipeline.stanford.StanfordSentence.Resource;
import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.util.Sets;
import it.uniroma1.lcl.jlt.util.Terminology;
import it.uniroma1.lcl.jlt.wiki.SearchWikiCentralTest;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

public class StanfordSentenceTest {

	/**
	 * Shared fixture: fromLine splits on spaces, and each token holds a word, its lemma and its
	 * tag joined by "/".
	 */
	private static final StanfordSentence SENTENCE = StanfordSentence.fromLine("The/the/DT bus/bus/NN drivers/driver/NNS "
			+ "saw/see/VBD the/the/DT Solar/solar/JJ System/system/NN from/from/IN a/a/DT high/high/JJ level/level/NN "
			+ "near/near/IN tall/tall/JJ trees/tree/NNS and/and/CC green/green/JJ ideas/idea/NNS");

	/** The Wikipedia index of the settings, with the page "Solar System". */
	@BeforeClass
	public static void indexPages() throws Exception {
		// Reuses the Wikipedia test index so that a Wikipedia lookup can find "Solar System".
		SearchWikiCentralTest.indexPages();
	}

	/** The sentence of main, its nouns and the multiwords that BabelNet knows, overlapping. */
	@Test
	public void mainSentenceTerms() throws Exception {
		// Terms read lemma#pos, and each multiword comes before the words inside it, as in
		// bus_driver#n before bus#n and driver#n. The last driver#n appears twice because the word
		// occurs twice.
		assertEquals("[world_health_organization#n, world#n, health#n, organization#n, high_level#n, level#n, "
				+ "computer_science#n, computer#n, science#n, university#n, hack#n, driver#n, bus_driver#n, bus#n, driver#n]",
				StanfordSentence.fromLine("World/world/NN Health/health/NN Organizations/organization/NN to/to/TO be/be/VB "
						+ "The/the/DT high/high/JJ level/level/NN Computer/computer/NN Science/science/NN of/of/IN a/a/DT "
						+ "University/university/NN hack/hack/NN drivers/driver/NN bus/bus/NN drivers/driver/NN")
						.getTerms(Arrays.asList("N"), true, true, true, Resource.BABELNET, true,
								Sets.varargsToHashSet(new String[] { "bus_driver", "computer_science" }), Language.EN)
						.toString());
	}

	/**
	 * Each check finds its multiwords (single words are kept out by the empty POS filter);
	 * tall_tree is known to none. Co-occurrences count the terms of either resource.
	 */
	@Test
	public void eachResourceFindsItsMultiwords() throws Exception {
		// green_idea is known only through this terminology, so only CUSTOM_LEXICON finds it.
		Terminology terminology = new Terminology();
		terminology.add("green_idea");
		Set<Character> none = Collections.emptySet();
		// WordNet finds bus_driver and solar_system but not high_level, which only BabelNet gives
		// below.
		assertEquals("[bus_driver, solar_system]",
				SENTENCE.getTerms(none, Language.EN, terminology, Resource.WORDNET, Option.ALLOW_MULTIWORD_EXPRESSIONS).toString());
		// Of the multiwords, only "Solar System" has a page in the test index.
		assertEquals("[solar_system]",
				SENTENCE.getTerms(none, Language.EN, terminology, Resource.WIKIPEDIA, Option.ALLOW_MULTIWORD_EXPRESSIONS).toString());
		assertEquals("[bus_driver, high_level]",
				SENTENCE.getTerms(none, Language.EN, terminology, Resource.BABELNET, Option.ALLOW_MULTIWORD_EXPRESSIONS).toString());
		assertEquals("[green_idea]", SENTENCE.getTerms(none, Language.EN, terminology, Resource.CUSTOM_LEXICON,
				Option.ALLOW_MULTIWORD_EXPRESSIONS).toString());
		// With APPEND_POS, keys read lemma#pos and values count occurrences, so "the" counts 2.
		// getFirst() takes the map out of the returned pair.
		assertEquals("{the#?=2, bus_driver#n=1, solar_system#n=1, a#?=1, high#a=1, level#n=1, tall#a=1, "
				+ "tree#n=1, green_idea#n=1}",
				SENTENCE.getCooccurrences(Arrays.asList('D', 'n', 'J'), Language.EN, terminology, Resource.WORDNET_OR_CUSTOM, 3,
						Option.ALLOW_MULTIWORD_EXPRESSIONS, Option.APPEND_POS).getFirst().toString());
	}
}
