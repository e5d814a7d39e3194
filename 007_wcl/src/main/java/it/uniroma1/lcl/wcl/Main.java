/*
 * Runs WCL from the command line in the configured language. train reads the training corpora,
 * learns a TripleLatticeClassifier and saves it. evaluate either tests the saved classifier on the
 * test corpora or runs K-fold cross-validation on the training corpora. classify checks one term
 * and sentence with the saved classifier. When nothing has been saved yet, load trains a
 * classifier and saves it, so evaluate and classify also work on a first run.
 */
package it.uniroma1.lcl.wcl;

import it.uniroma1.lcl.jlt.ser.ObjectSerializer;
import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.util.Terminology;
import it.uniroma1.lcl.wcl.classifiers.lattice.TerminologyHypernymExtender;
import it.uniroma1.lcl.wcl.classifiers.lattice.TripleLatticeClassifier;
import it.uniroma1.lcl.wcl.data.dataset.DatasetCollection;
import it.uniroma1.lcl.wcl.data.dataset.factories.AnnotatedDatasetFactory;
import it.uniroma1.lcl.wcl.data.sentence.Sentence;
import it.uniroma1.lcl.wcl.data.sentence.SentenceAnnotation;
import it.uniroma1.lcl.wcl.data.sentence.SentencePolarity;

/**
 * The command line of WCL, for the configured language:
 * <ul>
 * <li><code>train</code>: trains a TripleLatticeClassifier on "trainingCorpora" and saves it where Test
 * and UkWacTest load it;</li>
 * <li><code>evaluate</code>: by the configured evaluation type, tests the saved (else a newly trained)
 * classifier on "testCorpora", or trains and tests on each of the K folds of "trainingCorpora"; prints
 * the totals and the results;</li>
 * <li><code>classify TERM SENTENCE</code>: tells whether the sentence defines the term, and its
 * hypernym.</li>
 * </ul>
 */
public class Main {

	public static void main(String[] args) throws Exception {
		Language language = Configuration.getInstance().getLanguage();
		// The serialized name contains the language, so each language keeps its own saved
		// classifier.
		ObjectSerializer<TripleLatticeClassifier> serializer = new ObjectSerializer<TripleLatticeClassifier>(
				TripleLatticeClassifier.class.getCanonicalName(), "TripleLatticeClassifier" + language,
				ObjectSerializer.Indexing.NO, false, 1);
		if (args.length == 1 && args[0].equals("train")) {
			serializer.saveToSER(train(AnnotatedDatasetFactory.getDatasetCollection("trainingCorpora", language), language));
		}
		else if (args.length == 1 && args[0].equals("evaluate")) {
			EvaluationType evalType = Configuration.getInstance().getEvaluationType();
			System.out.println("EVALUATION TYPE = " + evalType);
			// Any evaluation type other than TRAINING_TEST runs cross-validation.
			if (evalType == EvaluationType.TRAINING_TEST)
				evaluate(load(serializer, language), AnnotatedDatasetFactory.getDatasetCollection("testCorpora", language));
			else {
				DatasetCollection data = AnnotatedDatasetFactory.getDatasetCollection("trainingCorpora", language);
				int kFolds = Configuration.getInstance().getKForKFoldCrossValidation();
				for (int i = 0; i < kFolds; i++) {
					// Fold bounds are percentages found by integer division. With kFolds = 3 the
					// folds are 0-33, 33-66 and 66-100, so they join without gaps and the last one
					// always ends at 100. If kFolds is 0, no fold runs.
					int k = i * 100 / kFolds, end = (i + 1) * 100 / kFolds;
					System.out.println("FOLD " + k + "-" + end + "%");
					// Each fold trains a new classifier on everything outside the fold, so no
					// fold's counts mix into another's results.
					evaluate(train(data.getRest(k, end), language), data.getFold(k, end));
				}
			}
		}
		else if (args.length == 3 && args[0].equals("classify")) {
			TripleLatticeClassifier classifier = load(serializer, language);
			// The extender is a transient field of the classifier, so it is not restored from the
			// saved form and must be set after every load.
			classifier.setHypernymExtender(new TerminologyHypernymExtender(new Terminology(), language));
			SentenceAnnotation sa = classifier.test(Sentence.createFromString(args[1], args[2], "s1", null, language,
					true, false));
			// POSITIVE means the classifier took the sentence for a definition of the term.
			if (sa.getPolarity() == SentencePolarity.POSITIVE)
				System.out.println("definition of " + args[1] + ", hypernym: " + sa.getHyper());
			else
				System.out.println("no definition of " + args[1]);
		}
		else
			System.err.println("Usage: Main train | evaluate | classify TERM SENTENCE");
	}

	private static TripleLatticeClassifier train(DatasetCollection training, Language language) {
		TripleLatticeClassifier classifier = new TripleLatticeClassifier(language);
		classifier.train(training);
		return classifier;
	}

	private static TripleLatticeClassifier load(ObjectSerializer<TripleLatticeClassifier> serializer,
			Language language) throws Exception {
		// A null result is treated as "nothing saved yet".
		TripleLatticeClassifier classifier = serializer.loadFromSER();
		if (classifier == null) {
			// The newly trained classifier is saved, so later runs skip training.
			classifier = train(AnnotatedDatasetFactory.getDatasetCollection("trainingCorpora", language), language);
			serializer.saveToSER(classifier);
		}
		return classifier;
	}

	/**
	 * getResults reports counts accumulated by every test call on the same classifier, not just
	 * this one.
	 */
	private static void evaluate(TripleLatticeClassifier classifier, DatasetCollection test) {
		int positive = 0;
		for (SentenceAnnotation sa : classifier.test(test))
			if (sa.getPolarity() == SentencePolarity.POSITIVE) {
				positive++;
				// Each found definition is printed as lemma, hypernym and sentence, tab-separated.
				// The hypernym is null when no hypernym node took a word.
				System.out.println(sa.getSentence().getLemma() + "\t" + sa.getHyper() + "\t" + sa.getSentence());
			}
		// The total counts every test sentence, positive or not.
		System.out.println("Total: " + test.size() + ", positive: " + positive);
		System.out.println(classifier.getResults());
	}
}
