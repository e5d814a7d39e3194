/*
 * Loads the shipped corpora with and without the two filter flags and checks the sentence counts.
 * It then checks the star patterns of the verb parts of positive training sentences, which come in
 * order of first appearance because StarPatterns keys a LinkedHashMap.
 */
package it.uniroma1.lcl.wcl.data.dataset.factories;

import static org.junit.Assert.assertEquals;

import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.wcl.data.dataset.DatasetCollection;
import it.uniroma1.lcl.wcl.data.sentence.SentencePolarity;
import it.uniroma1.lcl.wcl.data.token.TokenType;

import org.junit.Test;

public class AnnotatedDatasetFactoryTest {

	@Test
	public void shippedCorporaLoadWithTheirPolarities() throws Exception {
		DatasetCollection training = AnnotatedDatasetFactory.getDatasetCollection("trainingCorpora", Language.EN);
		// Each flag selects a subset: 37 of the 52 training sentences with the first set, 6 of the
		// 17 test sentences with the second.
		assertEquals(52, training.size());
		assertEquals(37, AnnotatedDatasetFactory.getDatasetCollection("trainingCorpora", true, false, Language.EN).size());
		assertEquals(6, AnnotatedDatasetFactory.getDatasetCollection("testCorpora", false, true, Language.EN).size());
		assertEquals(17, AnnotatedDatasetFactory.getDatasetCollection("testCorpora", Language.EN).size());
		// "is" heads most definitions; "are", "was" and "is defined as" are the others
		assertEquals("[is, *, is *]", training.getPatterns(TokenType.VERB, SentencePolarity.POSITIVE).getClusters()
				.keySet().toString());
	}
}
