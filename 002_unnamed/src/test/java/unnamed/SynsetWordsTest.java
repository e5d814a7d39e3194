/*
 * Checks the word sets that SynsetWords builds for the dog synset: its synonyms, the content words
 * of its gloss with stopwords removed, and by default an expansion with the words of related
 * synsets.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.POS;

import it.uniroma1.lcl.jlt.wordnet.WordNet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class SynsetWordsTest {

	@Test
	public void wordsOfDogBySource() throws Exception {
		ISynset dog = WordNetSenses.synset("dog%1:05:00::");
		assertEquals(new HashSet<String>(Arrays.asList("dog", "domestic_dog", "canis_familiaris")),
				SynsetWords.getWords(dog, SynsetWords.WordSource.SYNONYMS));
		Set<String> gloss = SynsetWords.getWords(dog, SynsetWords.WordSource.GLOSS_WORDS);
		assertTrue(gloss.contains("wolf") && gloss.contains("barked"));
		// Stopwords are dropped, and the synset's own multiword synonyms do not appear among the
		// gloss words.
		assertFalse(gloss.contains("the") || gloss.contains("of") || gloss.contains("domestic_dog"));
		// the hypernym canine and the hyponym puppy come in with the related synsets
		Set<String> expanded = SynsetWords.getWords(dog);
		assertTrue(expanded.containsAll(Arrays.asList("dog", "wolf", "canine", "puppy")));
		// A nonsense lemma has no index word, and the lookup returns null rather than throwing.
		assertNull(WordNet.getInstance().getIndexWord("qwzxv", POS.NOUN));
	}
}
