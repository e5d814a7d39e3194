package it.uniroma1.lcl.jlt.mt.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.uniroma1.lcl.jlt.mt.Sentence;
import it.uniroma1.lcl.jlt.mt.Translation;
import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.util.Sets;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import unnamed.TranslatorBase;

public class GoogleAPITranslatorTest {

	@Test
	public void senseTagsGoToTheAlignedTargetWords() throws Exception {
		// config/jlt.properties names an API user, so the front class signs in to the API translator
		GoogleTranslator front = GoogleTranslator.getInstance();
		TranslatorBase api = front.getTranslatorImpl();
		assertTrue(api instanceof GoogleAPITranslator);
		// The singleton keeps its translation memory across tests, so each test clears it before
		// checking scores.
		api.resetTranslationMemory();

		// "near" gives two target words; the nested tag leaves two spaces before "tree"
		Sentence bank = new Sentence("<t sense=\"bn:bank\">The bank</t> near the <t sense=\"bn:river\">river</t>");
		Sentence apple = new Sentence("<t sense=\"bn:fruit\">red <t sense=\"bn:apple\">apple</t> </t> <t sense=\"bn:tree\">tree</t>");
		List<Translation> single = front.translate(Sets.varargsToHashSet(bank), Language.FR);
		// The <t> tags come back as <b> tags around the aligned target words.
		assertEquals("<b sense=\"bn:bank\">Le banque</b> près de le <b sense=\"bn:river\">rivière</b>",
				single.get(0).toString());
		// Phrase 2 is the third annotation in opening order, bn:tree.
		assertEquals("arbre", front.translate(Arrays.asList(apple), Language.FR).get(0).getTranslationPhrase(2));
		// Each translated annotation is recorded under its sense title.
		assertEquals("rivière", api.getScoredTranslations("bn:river").get(0).getItem());

		// in a batch the alignment positions count from the start of the joined text
		List<Translation> batch = ((GoogleAPITranslator) api).translate(Arrays.asList(bank, apple), Language.IT, true);
		assertEquals("<b sense=\"bn:bank\">Il banca</b> vicino a il <b sense=\"bn:river\">fiume</b>", batch.get(0).toString());
		assertEquals("<b sense=\"bn:fruit\">rosso <b sense=\"bn:apple\">mela</b></b> <b sense=\"bn:tree\">albero</b>",
				batch.get(1).toString());

		// the word list has no Japanese: the sentence is left out
		assertEquals(0, front.translate(Sets.varargsToHashSet(bank), Language.JA).size());
	}

	@Test
	public void aSentenceLeftUntranslatedGivesItsTranslationToNoOtherSentence() throws Exception {
		GoogleAPITranslator api = (GoogleAPITranslator) GoogleTranslator.getInstance().getTranslatorImpl();
		api.resetTranslationMemory();
		// the word list has no "Zzyzx": the service gives the text back unchanged, an error
		Sentence place = new Sentence("<t sense=\"bn:place\">Zzyzx</t>");
		Sentence river = new Sentence("the <t sense=\"bn:river\">river</t>");
		// Only river's translation is returned; the untranslated place sentence is left out.
		assertEquals(1, api.translate(Arrays.asList(place, river), Language.FR).size());
		// The failed sentence adds nothing to the memory.
		assertEquals(0, api.getScoredTranslations("bn:place").size());
		assertEquals("rivière", api.getScoredTranslations("bn:river").get(0).getItem());
	}

	@Test
	public void aFailedBatchLeavesTheBatchesBeforeItCountedOnce() throws Exception {
		GoogleAPITranslator api = (GoogleAPITranslator) GoogleTranslator.getInstance().getTranslatorImpl();
		api.resetTranslationMemory();
		// the first batch ends before the long sentence; the last batch, untranslatable, fails
		StringBuilder names = new StringBuilder("Zzyzx");
		while (names.length() < 1024)
			names.append(" Zzyzx");
		Sentence river = new Sentence("the <t sense=\"bn:river\">river</t>");
		api.translate(Arrays.asList(river, new Sentence(names.toString()), new Sentence("Zzyzx")), Language.FR, true);
		// A score of 1.0 means river from the first batch was counted once, not again when the
		// last batch failed.
		assertEquals(1.0, api.getScoredTranslations("bn:river").get(0).getScore(), 0.0);
	}
}
