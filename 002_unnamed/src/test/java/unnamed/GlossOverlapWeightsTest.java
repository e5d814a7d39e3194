package unnamed;

import static org.junit.Assert.assertEquals;

import edu.mit.jwi.item.ISynset;

import org.junit.Test;

public class GlossOverlapWeightsTest {

	@Test
	public void weightsOfTheTwoBanks() throws Exception {
		ISynset slope = WordNetSenses.synset("bank%1:17:01::");
		ISynset institution = WordNetSenses.synset("bank%1:14:00::");
		// Weights here are word counts, so the comparisons allow no difference.
		GlossOverlapWeights weights = GlossOverlapWeights.getInstance();
		// sloping land: bank, riverbank, slope, ... 30 words once stopwords are gone
		assertEquals(30.0, weights.getWeight(slope), 0);
		// the two senses share no word of their glosses or neighbours but "bank"
		assertEquals(1.0, weights.getWeight(slope, institution), 0);
		// This is the overlap of two unrelated lemmas, so it does not rely on a shared lemma.
		assertEquals(14.0, weights.getWeight(WordNetSenses.synset("dog%1:05:00::"),
				WordNetSenses.synset("cat%1:05:00::")), 0);
	}
}
