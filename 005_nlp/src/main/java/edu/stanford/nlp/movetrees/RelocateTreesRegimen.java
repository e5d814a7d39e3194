/*
 * Sets up training and testing of a classifier that relocates displaced constituents in parse
 * trees, for English Penn or NEGRA treebanks. The regimen holds a head finder, a tree normalizer
 * and treebank properties. trainingProcessor and testingProcessor each build a
 * RelocationFeatureCollector that joins general features with the treebank's own collector. They
 * hand it, together with the relocation types, prunable types, punctuation filter and head finder,
 * to a fresh processor. main picks the language settings from flags, loads training trees by
 * file-number ranges and all test trees, and retags English auxiliaries. It then trains and tests
 * through TreesClassifier and reports timings.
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The label and feature types are fixed to String; T is the treebank properties' first type
 * parameter, which is String for both treebanks that main uses.
 */
class RelocateTreesRegimen< T > extends AbstractClassificationRegimen< String, String, T > {
	
	private static final long serialVersionUID = 1313434276833304765L;

	HeadFinder hf;
	TreeNormalizer tn;
	
	/**
	 * Constructor for a chosen treebank; hf and tn are used by both processor builders below.
	 */
	public RelocateTreesRegimen(HeadFinder hf, TreebankProperties< T, String > tp, TreeNormalizer tn) {
		super();
		this.hf = hf;
		this.setTreebankProperties(tp);
		this.tn = tn;
	}
	
		
	/**
	 * English defaults: the Collins head finder and the BobChris normalizer, with the caller's
	 * treebank properties.
	 */
	public RelocateTreesRegimen( TreebankProperties< T, String > tp ) {
		super();
		this.hf = new CollinsHeadFinder();
		this.setTreebankProperties(tp);
		this.tn = new BobChrisTreeNormalizer();
	}


	public static RelocateTreesRegimen< String > defaultRelocateTreesRegimen() {
		return new RelocateTreesRegimen< String >( new EnglishPennTreebankProperties() );
	}
	
	
	@Override
	public ExampleProcessor<String,String> trainingProcessor() {
		
		// Prints the normalizer and properties class names to standard output, so a run's log
		// shows which settings built the processor.
		System.out.println ( tn.getClass().toString() +  tp.getClass().toString() );
		
		// The language-specific collector must be set before any feature extraction, because
		// RelocationFeatureCollector.getFeatures calls it without a null check.
		RelocationFeatureCollector rfc = new RelocationFeatureCollector( hf );
		rfc.setRFC( tp.treeRelocationFeatureCollector() );
		// The relocation and prunable types go both to the constructor and again to the setters
		// below, and the same types seed the gold pair maker.
		RelocationTrainingProcessor<String,T> rtp = new RelocationTrainingProcessor<String,T>( 
				tn, tp.relocationTypes(), tp.relocationPrunableTypes(), new GoldDislocationPairMaker<T>( tp.relocationTypes() ), rfc );
		
		rtp.makePunctuationFilter(tp.treebankLanguagePack().punctuationTags());
		rtp.setTypes(tp.relocationTypes());
		rtp.setPrunableTypes(tp.relocationPrunableTypes());
		rtp.setHeadFinder(this.hf);
		// The summary is printed when the processor is built, before any training has added
		// features.
		rfc.printSummary();
		return rtp;
	}
	
	
	/**
	 * Same wiring as trainingProcessor, but it builds a RelocationTestingProcessor and prints no
	 * summary.
	 */
	@Override
	public TestingProcessor< String, String > testingProcessor() {
		RelocationFeatureCollector rfc = new RelocationFeatureCollector( hf );
		rfc.setRFC( tp.treeRelocationFeatureCollector() );
		RelocationTestingProcessor<String,T> rtp = new RelocationTestingProcessor<String,T>( 
				tn, tp.relocationTypes(), tp.relocationPrunableTypes(), new GoldDislocationPairMaker<T>(tp.relocationTypes()), rfc );
		rtp.makePunctuationFilter(tp.treebankLanguagePack().punctuationTags());
		rtp.setTypes(tp.relocationTypes());
		rtp.setPrunableTypes(tp.relocationPrunableTypes());
		rtp.setHeadFinder(this.hf);
		return rtp;
	}

	

