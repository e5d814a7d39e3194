/*
 * Exercises GoogleSentenceTranslator over the live service. Sentences whose tagged spans carry
 * sense ids are translated, the tags come back around the translated phrases, and each sense id
 * collects scored lowercase translations. The second test overrides the string-level translate so
 * that some calls fail, then checks that no phrase ends up under the wrong sense.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import it.uniroma1.lcl.jlt.mt.Sentence;
import it.uniroma1.lcl.jlt.mt.Translation;
import it.uniroma1.lcl.jlt.util.Language;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class GoogleSentenceTranslatorTest {

	@Test(timeout = 60000)
	public void sentencesAreTranslatedTogetherWithTheirTags() throws Exception {
		GoogleSentenceTranslator translator = new GoogleSentenceTranslator();
		List<Sentence> sentences = Arrays.asList(
				new Sentence("<s><t sense=\"bn:apple\">An apple</t> is a <t sense=\"bn:fruit\">fruit</t></s>"),
				new Sentence("The <t sense=\"bn:bank\">bank</t> keeps <t sense=\"bn:money\">money</t>"));
		List<Translation> translations = translator.translate(sentences, Language.DE);
		assertEquals(2, translations.size());
		// Each <t> span comes back as a <b> span with the same sense attribute, and the outer <s>
		// wrapper is dropped.
		assertEquals("<b sense=\"bn:apple\">Ein Apfel</b> ist ein <b sense=\"bn:fruit\">Frucht</b>",
				translations.get(0).toString());
		// Phrase indexes count the tagged spans from zero, so index 1 of the second sentence is
		// the money span.
		assertEquals("Geld", translations.get(1).getTranslationPhrase(1));
		// The translated phrase is also stored lowercase under its sense id, with the best-scored
		// item first.
		assertEquals("ein apfel", translator.getScoredTranslations("bn:apple").get(0).getItem());

		// the word list has no Japanese: every attempt fails, and the translator gives up
		assertEquals(0, translator.translate(sentences, Language.JA).size());
	}

	@Test(timeout = 60000)
	public void aSentenceLeftUntranslatedGivesItsTranslationToNoOtherSentence() throws Exception {
		// a service that translates neither the batch nor the sentence with "Zzyzx"
		GoogleSentenceTranslator translator = new GoogleSentenceTranslator() {
			@Override
			public String translate(String string, Language source, Language target) {
				// Returning null for text containing <br> or Zzyzx makes those calls fail, so only
				// the river sentence can be translated.
				return string.contains("<br>") || string.contains("Zzyzx") ? null : super.translate(string, source, target);
			}
		};
		List<Sentence> sentences = Arrays.asList(new Sentence("<t sense=\"bn:place\">Zzyzx</t>"),
				new Sentence("the <t sense=\"bn:river\">river</t>"));
		// Only the river sentence yields a Translation; the failed sentence is dropped, not padded
		// with an empty one.
		assertEquals(1, translator.translate(sentences, Language.DE).size());
		// Bn:place receives no phrase, so the river translation was not shifted onto the sentence
		// that failed.
		assertEquals(0, translator.getScoredTranslations("bn:place").size());
		assertEquals("fluss", translator.getScoredTranslations("bn:river").get(0).getItem());
	}
}
