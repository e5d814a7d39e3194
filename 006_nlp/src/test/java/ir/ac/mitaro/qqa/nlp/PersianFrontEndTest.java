/*
 * Checks the separate stages that DependencyParser runs before parsing, using inputs written as
 * Unicode escapes: normalising, tokenising, tagging, lemmatising and word-cluster lookup. Each
 * test builds its own objects and compares exact output strings.
 */
package ir.ac.mitaro.qqa.nlp;

import static org.junit.Assert.assertEquals;

import ir.ac.mitaro.qqa.gate.nlp.Normalizer;

import org.junit.Test;

/** The front end that DependencyParser runs before parsing: normaliser, tokeniser, tagger, lemmatiser, clusters. */
public class PersianFrontEndTest {

	@Test
	public void normalisesLettersDigitsHalfSpacesAndSpacing() {
		Normalizer n = new Normalizer();
		// Arabic letter code points become their Persian forms, and the double space becomes one.
		assertEquals("\u06a9\u062a\u0627\u0628 \u06cc\u06a9", n.Normalize("\u0643\u062a\u0627\u0628  \u064a\u0643"));
		// Arabic-Indic digits become Extended Arabic-Indic digits, a doubled half space (U+200C)
		// becomes one, and the space before "!" is dropped.
		assertEquals("\u06f1\u06f2 \u0622\u0646\u200c\u0647\u0627!", n.Normalize("\u0661\u0662 \u0622\u0646\u200c\u200c\u0647\u0627 !"));
		// Half spaces at the start or end of a word are removed.
		assertEquals("\u0627\u0648 \u0631\u0641\u062a", n.Normalize("\u200c\u0627\u0648 \u200c\u0631\u0641\u062a\u200c"));
	}

	/**
	 * The tokeniser joins the verbal prefix and the plural suffix to their words with a half
	 * space, splits off the period, and breaks sentences with CRLF.
	 */
	@Test
	public void tokenisesPunctuationSentencesAndHalfSpaceAffixes() {
		// "man ketab ha ra mi khanam. u raft" -> the prefix and the plural joined by a half space
		assertEquals("\u0645\u0646 \u06a9\u062a\u0627\u0628\u200c\u0647\u0627 \u0631\u0627 \u0645\u06cc\u200c\u062e\u0648\u0627\u0646\u0645 .\r\n\u0627\u0648 \u0631\u0641\u062a",
				new AdvancedTokenizer().tokenize("\u0645\u0646 \u06a9\u062a\u0627\u0628 \u0647\u0627 \u0631\u0627 \u0645\u06cc \u062e\u0648\u0627\u0646\u0645. \u0627\u0648 \u0631\u0641\u062a"));
	}

	@Test
	public void tagsAndLemmatisesFromLexiconAndAffixes() {
		// "man ketab-ha ra mi-khanam . \n an-ha nareftand bozorg-tar"
		String tagged = new PersianPOSTagger().tagSentence("\u0645\u0646 \u06a9\u062a\u0627\u0628\u200c\u0647\u0627 \u0631\u0627 \u0645\u06cc\u200c\u062e\u0648\u0627\u0646\u0645 .\r\n"
				+ "\u0622\u0646\u200c\u0647\u0627 \u0646\u0631\u0641\u062a\u0646\u062f \u0628\u0632\u0631\u06af\u200c\u062a\u0631");
		// Each token becomes word/TAG with its features joined by '_'. Sentences are separated by
		// " \r\n ", with a space on each side.
		assertEquals("\u0645\u0646/PR_1_SING \u06a9\u062a\u0627\u0628\u200c\u0647\u0627/N_PLUR \u0631\u0627/POSTP \u0645\u06cc\u200c\u062e\u0648\u0627\u0646\u0645/V_H_1_SING ./PUNC \r\n "
				+ "\u0622\u0646\u200c\u0647\u0627/PR_3_PLUR \u0646\u0631\u0641\u062a\u0646\u062f/V_GS_3_PLUR_NEG \u0628\u0632\u0631\u06af\u200c\u062a\u0631/ADJ_CMPR", tagged);
		MorphologicalAnalyzer m = new MorphologicalAnalyzer();
		// A verb's lemma is two stems joined by '#'.
		assertEquals("\u062e\u0648\u0627\u0646\u062f#\u062e\u0648\u0627\u0646", m.getLemma("\u0645\u06cc\u200c\u062e\u0648\u0627\u0646\u0645"));
		// Negation and person endings are removed before the lemma is looked up.
		assertEquals("\u0631\u0641\u062a#\u0631\u0648", m.getLemma("\u0646\u0631\u0641\u062a\u0646\u062f"));
		// The plural suffix after the half space is stripped, leaving the noun.
		assertEquals("\u06a9\u062a\u0627\u0628", m.getLemma("\u06a9\u062a\u0627\u0628\u200c\u0647\u0627"));
		// "dokhtar" ends in -tar but is no comparative: the word itself
		assertEquals("\u062f\u062e\u062a\u0631", m.getLemma("\u062f\u062e\u062a\u0631"));
		// A known word gets an id with the wcID= prefix; an unknown word gets the empty string.
		assertEquals("wcID=0010", WordClustering.getClusterID(WordClustering.GetList(4), "\u06a9\u062a\u0627\u0628"));
		assertEquals("", WordClustering.getClusterID(WordClustering.GetList(4), "\u062f\u062e\u062a\u0631"));
	}
}