	/**
	 * Arguments on command line: path to train trees, file number ranges
	 * for the train trees, and path to test trees.
	 * 
	 * -negra: process NEGRA trees.
	 */
	public static void main(String[] args) {
		// Default minimum feature count, kept unless -t supplies a value; for example, -t 5 sets
		// 5.
		int featureCountThreshold = 3;
		Map<String,Integer> flagMap = new HashMap<String,Integer>();
		// -t takes one value and the other flags take none; positional arguments come back under
		// the null key.
		flagMap.put("-t",1);
		Map<String,String[]> argMap = StringUtils.argsToMap( args, flagMap );
		// Positional arguments from here on are the training path, the training file number ranges
		// and the test path.
		args = ( String[] ) (argMap.get( null ));
		
		String language = "english";
		
		long startTime = System.currentTimeMillis();
		System.err.println( "Starting RelocateTreesRegimen with arguments " + Arrays.asList( args ) );
		RelocateTreesRegimen<String> regimen;
		if ( argMap.keySet().contains( "-negra" ) ) {
			System.err.println( "### Working with NEGRA settings..." );
			regimen = new RelocateTreesRegimen< String >( new NegraHeadFinder(), new NegraPennTreebankProperties(), new NegraPennTreeNormalizer() );
			language = "german";
		} else {
			System.err.println( "Doing only dislocations for English." );
			TreebankProperties<String,String> tp = new EnglishPennTreebankProperties();
			EmptiesProcessor<String> ep = tp.emptiesProcessor();
			if ( argMap.keySet().contains( "-englishDoOnlyDislocations" ) ) { 
				// Static flag, set before any processor is built, so it holds for every later use
				// of that empties processor class in this run.
				EnglishPennTreebankEmptiesProcessor.ignoreRelativizations = true;
				System.err.println( "Ignoring relativizations." );
			}
			tp.setEmptiesProcessor( ep );
			
			regimen = new RelocateTreesRegimen< String >( new CollinsHeadFinder(), tp, new BobChrisTreeNormalizer() );
		}
		TreesClassifier< String, String > tc = new TreesClassifier< String, String > ( regimen );
		if (argMap.keySet().contains("-t")) {
			featureCountThreshold = Integer.parseInt((argMap.get("-t"))[0]);
		}
		// Static setter, so the threshold applies to TreesClassifier as a whole and not only to
		// tc.
		TreesClassifier.setFeatureCountThreshold(featureCountThreshold);
		Treebank trainTrees = tc.memoryTreebank();
		Treebank testTrees = tc.memoryTreebank();
		// args[1] picks, as number ranges, which files under args[0] are loaded; the test path is
		// loaded whole.
		trainTrees.loadPath( args[0], new NumberRangesFileFilter( args[1], true ) );
		testTrees.loadPath( args[2] );
		
		// Auxiliary retagging runs for English only, and on both sets, so training and testing see
		// the same tags.
		if (language.equals("english")) {
			CharniakAuxiliaryTagTransformer tagTransformer = new CharniakAuxiliaryTagTransformer();
			tagTransformer.transformTreeCollection(trainTrees);
			tagTransformer.transformTreeCollection(testTrees);
		}
		
		Timing.startTime();
		tc.train( trainTrees );
		Timing.tick( "trained" );
		tc.test( testTrees );
		Timing.tick( "tested" );
		// Elapsed time is in milliseconds and counts from before the trees were loaded, so it
		// covers loading as well as training and testing.
		long elapsedTime = System.currentTimeMillis() - startTime;
		System.out.println( "End of program.  Total elapsed time: " + elapsedTime );
	}

	
	
}
