/*
 * Builds semantic role labeling pipelines from saved models and runs them over a test file,
 * writing labeled output to a stream. Static fields hold the default model paths, the parsing
 * settings and the output printer. Factory methods pair an identification model with a
 * classification model as an IdentifierAndLabeler in one of three ways: two flat exact models, a
 * single joint identify-and-classify model, or a separate joint identifier and joint labeler. Each
 * test method builds such a pipeline and calls testStringsFile with the shared useCollins, tagger
 * and printer values. main parses options into these statics, picks the printer, copies the
 * argument-set flags into AnnotationUtils, and then runs either the flat or the joint pipeline, so
 * setPaths and setUseCollins must run before any test method that should see their values.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.classify.LinearClassifier;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import edu.stanford.nlp.util.Function;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class SRLText {
	
	/**
	 * Default model locations read by the no-argument factories, by the short flat test overload
	 * and by testStringsJointIdCls; setPaths replaces all three.
	 */
	static String defaultFlatCls = "/scr/nlp/data/semantic_role_zipped/cls/trainall.ann";
	static String defaultJointIdCls =  "/scr/nlp/data/semantic_role_zipped/jicdata/";
	static String defaultFlatId = "/scr/nlp/data/semantic_role_zipped/id/trainall.ann";
	
	/**
	 * A second, gold-trained set of model paths, read only by the gold joint factory further down.
	 */
	static String jennyGoldFlatCls = "/u/nlp/data/srl/gold/cls/trainall.ann";
	static String jennyGoldJointIdCls =  "/u/nlp/data/srl/gold/joint/jicdata/";
	static String jennyGoldFlatId = "/u/nlp/data/srl/gold/id/trainall.ann";
	
	/**
	 * Both are empty strings here, and the short testStringsTopNJointIdJointClassifier overload
	 * passes them as its joint model paths.
	 */
	static String defaultJointCls = "";
	static String defaultJointId = "";
	
	/**
	 * main copies these into AnnotationUtils just before running a test.
	 */
	static boolean CORE_ONLY = false;
	static boolean ARGM_PLUS = true;
	
	/**
	 * Passed to every testStringsFile call made here; setUseCollins sets both together.
	 */
	private static boolean useCollins = false;
	private static MaxentTagger tagger = null;
	
	/**
	 * main reads rajatFormat to choose the printer. f stays null until main assigns it, so a test
	 * method called without main passes a null printer to testStringsFile. flat chooses between
	 * the flat and the joint pipeline in main.
	 */
	static boolean rajatFormat = true;
	static boolean conllFormat = true;
	static Function f = null;
	static boolean flat = true;
	
	/**
	 * The order is classification model, then identification model, then joint model. main's
	 * -models option lists the identification model first and swaps the first two arguments to
	 * match.
	 */
	public static void setPaths(String flatCls, String flatId, String jointIdCls){
		defaultFlatCls = flatCls;
		defaultFlatId = flatId;
		defaultJointIdCls = jointIdCls;
	}
	
	public static void testStringsTopNJointIdJointClassifier(String annFile, int topNId, int topNBase, boolean normalizeId, boolean normalizeCls, double idWeight, PrintStream outStream) throws IOException{
		testStringsTopNJointIdJointClassifier(defaultJointId, defaultFlatId, defaultJointCls, defaultFlatCls, annFile, topNId, topNBase, normalizeId, normalizeCls, idWeight, outStream);
	}
	
	public static void testStringsFlatIdFlatClassifier(String annFile, PrintStream outStream) throws IOException{
		testStringsFlatIdFlatClassifier(defaultFlatId, defaultFlatCls, annFile, outStream);
	}
	
	/**
	 * Both FlatModels wrap LinearClassifiers built from empty counters, so no model file is read.
	 * Both share one ClassificationXuePalmerExtractor, which is initialized before use.
	 * Overlapping arguments are turned off.
	 */
	public static IdentifierAndLabeler getUniformFlatIdentifierAndLabeler(){
		
		ClassificationXuePalmerExtractor extractor = new ClassificationXuePalmerExtractor(); 
		extractor.init();
		FlatModel idModel = new FlatModel(new LinearClassifier(new ClassicCounter()), extractor);
		FlatModel clsModel = new FlatModel(new LinearClassifier(new ClassicCounter()), extractor);
		
		IdentifierAndLabeler iAndL = new FlatExactIdAndLabeler(idModel, clsModel, false, 0.0);
		((FlatExactIdAndLabeler)iAndL).allowOverlaps = false;
		
		return iAndL;
		
	}
	
	/**
	 * Loads both models from the given paths and turns off overlapping arguments. It takes the
	 * same false and 0.0 settings as the uniform version and leaves the AnnotationUtils flags
	 * unchanged.
	 */
	public static IdentifierAndLabeler getFlatIdentifierAndLabeler(String baseIdPath, String basePath){
		
		FlatModel idModel = new FlatModel(baseIdPath);
		FlatModel clsModel = new FlatModel(basePath);
		IdentifierAndLabeler iAndL = new FlatExactIdAndLabeler(idModel, clsModel, false, 0.0);
		
		((FlatExactIdAndLabeler)iAndL).allowOverlaps = false;
		
		return iAndL;
	}
	
	public static void testStringsFlatIdFlatClassifier(String baseIdPath, String basePath, String annFile, PrintStream outStream) throws IOException{
		
		IdentifierAndLabeler iAndL = getFlatIdentifierAndLabeler(baseIdPath, basePath);
		
		iAndL.testStringsFile(annFile, outStream, useCollins, tagger, f);
		
	}
	
	/**
	 * Unlike getFlatIdentifierAndLabeler, this uses the two-argument FlatExactIdAndLabeler
	 * constructor and does not set allowOverlaps.
	 */
	public static void testExcatStringsTopNFlatIdFlatClassifier(String baseIdPath, String basePath, String annFile, PrintStream outStream) throws IOException{
		
		IdentifierAndLabeler iAndL = new FlatExactIdAndLabeler(new FlatModel(baseIdPath), new FlatModel(basePath));
		
		
		iAndL.testStringsFile(annFile, outStream, useCollins, tagger, f);
		
	}
	
	/**
	 * Resets the AnnotationUtils flags to all labels with ARGM_PLUS, which overrides whatever main
	 * copied there. topNId and normalizeId go to FlatIdentifier, and idWeight goes to the combined
	 * IdentifierAndLabeler.
	 */
	public static IdentifierAndLabeler getFlatIdentifierAndLabeler(String baseIdPath, String basePath, int topNId, boolean normalizeId, double idWeight){
		AnnotationUtils.CORE_ONLY = false;
		AnnotationUtils.ARGM_PLUS = true;
		Identifier fI = new FlatIdentifier(new FlatModel(baseIdPath), true, topNId, false, 0.0, normalizeId);
		SemanticLabeler fL = new FlatSemanticLabeler(new FlatModel(basePath));
		IdentifierAndLabeler iAndL = new IdentifierAndLabeler(fI, fL, AnnotationUtils.CORE_ONLY,
				AnnotationUtils.ARGM_PLUS, idWeight);
		return iAndL;
	}
	
	public static IdentifierAndLabeler getFlatIdentifierAndLabeler(){
		return getFlatIdentifierAndLabeler(defaultFlatId,  defaultFlatCls);
	}
	
	/**
	 * Also overwrites the AnnotationUtils flags. The joint model comes from jPath; topNBase and
	 * flatAlpha are passed to JointIdClsIdentifierAndLabeler together with the fixed arguments 2.0
	 * and true.
	 */
	public static IdentifierAndLabeler getSingleJointIdentifierAndLabeler(String jPath, String baseIdPath, String basePath, int topNBase, double flatAlpha){
		AnnotationUtils.CORE_ONLY = false;
		AnnotationUtils.ARGM_PLUS = true;
		FlatModel idModel = new FlatModel(baseIdPath);
		FlatModel classModel = new FlatModel(basePath);
		IdentifierAndLabeler iAndL = new JointIdClsIdentifierAndLabeler(idModel, classModel, jPath, 2.0, true, topNBase, flatAlpha);
		return iAndL;
	}
	
	/**
	 * Builds a separate JointIdentifier and JointSemanticLabeler, each with the fixed arguments
	 * 2.0 and false, and combines them with idWeight.
	 */
	public static IdentifierAndLabeler getJointIdentifierAndLabeler(String jIdPath, String baseIdPath, String jPath, String basePath, int topNId, int topNBase, boolean normalizeId, boolean normalizeCls, double idWeight){

		AnnotationUtils.CORE_ONLY = false;
		AnnotationUtils.ARGM_PLUS = true;
		Identifier fI = new JointIdentifier(jIdPath, baseIdPath, 2.0, false, topNId, normalizeId);
		SemanticLabeler fL = new JointSemanticLabeler(jPath, basePath, 2.0, false, topNBase, normalizeCls);
		IdentifierAndLabeler iAndL = new IdentifierAndLabeler(fI, fL, AnnotationUtils.CORE_ONLY,
				AnnotationUtils.ARGM_PLUS, idWeight);
		return iAndL;
	}
	
	
	/**
	 * Returns the single joint identify-and-classify pipeline, not the separate identifier and
	 * labeler of the overload above. It uses the default paths, 10 base candidates and a flat
	 * weight of 1.0.
	 */
	public static IdentifierAndLabeler getJointIdentifierAndLabeler(){
		return getSingleJointIdentifierAndLabeler(defaultJointIdCls, defaultFlatId, defaultFlatCls, 10, 1.0);
	}
	
	public static IdentifierAndLabeler getJennysGoldJointIdentifierAndLabeler(){
		return getSingleJointIdentifierAndLabeler(jennyGoldJointIdCls, jennyGoldFlatId,  jennyGoldFlatCls, 10, 1.0);
	}
	
	
	/**
	 * This is main's -joint path. Because it reads defaultJointIdCls and the flat defaults, the
	 * -models option changes which files it loads.
	 */
	public static void testStringsJointIdCls(int topBase, double alphaFlat, String annFile, PrintStream outStream) throws IOException {
		
		IdentifierAndLabeler iAndL = getSingleJointIdentifierAndLabeler(defaultJointIdCls, defaultFlatId, defaultFlatCls, topBase, alphaFlat);
		iAndL.testStringsFile(annFile, outStream, useCollins, tagger, f);
		
	}
	
	
	
	/**
	 * Unlike the factories, this does not reset the AnnotationUtils flags, so it runs with their
	 * current values.
	 */
	public static void testStringsTopNJointIdJointClassifier(String jIdPath, String baseIdPath, String jPath, String basePath, String annFile,
			int topNId, int topNBase, boolean normalizeId, boolean normalizeCls, double idWeight, PrintStream outStream
			) throws IOException {
		Identifier fI = new JointIdentifier(jIdPath, baseIdPath, 2.0, false, topNId, normalizeId);
		SemanticLabeler fL = new JointSemanticLabeler(jPath, basePath, 2.0, false, topNBase, normalizeCls);
		IdentifierAndLabeler iAndL = new IdentifierAndLabeler(fI, fL, AnnotationUtils.CORE_ONLY,
				AnnotationUtils.ARGM_PLUS, idWeight);
		
		iAndL.testStringsFile(annFile, outStream, useCollins, tagger, f);
		
	}

	
	public static void setUseCollins(boolean useCollins, MaxentTagger tagger){
		SRLText.useCollins = useCollins;
		SRLText.tagger = tagger;
	}
	
	/**
	 * args[0] is the test file and is required. Options after it are -o file, -joint, -collins,
	 * -xml, -models FLATID FLATCLS JOINTIDCLS (see setPaths) and -parser GRAMMAR. Unknown options
	 * are skipped one token at a time.
	 */
	public static void main(String[] args) throws Exception {
		// The test file is required; with no arguments this access throws
		// ArrayIndexOutOfBoundsException.
		String testFile = args[0];
		PrintStream outStream = System.out;
		int current = 1;
		// Set before any model is built.
		AnnotationUtils.FEB_VERSION = true;
		int topNId = 4;
		// topNBase and alphaFlat are used only on the joint path.
		int topNBase = 10;
		double idWeight =  1.0;
		double alphaFlat =  1.0;
		while(current < args.length){
			if(args[current].equals("-o")){
				try{
					// If the file cannot be opened, the trace is printed and output falls back to
					// System.out. In both cases current still moves past the file name.
					outStream = new PrintStream(new FileOutputStream(args[++current]));
				}catch(Exception e){
					e.printStackTrace();
					outStream = System.out;
				}
				++current;
			}else if(args[current].equals("-joint")){
				flat = false;
				++current;
			}else if(args[current].equals("-collins")){
				setUseCollins(true, new MaxentTagger(MaxentTagger.DEFAULT_NLP_GROUP_MODEL_PATH));
				++current;
			}else if(args[current].equals("-models")){
				// Example: "-models A B C" gives identification model A, classification model B
				// and joint model C. An option given without enough following arguments throws
				// ArrayIndexOutOfBoundsException.
				setPaths(args[current + 2], args[current + 1], args[current + 3]);
				current += 4;
			}else if(args[current].equals("-parser")){
				// Sets the parser grammar path as a static, so it applies to every later parse.
				FromStanfordParserStringIterator.DEFAULT_COLLINS_MODEL = args[++current];
				++current;
			}else if(args[current].equals("-xml")){
				rajatFormat = false;
				++current;
			}else{
				// skip unrecognized options
				++current;
			}
			
		}
		
		// Runs after option parsing so that -xml can take effect.
		if(rajatFormat){
			f = new RajatLabeledPrinter();
		}else{
			f = new LabeledTreePrinter();
		}
		// On the joint path, getSingleJointIdentifierAndLabeler overwrites these flags again. The
		// flat path keeps the values copied here.
		AnnotationUtils.CORE_ONLY = CORE_ONLY;
		AnnotationUtils.ARGM_PLUS = ARGM_PLUS;
		
		if(flat){
			testStringsFlatIdFlatClassifier(testFile, outStream);
		}else{
			testStringsJointIdCls(topNBase, alphaFlat, testFile, outStream);
		}

	}

}
