package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TaggedTranslationTest {

	@Test
	public void phrasesAreTheTagTextsInOrder() {
		TaggedTranslation t = new TaggedTranslation("<b sense=\"X\">une pomme</b> est un <b sense=\"Y\">fruit</b>");
		assertEquals(2, t.getNumberOfTranslationPhrases());
		assertEquals("une pomme", t.getTranslationPhrase(0));
		assertEquals("fruit", t.getTranslationPhrase(1));
		assertNull(t.getTranslationPhrase(2));
		assertEquals("<b sense=\"X\">une pomme</b> est un <b sense=\"Y\">fruit</b>", t.toString());
	}
}
