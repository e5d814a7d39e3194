/*
 * Sets up and runs a train-then-test experiment that picks controllers for control loci. A regimen
 * holds a head finder, treebank properties and a tree normalizer. trainingProcessor and
 * testingProcessor each build a relocation processor from these, taking the control-locus types
 * from the properties' empties processor. Each processor also gets a GoldControllerPairMaker for
 * gold pairs and a FindControllerFeatureCollector for features. main chooses English or NEGRA
 * settings, loads the training and test treebanks, and hands them to a TreesClassifier.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.io.NumberRangesFileFilter;
import edu.stanford.nlp.trees.BobChrisTreeNormalizer;
import edu.stanford.nlp.trees.CollinsHeadFinder;
import edu.stanford.nlp.trees.HeadFinder;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.trees.Treebank;
import edu.stanford.nlp.trees.international.negra.NegraHeadFinder;
import edu.stanford.nlp.trees.international.negra.NegraPennTreeNormalizer;
import edu.stanford.nlp.util.StringUtils;
import edu.stanford.nlp.util.Timing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

class FindControllerRegimen<T> extends AbstractClassificationRegimen<String, String, T> {

	private static final long serialVersionUID = -4874044468675361078L;

	/**
	 * Only testingProcessor reads this flag, turning on the processor's verbose output and gold
	 * justifications; main sets it from -verbose.
	 */
	boolean verbose = false;

	HeadFinder hf;

	TreeNormalizer tn;


	public FindControllerRegimen(HeadFinder hf, TreebankProperties<T, String> tp, TreeNormalizer tn) {
		this.hf = hf;
		this.setTreebankProperties(tp);
		this.tn = tn;
	}

	public static FindControllerRegimen<String> defaultFindControllerRegimen() {
		// These are the same English parts that main uses when -negra is absent.
		return new FindControllerRegimen<String>(new CollinsHeadFinder(), new EnglishPennTreebankProperties(), new BobChrisTreeNormalizer());
	}

	@Override
	public ExampleProcessor<String, String> trainingProcessor() {
		System.out.println(tn.getClass().toString() + tp.getClass().toString());
		EmptiesProcessor<T> ep = tp.emptiesProcessor();
		// The control-locus types go both to the processor and to the gold pair maker, which keeps
		// only empties of those types.
		RelocationTrainingProcessor<String, T> rtp = new RelocationTrainingProcessor<String, T>(this.tn, ep.controlLocusTypes(), ep.controlLocusPrunableTypes(), new GoldControllerPairMaker<T>(ep.controlLocusTypes()), new FindControllerFeatureCollector<String, T>(hf));

		    rtp.makePunctuationFilter(tp.treebankLanguagePack().punctuationTags());
		
				rtp.setTypes(new ArrayList<T>());
				rtp.setPrunableTypes(new ArrayList<T>());
				rtp.setHeadFinder(hf);
				rtp.printSummary();

				return rtp;
	}

	@Override
	public TestingProcessor<String, String> testingProcessor() {
		EmptiesProcessor<T> ep = tp.emptiesProcessor();
		// This mirrors trainingProcessor, except that it prints no summary and applies the verbose
		// flag.
		RelocationTestingProcessor<String, T> rtp = new RelocationTestingProcessor<String, T>(this.tn, ep.controlLocusTypes(), ep.controlLocusPrunableTypes(), new GoldControllerPairMaker<T>(ep.controlLocusTypes()), new FindControllerFeatureCollector<String, T>(hf));
		    rtp.makePunctuationFilter(tp.treebankLanguagePack().punctuationTags());
		
				rtp.setTypes(new ArrayList<T>());
				rtp.setPrunableTypes(new ArrayList<T>());
				rtp.setHeadFinder(hf);
				if (verbose) {
					rtp.verbose = true;
					rtp.showGoldJustifications = true;
				}
				return rtp;
	}


	/**
	 * Trains on the trees in args[0] (file ranges args[1]) and tests on the trees in args[2].
	 * @param args
	 */
	public static void main(String[] args) {
		String language = "english";
		Map<String, String[]> argsMap = StringUtils.argsToMap(args);
		// argsToMap keeps flags under their names and puts positional arguments under the null
		// key. At least three are needed: training path, file range and test path.
		args = argsMap.get(null);

		long startTime = System.currentTimeMillis();
		System.out.println("Starting RelocateTreesRegimen with arguments " + Arrays.asList(args));
		FindControllerRegimen<String> regimen;
		// The NEGRA settings switch the head finder, properties and normalizer to German. They
		// also change language, which skips the Charniak auxiliary tag transform below.
		if (argsMap.keySet().contains("-negra")) {
			System.out.println("### Working with NEGRA settings...");
			regimen = new FindControllerRegimen<String>(new NegraHeadFinder(), new NegraPennTreebankProperties(), new NegraPennTreeNormalizer());
			language = "german";
		} else {
			regimen = new FindControllerRegimen<String>(new CollinsHeadFinder(), new EnglishPennTreebankProperties(), new BobChrisTreeNormalizer());
		}
		// overwrite template regimen's verbosity if we specified something different
		if (argsMap.keySet().contains("-verbose")) {
			regimen.verbose = true;
		}
		TreesClassifier<String, String> tc = new TreesClassifier<String, String>(regimen);
		TreesClassifier.setFeatureCountThreshold(1);
		Treebank trainTrees = tc.memoryTreebank();
		Treebank testTrees = tc.memoryTreebank();
		// args[1] is a number-range spec that chooses which files under args[0] form the training
		// set, while the test path is loaded whole.
		trainTrees.loadPath(args[0], new NumberRangesFileFilter(args[1], true));
		testTrees.loadPath(args[2]);
		// The auxiliary tag transform runs on both treebanks before training, so the two are
		// tagged alike.
		if (language.equals("english")) {
			CharniakAuxiliaryTagTransformer tt = new CharniakAuxiliaryTagTransformer();
			tt.transformTreeCollection(trainTrees);
			tt.transformTreeCollection(testTrees);
		}
		Timing.startTime();
		tc.train(trainTrees);
		Timing.tick("trained");
		tc.test(testTrees);
		Timing.tick("tested");

		// This total includes loading and transforming the trees, unlike the Timing ticks, which
		// cover only training and testing.
		long elapsedTime = System.currentTimeMillis() - startTime;
		System.out.println("End of program.  Total elapsed time: " + elapsedTime);
		
	}
}
