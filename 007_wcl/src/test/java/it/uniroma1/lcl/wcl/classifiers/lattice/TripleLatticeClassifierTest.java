/*
 * Trains the triple-lattice classifier on the shipped training corpora and tests it on sentences
 * tagged with the default model, the term replaced by TARGET. The first test checks a definition
 * with its hypernym, a rejected sentence, and a hypernym widened by a terminology extender. The
 * second test trains one classifier per part (RGET, VERB, GENUS) on that part's positive star
 * patterns, storing each under a shared name. A fresh classifier then loads them and must give the
 * same answer.
 */
package it.uniroma1.lcl.wcl.classifiers.lattice;

import static org.junit.Assert.assertEquals;

import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.util.Pair;
import it.uniroma1.lcl.jlt.util.Terminology;
import it.uniroma1.lcl.wcl.data.dataset.DatasetCollection;
import it.uniroma1.lcl.wcl.data.dataset.factories.AnnotatedDatasetFactory;
import it.uniroma1.lcl.wcl.data.sentence.Sentence;
import it.uniroma1.lcl.wcl.data.sentence.SentenceAnnotation;
import it.uniroma1.lcl.wcl.data.sentence.SentencePolarity;
import it.uniroma1.lcl.wcl.data.sentence.StarPatterns;
import it.uniroma1.lcl.wcl.data.token.TokenType;

import org.junit.Test;

public class TripleLatticeClassifierTest {

	@Test
	public void findsTermAndHypernymOfAHeldOutDefinitionAndRejectsOtherSentences() throws Exception {
		TripleLatticeClassifier classifier = new TripleLatticeClassifier(Language.EN);
		classifier.train(AnnotatedDatasetFactory.getDatasetCollection("trainingCorpora", Language.EN));

		// A null tagger makes createFromString build the default model once and reuse it.
		// replaceTerm turns "kiwi" into the TARGET token, while the lemma stays "kiwi".
		SentenceAnnotation sa = classifier.test(Sentence.createFromString("kiwi",
				"A kiwi is a flightless bird that lives in New Zealand.", "s1", null, Language.EN, true, false));
		assertEquals(SentencePolarity.POSITIVE, sa.getPolarity());
		assertEquals("kiwi", sa.getSentence().getLemma());
		assertEquals("bird", sa.getHyper());

		// the verb does not follow the term
		sa = classifier.test(Sentence.createFromString("oak", "We sat under an old oak in the park.", "s2", null,
				Language.EN, true, false));
		assertEquals(SentencePolarity.NEGATIVE, sa.getPolarity());

		// a term of the terminology that ends with the hypernym takes its place
		Terminology terminology = new Terminology();
		// Terminology terms join their words with underscores; the extended hypernym comes back
		// with a space.
		terminology.add("flightless_bird");
		// Set only after the first two sentences, so their results were obtained without it.
		classifier.setHypernymExtender(new TerminologyHypernymExtender(terminology, Language.EN));
		sa = classifier.test(Sentence.createFromString("kiwi", "The kiwi is a flightless bird.", "s3", null,
				Language.EN, true, false));
		assertEquals("flightless bird", sa.getHyper());
	}

	@Test
	public void aNewClassifierTakingBackTheFiledLatticesFindsTheHypernym() throws Exception {
		DatasetCollection training = AnnotatedDatasetFactory.getDatasetCollection("trainingCorpora", Language.EN);
		TokenType[] types = { TokenType.RGET, TokenType.VERB, TokenType.GENUS };
		// Each classifier stores its lattice under the name "TripleLatticeClassifierTest". Loading
		// later needs the same types and name.
		for (TokenType type : types)
			new TripleLatticeClassifier(Language.EN).optimizedTrain(new Pair<TokenType, StarPatterns>(
					type, training.getPatterns(type, SentencePolarity.POSITIVE)), "TripleLatticeClassifierTest");
		TripleLatticeClassifier classifier = new TripleLatticeClassifier(Language.EN);
		// Takes back the stored lattices in place of train, so this classifier never reads the
		// corpora.
		classifier.optimezedTrainLoad(types, "TripleLatticeClassifierTest");

		SentenceAnnotation sa = classifier.test(Sentence.createFromString("kiwi",
				"A kiwi is a flightless bird that lives in New Zealand.", "s1", null, Language.EN, true, false));
		assertEquals(SentencePolarity.POSITIVE, sa.getPolarity());
		assertEquals("bird", sa.getHyper());
	}
}
