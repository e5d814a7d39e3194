/*
 * Loads the saved three-lattice classifier for the configured language, or trains it on the
 * training corpora and saves it. It then runs the classifier over percentage slices of the test
 * corpora and logs how many sentences were tested and how many came out positive. The slice width
 * comes from the evaluation type and K, and the classifier's own results are logged at the end.
 */
package it.uniroma1.lcl.wcl;

import it.uniroma1.lcl.jlt.ser.ObjectSerializer;
import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.wcl.classifiers.lattice.TripleLatticeClassifier;
import it.uniroma1.lcl.wcl.data.dataset.DatasetCollection;
import it.uniroma1.lcl.wcl.data.dataset.factories.AnnotatedDatasetFactory;
import it.uniroma1.lcl.wcl.data.sentence.SentenceAnnotation;
import it.uniroma1.lcl.wcl.data.sentence.SentenceAnnotations;
import it.uniroma1.lcl.wcl.data.sentence.SentencePolarity;

import java.io.IOException;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UkWacTest {
    private final static Log log = LogFactory.getLog(Main.class);

    /**
     * Loads or trains the classifier and counts the positive annotations on the test corpora.
     * 
     * @throws IOException
     */
    public void run() throws IOException, ConfigurationException {
	// singleSize is a slice width in percent: 100 / K under cross validation, or 100 for one pass
	// under training and test. With K = 4 it is 25, giving four passes. With K = 3 it is 33, so k
	// takes 0, 33, 66 and 99, and the last of four slices runs from 99 to 132.
	int K = Configuration.getInstance().getKForKFoldCrossValidation();
	EvaluationType evalType = Configuration.getInstance().getEvaluationType();
	int singleSize = 0;
	switch (evalType) {
	case CROSS_VALIDATION:
	    singleSize = 100 / K;
	    break;
	case TRAINING_TEST:
	    singleSize = 100;
	    break;
	}
	Language targetLanguage = Configuration.getInstance().getLanguage();

	TripleLatticeClassifier classifier = null;

	ObjectSerializer<TripleLatticeClassifier> objectSerializer = new ObjectSerializer<TripleLatticeClassifier>(
		TripleLatticeClassifier.class.getCanonicalName(), "TripleLatticeClassifier" + targetLanguage,
		ObjectSerializer.Indexing.NO, false, 1);
	classifier = objectSerializer.loadFromSER();

	if (classifier == null) {
	    DatasetCollection training = AnnotatedDatasetFactory.getDatasetCollection("trainingCorpora", false, false,
		    targetLanguage);
	    classifier = new TripleLatticeClassifier(targetLanguage);
	    // Unlike the per-type training in Test, this trains on the whole collection in one call.
	    classifier.train(training);
	    objectSerializer.saveToSER(classifier);
	}

	int countpositive = 0;

	log.info("CLASSIFIER = " + classifier.getName());

	int total = 0;
	// Each pass tests the part of testCorpora from k to k + singleSize percent. total and
	// countpositive add up over all passes.
	for (int k = 0; k < 100; k = k + singleSize) {

	    log.info("EVALUATION TYPE = " + evalType.toString());
	    log.info("--------------------------------");

	    // The test collection is rebuilt from testCorpora on every pass, and only the slice from k
	    // to k + singleSize is kept.
	    DatasetCollection test = AnnotatedDatasetFactory.getDatasetCollection("testCorpora", targetLanguage)
		    .getFold(k, k + singleSize);
	    log.info("TEST SIZE = " + test.size());
	    log.info("");

	    /* test classifier */
	    SentenceAnnotations sas = classifier.test(test);
	    for (SentenceAnnotation sa : sas) {
		if (sa.getPolarity().equals(SentencePolarity.POSITIVE))
		    countpositive++;
	    }
	    total += test.size();

	}

	log.info("Total:" + total + "\n");
	log.info("Positive:" + countpositive + "\n");

	/* print evaluation */
	log.info(classifier.getResults().toString());
    }

    public static void main(String[] args) throws Exception {
	UkWacTest main = new UkWacTest();
	main.run();
    }
}
