/*
 * Trains and evaluates a linear classifier that labels parse-tree constituents as semantic-role
 * arguments of a predicate. It works either as identification, deciding whether a node is an
 * argument, or as classification, choosing the role a node fills. main turns command-line flags
 * into settings on a FlatTrainer and a ClassificationXuePalmerExtractor and builds the feature
 * extractor. trainClassifier then reads one annotation per line through getTrainingDataset,
 * trains, and writes the model and the extractor; testOnFile scores each held-out file. The task
 * string, the ARGM and twoWay flags and the extractor-group flags are shared state read by
 * initPossible, setGlobalFlags and readFeatureExtractor, so they must be set before the extractor
 * is built and before training.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.classify.Dataset;
import edu.stanford.nlp.classify.LinearClassifier;
import edu.stanford.nlp.classify.LinearClassifierFactory;
import edu.stanford.nlp.ling.BasicDatum;
import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.optimization.QNMinimizer;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.propbank.CovertArgumentTransformer;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.IntPair;
import edu.stanford.nlp.util.IntTuple;
import edu.stanford.nlp.util.Pair;
import edu.upenn.cis.propbank.Annotation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

/** 
 * Work in progress for replicating Xue &amp; Palmer;
 * does more general role classification.
 * Includes hooks for turning the classification problem into 
 * identification and classification.
 */
public class FlatTrainer  {
		
	
	/**
	 * Holds IDENTIFICATION or CLASSIFICATION and is compared with equals; initPossible and
	 * getTrainingDataset treat any value other than IDENTIFICATION as classification.
	 */
	String task;  // either IDENTIFICATION | CLASSIFICATION
	
	protected final static String IDENTIFICATION = "IDENTIFICATION";
	protected final static String CLASSIFICATION = "CLASSIFICATION";
	protected final Index featureIndex = new HashIndex();

	
	/**
	 * Labels the current task can predict; initPossible fills it, and the end of testOnFile walks
	 * it to look up per-label counts.
	 */
	protected Index<String> possibleLabels = new HashIndex();
	/**
	 * setWay keeps TWO_WAY and twoWay equal; TWO_WAY goes to getPossibleLabels at test time, while
	 * twoWay decides the gold labels.
	 */
	protected boolean TWO_WAY = true;
	
	/**
	 * useAdditional is one of the extractor-group switches that readFeatureExtractor applies again
	 * after training; useCovert instead makes testOnFile rewrite each tree with
	 * CovertArgumentTransformer.
	 */
	protected boolean useAdditional = false;
	protected boolean useCovert = false;
	/**
	 * When set, testOnFile builds each tree with getCollinsTree and tagger instead of taking the
	 * annotated tree, and also turns on the static AnnotationUtils.USING_PARSE_TREE.
	 */
	private boolean useCollins = false;
	private MaxentTagger tagger = null;
    /**
     * Chooses ClassificationXuePalmerExtractor instead of FlatFeatureExtractor when the extractor
     * is reloaded after training.
     */
    boolean useXuePalmer = false;
	
	/**
	 * Feature count threshold used by the one-argument getTrainingDataset; a value of 0 or less
	 * turns pruning off.
	 */
	int cutoff = 2;
	
	/**
	 * Destination for SVMlight output; it must be opened before getTrainingDataset runs with
	 * writeSVM set, as main does.
	 */
	PrintWriter svmStream;
	
	/**
	 * BASELINE, POLY2ALL and POLY2SEL are the three constructor arguments of every
	 * FlatFeatureExtractor built in this class.
	 */
	boolean BASELINE = true;

	
	boolean POLY2ALL = false;
	boolean POLY2SEL = false;
	
	boolean createDataset = true;
	
    boolean writeSVM = false;

    /**
     * Extractor groups added on top of the base extractor, once in main before training and again
     * in readFeatureExtractor after reloading.
     */
    boolean useUnlexPairs = false;
    boolean usePredGlobalPairs = false;
    boolean useSameerAdditional = false;
    boolean useOurAdditional = false;
    
    boolean twoWay = true;
    boolean numberPP = false;
    
    /**
     * Each NONE training example is kept with this probability: 1.0 keeps all of them because
     * Math.random() is always below 1, and 0.25 keeps about a quarter.
     */
    double rate = 1.0;  //  rate at which negative examples are kept
    
    /**
     * Enables modifier roles: setGlobalFlags reads it, and in three-way identification it adds the
     * ARGM label and the ARGM gold label.
     */
    boolean ARGM = false;
    boolean allNodes = true; // if false, identification only considers the Palmer set
    boolean ARGM_ONLY = false;
    
    boolean useFunctionalTags = false;
    boolean useUnlexFeatures = false;
	
    /**
     * Static switch for span-based argument maps: when true, maps come from getRecallTotalArgMap
     * together with a found/total count pair; otherwise they come from getArgMap.
     */
    static boolean spanAnnotations = false;
	
//  extractor for getting features from pairs of predicate and constituents
	private FlatFeatureExtractor featureExtractor;
	
	// the classifier to use
	private LinearClassifier<String, IntTuple> lClassifier;


    /**
     * initPossible runs here, so the label set matches task from the start; field initializers
     * have already run, so ARGM is still false and the three-way ARGM label is not added at this
     * point.
     */
    public FlatTrainer(String task) {
		this.task = task;
		TWO_WAY = true;  // by default we are doing two-way classification
		initPossible();
    }

	public FlatFeatureExtractor featureExtractor() {
		return featureExtractor;
	}
    
   /**
    * Maps a role label to ARG when AnnotationUtils.core accepts it and to ARGM otherwise;
    * three-way identification uses the result as the gold label.
    */
   public String coarse(Object label) {
        if (AnnotationUtils.core(label)) {
            return "ARG";
        }
        else {
            return "ARGM";
        }
    }
    
	/**
	 * Drops the extractor reference so its memory can be collected; any later method that uses
	 * featureExtractor needs setExtractor or initExtractor first.
	 */
	void clear() {
		featureExtractor = null;
		System.gc();
	}
	
	void setExtractor(FlatFeatureExtractor extractor) {
		featureExtractor = extractor;
	}
	
	/**
	 * Rebuilds the label set after the task changes; main calls this for each -ident or -class
	 * flag.
	 */
	void setTask(String task) {
		this.task = task;
		initPossible();
	}
		
	/**
	 * Identification adds NONE and ARG, and adds ARGM only when ARGM is on and twoWay is off; this
	 * branch does not clear the index, so labels from an earlier call stay. Classification clears
	 * the index and refills it with every role that AnnotationUtils.getAllArgs returns.
	 */
	private void initPossible () {
		if (task.equals(IDENTIFICATION)) {
			possibleLabels.add("NONE");
			possibleLabels.add("ARG");
            if (ARGM && !twoWay) {
                possibleLabels.add("ARGM");
            }
		}
		else {  // then we must be doing classification
            List<String> labelList = AnnotationUtils.getAllArgs();
			possibleLabels.clear();
			for (Iterator<String> it = labelList.iterator(); it.hasNext();) {
				String label = it.next();
				possibleLabels.add(label);
			}
            System.out.println(possibleLabels);
		}
		
	}
	
	/**
	 * Three-way mode (twoWay false) is allowed only for identification; otherwise a
	 * RuntimeException is thrown before any field changes. Both way fields are updated together,
	 * and then the label set is rebuilt.
	 */
	public void setWay(boolean twoWay) {
        if (!twoWay && !task.equals(IDENTIFICATION)) 
            throw new RuntimeException("Must be doing Identification for three-way");
        if (twoWay != TWO_WAY) {
            TWO_WAY = twoWay;
            this.twoWay = twoWay;
        }
        initPossible();
	}
	
	
	
	/**
	 * Builds a fresh FlatFeatureExtractor from the three constructor flags, which discards any
	 * groups that were added to the previous extractor.
	 */
	public void initExtractor() {
		System.out.println("initExtractor");
		featureExtractor = new FlatFeatureExtractor(BASELINE,POLY2ALL,POLY2SEL);
	}
	/**
	 * 
	 * This is for any preprocessing of the tree before
	 * doing any feature processing.  this is so that
	 * different trainers can work on different trees
	 * 
	 * @param tree the tree to preprocess
	 * @param ann the annotation of the tree
	 * @return the transformed tree
	 */
	protected Tree preProcessTree(Tree tree, Annotation ann) {
        // ann is not used here; the method is protected and not final, so a subclass can override
        // it and use the annotation.
        SRLTransformer srlTransformer = new SRLTransformer();
        tree = srlTransformer.transformTree(tree);
		return tree;
	}
	
	/**
	 * CORE_ONLY is a static field of AnnotationUtils, so this changes argument maps for every
	 * caller; getTrainingDataset calls it first, so modifier roles are kept only when ARGM is set.
	 */
	public void setGlobalFlags() {
        AnnotationUtils.CORE_ONLY = !ARGM;
	}

	
	
    /**
     * Passes fresh feature and label indices and the cutoff field, so each call returns a dataset
     * with its own indices.
     */
    public Dataset<String, IntTuple> getTrainingDataset(String trainingFile) {

return        getTrainingDataset(trainingFile,new HashIndex(), new HashIndex(), cutoff);
    }
	
	/**
	 * Reads trainingFile one annotation per line and turns each candidate node into a datum
	 * labelled with its gold role. The indices are passed in so that a dev set can share the
	 * training indices. Rare features are pruned by ccutoff after the whole file is read, and
	 * SVMlight output is written when writeSVM is set.
	 */
	public Dataset<String, IntTuple> getTrainingDataset(String trainingFile, Index<IntTuple> featureIndex, Index<String> labelIndex, int ccutoff) {
		boolean DEBUG = false;
		BufferedReader in = null;
		int lineNo = 0;
		Dataset<String,IntTuple> dataSet = new Dataset<String,IntTuple>(10,featureIndex,labelIndex);
        int argsFound = 0;
        int argsTotal = 0;
        
        setGlobalFlags();
    
		// A missing or unreadable file fails at once as a RuntimeException instead of giving an
		// empty dataset.
		try {
			in = new BufferedReader(new FileReader(trainingFile));
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		while (true) {
			Tree tree = null;
			Tree predNode = null;
			Annotation ann = null;
			try {
				// Any exception while parsing the line, transforming the tree or finding the
				// predicate skips the line after printing the stack trace; a null predicate makes
				// predNode.yield() throw, so that case is also skipped here.
				String ln = in.readLine();
				lineNo++;
				if (ln == null) {
					break;
				}
				
				ann = AnnotationUtils.newAnnotation(ln);
				Tree rawTree = AnnotationUtils.getTree(ann);
                if (rawTree == null) {
                    System.err.println("did not find tree");
                }
				Tree originalTree = preProcessTree(rawTree,ann);
				tree = originalTree;
				predNode = AnnotationUtils.getPredNode(tree, ann);
                System.err.println("working on line "+lineNo+" predicate "+predNode.yield());
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			
            Map<Tree,String> argMap = new HashMap<Tree,String>();
            IntPair recall = null;
            // In span mode, recall holds the found and total argument counts, which are added to
            // running totals that are printed at the end.
            if (!spanAnnotations) {
                argMap = AnnotationUtils.getArgMap(tree, ann);
            } 
            else {
                Pair<IntPair,HashMap<Tree,String>> result = AnnotationUtils.getRecallTotalArgMap(tree,ann);
                recall = result.first();
                argMap = result.second();
                argsFound += recall.get(0);
                argsTotal += recall.get(1);
                System.err.println("running average found "+argsFound+" total "+argsTotal);
            }

			if (predNode == null) {
				tree.pennPrint();
				System.out.println("No predNode");
				System.exit(0);
				continue;
			}
			else {
				// setParams binds the predicate and the tree so that getFeaturesCollection can
				// compute features for nodes of this sentence; it must run before the node loop.
				featureExtractor.setParams(predNode,tree);

			}
			Set<Tree>possibleArgNodes = new HashSet<Tree>();
			Set<Tree> palmerSet = AnnotationUtils.getPalmerSet(tree,predNode);
			// Identification adds negative candidates, either the Palmer set or every possible
			// argument node. Classification keeps only the annotated arguments added just below,
			// so every node it visits is a key of argMap.
			if (task.equals(IDENTIFICATION)) {
			    if (!allNodes) {
                    possibleArgNodes.addAll(palmerSet);
			    }
			    else {
			        possibleArgNodes.addAll(AnnotationUtils.getPossibleArgNodes(tree,predNode));
			    }
			}
            possibleArgNodes.addAll(argMap.keySet());
			for (Iterator<Tree> nodeIt = possibleArgNodes.iterator(); nodeIt.hasNext();)  {
				Tree node = (Tree) nodeIt.next();
				// NULL nodes never become datums.
				if (AnnotationUtils.isNULL(node)) {
					continue;
				}
				String correctLabel = null;
				// Two-way identification labels every annotated node ARG, three-way identification
				// maps it through coarse to ARG or ARGM, and candidates without an annotation get
				// NONE.
				if (task.equals(IDENTIFICATION)) {
					if (twoWay && argMap.containsKey(node)) {
						correctLabel = "ARG";
					}
					else if (argMap.containsKey(node)) {
						correctLabel = coarse(argMap.get(node));
					}
					else {
						correctLabel = "NONE";
					}
				}
				else {  // classification
					if (!argMap.containsKey(node)) {
						throw new RuntimeException("Expectation Failed");
					}
					correctLabel = (String) argMap.get(node);
				}
                // Only NONE examples are thinned; positive examples are always kept.
                if (correctLabel.equals("NONE") && Math.random() >= rate) { // sample the non-positives
					continue;
				}
				Collection<IntTuple> features = null;
					features = featureExtractor.getFeaturesCollection(node);
				if (DEBUG && features != null) {
					featureExtractor.dumpFeatures(features,System.err);
				}
				
				// A null feature collection drops the node without adding a datum.
				if (features != null) {
					Datum<String, IntTuple> d = new BasicDatum(features,correctLabel);
					dataSet.add(d);
				}
			}
		}
		// Statistics are printed before and after pruning, so the effect of the cutoff shows in
		// the log.
		dataSet.summaryStatistics();
		// trainClassifierValidation reads the dev set with a cutoff of 0, so pruning never runs on
		// it.
		if (ccutoff > 0) {
			dataSet.applyFeatureCountThreshold(ccutoff);
		}
		dataSet.summaryStatistics();
		if (writeSVM) {
			dataSet.printSVMLightFormat(svmStream);
		}
        System.err.println("In training in automatic parse found total args "+argsFound+"out of"+argsTotal);
		return dataSet;
	}
	
	/**
	 * Trains with a held-out set. The training set is read with the cutoff field, and devFile is
	 * then read into the training indices with no pruning. The extractor is saved to a temporary
	 * file and reloaded around training, as in trainClassifier.
	 */
	public void trainClassifierValidation(String trainingFile, String devFile, PrintStream outModel, PrintStream outFE) {
		System.out.println("Training File: "+trainingFile);
		// The cast throws ClassCastException unless the extractor is an
		// ExtractorsListFeatureExtractor.
		System.out.println(" using extractor in training: "+((ExtractorsListFeatureExtractor)featureExtractor).listExtractors());
    	Dataset<String,IntTuple> training= getTrainingDataset(trainingFile);
        
        System.err.println("training feature index size "+training.numFeatures());
		Dataset<String,IntTuple> devset = getTrainingDataset(devFile,training.featureIndex,training.labelIndex,0);

        System.err.println("devset feature index size "+devset.numFeatures());

        System.err.println("training after feature index size "+training.numFeatures());


		try {
            if (writeSVM) {
                training.printSVMLightFormat(new PrintWriter(svmStream));
            }
			// The extractor is saved to a temporary file and dropped before training so its memory
			// is free while the optimizer runs; readFeatureExtractor rebuilds it afterwards, and
			// writeModel needs it.
			File tempFEFile = File.createTempFile("feature_extractor", "tmp");
			DataOutputStream oos = new DataOutputStream(new FileOutputStream(tempFEFile));
			featureExtractor.save(oos);
			featureExtractor = null;
			System.gc();
			LinearClassifierFactory<String,IntTuple> lcFactory = 
				new LinearClassifierFactory(new QNMinimizer(5), 1e-5, false, 1.0);
            // trainClassifierV searches the regularization sigma between 0.1 and 8.0 against
            // devset.
            lClassifier  = lcFactory.trainClassifierV(training,devset,0.1, 8.0, false);
			// The datasets are released before the extractor is read back, which keeps peak memory
			// down.
			training = null;
            devset = null;
			System.gc();
			DataInputStream ois = new DataInputStream(new BufferedInputStream(new FileInputStream(tempFEFile)));
			readFeatureExtractor(ois);
            System.out.println("read feature extractor "+featureExtractor.listExtractors());
			ois.close();
			tempFEFile.delete();
			writeModel(outModel, outFE);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	/**
	 * Follows the same train, save and reload sequence as trainClassifierValidation, but without a
	 * dev set; the dataset uses the cutoff field, the model goes to outModel and the extractor to
	 * outFE.
	 */
	public void trainClassifier(String trainingFile, PrintStream outModel, PrintStream outFE) {
		System.out.println("Training File: "+trainingFile);
		System.out.println(" using extractor in training: "+((ExtractorsListFeatureExtractor)featureExtractor).listExtractors());
		Dataset<String,IntTuple> dataSet = getTrainingDataset(trainingFile);
		try {
			File tempFEFile = File.createTempFile("feature_extractor", "tmp");
			DataOutputStream oos = new DataOutputStream(new FileOutputStream(tempFEFile));
			featureExtractor.save(oos);
            oos.close();
			featureExtractor = null;
			System.gc();
			// QNMinimizer has memory 5, then come the tolerance 1e-3 (1e-5 in the validation
			// variant), the false flag and sigma 1.0.
			LinearClassifierFactory<String,IntTuple> lcFactory = 
				new LinearClassifierFactory(new QNMinimizer(5), 1e-3, false, 1.0);
			lClassifier  = lcFactory.trainClassifier(dataSet);
			dataSet = null;
			System.gc();
			DataInputStream ois = new DataInputStream(new BufferedInputStream(new FileInputStream(tempFEFile)));
			readFeatureExtractor(ois);
			ois.close();
			System.out.println("read feature extractor "+featureExtractor.listExtractors());
			tempFEFile.delete();
			// writeModel runs after the reload because it saves featureExtractor as well as the
			// classifier.
			writeModel(outModel, outFE);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads the extractor saved before training back, as the type it was saved as. The extractor
	 * reads its saved state, which rebuilds only the groups of its flags, and then gets the
	 * feature groups that were added before saving, so the reloaded extractor should match the
	 * saved one.
	 */
	private void readFeatureExtractor(DataInputStream ois) throws IOException {
            // The groups added here come only from these flags, so changing a flag between
            // building the extractor and this reload changes the extractor that writeModel saves.
            if(!useXuePalmer) {
                featureExtractor  = new FlatFeatureExtractor(BASELINE,POLY2ALL,POLY2SEL);
                featureExtractor.read(ois);
                if (useAdditional) {
			        featureExtractor.addAdditionalExtractors();
                }
                if (useUnlexPairs) {
                    featureExtractor.addUnlexicalizedPairs();
                }
                if (useSameerAdditional) {
                    featureExtractor.addAdditionalSameerExtractors();
                }
                if (usePredGlobalPairs) {
			        featureExtractor.addPredGlobalPairs();
                }
                if (useUnlexFeatures) {
                    featureExtractor.useUnlexicalizedFeatures();
                }
                if (useOurAdditional) {
                    featureExtractor.ourAdditionalExtractors();
                }
            }
            else {
                    featureExtractor  = new ClassificationXuePalmerExtractor();
                    featureExtractor.read(ois);
            }
	}
	
	/**
	 * Writes the classifier with Java serialization through GZIP to outModel, then writes the
	 * extractor with its own save to outFE; closing each wrapper stream also closes the
	 * PrintStream under it. Exceptions are printed and not thrown, so callers see no failure.
	 */
	public void writeModel(PrintStream outModel, PrintStream outFE) {
		try {
			ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new GZIPOutputStream(outModel)));
			oos.writeObject(lClassifier);
			oos.close();
			DataOutputStream dos = new DataOutputStream(outFE);
			featureExtractor.save(dos);
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	 /**
	  * Adds the ARG prior minus the NONE prior stored in each node's PriorAnnotation map; for
	  * example, ARG -0.2 and NONE -1.5 add 1.3. A leaf adds negative infinity, so a single leaf
	  * makes the total -Infinity. Each non-leaf label must be a CoreLabel whose map holds both
	  * keys, or the casts or the unboxing throw.
	  */
	 public static double sumArg(Collection<Tree> arguments) {
	        double total = 0.0;
	        for(Tree t : arguments) {
	            if (t.isLeaf()) total += Double.NEGATIVE_INFINITY;
	            else {
	                double argScore = (Double) ((Map) ((CoreLabel) t.label()).get(CoreAnnotations.PriorAnnotation.class)).get("ARG");
	                double noneScore = (Double) ((Map) ((CoreLabel) t.label()).get(CoreAnnotations.PriorAnnotation.class)).get("NONE");
	                total += (argScore - noneScore);
	            }
	        }
	        return total;
	        
	}
	

	
	/**
	 * Scores each candidate node of each sentence on its own, counts (gold, guess) pairs, and in
	 * identification also ranks whole argument assignments. It prints per-label, sentence and rank
	 * statistics and returns node accuracy, correct nodes over total nodes; when no node is
	 * scored, that is 0/0, which is NaN.
	 */
	public double testOnFile(String testFile, PrintStream predictions) {
		
		boolean DEBUG = false;
		predictions.println("using extractor in testing: "+((ExtractorsListFeatureExtractor)featureExtractor).listExtractors());
        // USING_PARSE_TREE is static and is not reset here, so it stays on for later calls.
        if (useCollins) {
            AnnotationUtils.USING_PARSE_TREE = true;
        }

		ClassicCounter<Pair<String,String>> classifications = new ClassicCounter<Pair<String,String>>();
        ClassicCounter<Pair<String,String>> consistentClassifications = new ClassicCounter<Pair<String,String>>();
		int numCorrect = 0;
		int numTotal = 0;
		double numSent = 0.0;
		double numSentCorrect = 0.0;        
		double numCoreSentCorrect = 0.0;
        int argsFound = 0;
        int argsTotal = 0;
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(testFile));
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		int lineNo = 0;
        // idRankCounts[n] counts sentences whose gold node set first appears at position n of the
        // ranked assignments; the extra last slot counts sentences where it never appears.
        // idRankCoreCounts does the same for the first assignment that contains every core
        // argument.
        final int N_ID_RERANK = 10;
        final int[] idRankCounts = new int[N_ID_RERANK+1];
        final int[] idRankCoreCounts = new int[N_ID_RERANK+1];
        int numSentArgsOutsidePS = 0;  // number of sents with arguments outside of Palmer Set
		while (true) {
			Tree tree = null;
			Tree predNode = null;
			Annotation ann = null;
			try {
				String ln = in.readLine();
				if (ln == null) break;
				ann = AnnotationUtils.newAnnotation(ln);
                // With useCollins, the tree comes from getCollinsTree with the tagger; a null tree
                // prints the annotation and skips the line.
                tree = useCollins ? AnnotationUtils.getCollinsTree(ann,tagger) : AnnotationUtils.getTree(ann);
                if (tree == null) {
                    System.out.print("Couldn't Parse:"+ann);
                    continue;
				}

				tree = preProcessTree(tree,ann);
				
				predNode = AnnotationUtils.getPredNode(tree, ann);
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			
            Map<Tree,String> guessedNonNullMap = new HashMap<Tree,String>();
            Map<Tree,String> guessedMap = new HashMap<Tree,String>();
			boolean sentCorrect = true;
            boolean coreSentCorrect = true;
            Map<Tree,String> coreArgMap =  null;
            Map<Tree,String> modArgMap = null;
			Map<Tree,String> argMap = null;
                if (useCovert) {
                    tree = (new CovertArgumentTransformer(ann)).transformTree(tree);
                }
				
                argMap = new HashMap<Tree,String>();
                IntPair recall = null;
                if (!spanAnnotations) {
                    argMap = AnnotationUtils.getArgMap(tree, ann);
                    // Without span annotations, every argument counts as found, so recall is (n,
                    // n) and the non-recalled count below is 0.
                    recall = new IntPair(argMap.size(),argMap.size());
                } 
                else {
                    Pair<IntPair,HashMap<Tree,String>> result = AnnotationUtils.getRecallTotalArgMap(tree,ann);
                    recall = result.first();
                    argMap = result.second();
                    if (useCovert) {
                        tree = (new CovertArgumentTransformer(ann)).transformTree(tree);
                    }
                    argsFound += recall.get(0);
                    argsTotal += recall.get(1);
                    System.err.println("running average found "+argsFound+" total "+argsTotal);
                }
                // Splits the gold arguments into core and modifier maps with AnnotationUtils.core;
                // core membership decides coreSentCorrect and the three-way ARG gold label.
                coreArgMap = new HashMap<Tree,String>();
                modArgMap = new HashMap<Tree,String>();
                Iterator<Tree> it = argMap.keySet().iterator();
                while (it.hasNext()) {
                    Tree t = it.next();
                    String argLabel = argMap.get(t);
                    if (AnnotationUtils.core(argLabel)) {
                        coreArgMap.put(t,argLabel);
                    }
                    else {
                        modArgMap.put(t,argLabel);
                    }
                }
                // Relabels every gold argument as ARG, the form that the ranked identification
                // guesses are compared against.
                Map<Tree,String> argIdMap = new HashMap<Tree,String>();
                for (Iterator<Tree> argIdIt = argMap.keySet().iterator();argIdIt.hasNext();) {
                    argIdMap.put(argIdIt.next(),"ARG");
                }
			// A missing predicate skips the sentence without counting it.
			if (predNode == null) {
				tree.pennPrint();
				System.out.println("No predNode");
				continue;
			}
			else {

				featureExtractor.setParams(predNode,tree);
				
			}
			Set<Tree> possibleArgNodes = new HashSet<Tree>();
			Set<Tree> palmerSet = AnnotationUtils.getPalmerSet(tree,predNode);
            // The classifier scores only nodes in allowedNodes, and other nodes are guessed NONE.
            // In identification it is the candidate set; in classification it becomes the gold
            // argument nodes.
            Set<Tree> allowedNodes = new HashSet<Tree>();
			if (task.equals(IDENTIFICATION)) {
                if (!allNodes) {
                    possibleArgNodes.addAll(palmerSet);
                    allowedNodes = palmerSet;
                }
                else {
                    possibleArgNodes.addAll(AnnotationUtils.getPossibleArgNodes(tree,predNode));
                    allowedNodes.addAll(AnnotationUtils.getPossibleArgNodes(tree,predNode));
                }
			}
            // Hands allowedNodes to RerankingUtil before the gold arguments are merged into the
            // candidates.
            RerankingUtil.setPalmerSet(allowedNodes);
            possibleArgNodes.addAll(argMap.keySet());
            if (task.equals(CLASSIFICATION)) {
                allowedNodes.addAll(possibleArgNodes);
            }
            List<Pair<String,String>> confusions = new ArrayList<Pair<String,String>>();
			for (Iterator<Tree> nodeIt = possibleArgNodes.iterator(); nodeIt.hasNext();)  {
				Tree node = (Tree) nodeIt.next();
				
				if (AnnotationUtils.isEmpty(node)) {
						continue;
				}				
				
				String correctLabel = null;
				// In three-way identification, core gold arguments become ARG, modifier gold
				// arguments become ARGM only when ARGM is set, and everything else is NONE;
				// two-way identification marks every gold argument ARG.
				if (task.equals(IDENTIFICATION)) {
					if (twoWay && argMap.containsKey(node)) {
						correctLabel = "ARG";
					}
                    else if(coreArgMap.containsKey(node)) {
                        correctLabel = "ARG";
                    }
                    else if (ARGM && modArgMap.containsKey(node)) {
                        correctLabel = "ARGM";
                    }
					else {
						correctLabel = "NONE";
					}
				}
				else {  // classification
					correctLabel = null;
					if (!argMap.containsKey(node)) {
						throw new RuntimeException("Expectation Failed");
					}
					correctLabel = argMap.get(node);
				}
				if (task.equals(CLASSIFICATION)) { // for classification index can only match possible
					allowedNodes = possibleArgNodes;
				}
				String guess = null;
                if (allowedNodes.contains(node)) {
				Collection<IntTuple> features = featureExtractor.getFeaturesCollection(node);
				
				if (DEBUG) {
					featureExtractor.dumpFeatures(features,System.err);
				}
				Datum<String, IntTuple> d = new BasicDatum(features,correctLabel);
				// Scores are taken only over the labels that getPossibleLabels allows for this
				// predicate and task, and the label with the highest score is the guess.
				Collection<String> possible = AnnotationUtils.getPossibleLabels(task,predNode,argMap,TWO_WAY);
				Counter<String> scores = lClassifier.scoresOf(d,possible);
			    guess = (Counters.argmax(scores));
                if (!guess.equals("NONE")) {
                    guessedNonNullMap.put(node,guess); 
                }
				// A justification is printed for every node except a correctly guessed NONE.
				if (!guess.equals(correctLabel) || !guess.equals("NONE")) {
					lClassifier.justificationOf(d,new PrintWriter(System.err,true),featureExtractor);
					if (guess.equals(correctLabel)) System.err.println("was correct");
					else System.err.println("was wrong");
					
				}

				// guessedMap keeps every scored guess, including NONE, and is used to print
				// wrongly classified sentences; guessedNonNullMap keeps only argument guesses, for
				// comparison with the best ranked assignment.
				guessedMap.put(node,guess);
                }
                else {
                    // A node that is not scored counts as a NONE guess, so a gold argument outside
                    // allowedNodes is always a miss.
                    System.err.println("node is not allowed");
				guess = "NONE";
                }
				lineNo++;
				// A wrong node marks the sentence wrong, and also the core-only sentence when the
				// node is a core argument; every (gold, guess) pair is counted for the statistics.
				if (guess.equals(correctLabel)) {
					numCorrect++;
				} else {
					sentCorrect = false;
					confusions.add(new Pair(correctLabel,guess.toString()));
                    if (coreArgMap.containsKey(node)) {
                        coreSentCorrect = false;
                    }
				}
				numTotal++;
				classifications.incrementCount(new Pair(correctLabel, guess));
			}
                // Arguments that the span mapping could not place make the sentence wrong; those
                // whose node is NULL are counted as missed, with the guess NONE.
                int nonRecalled = recall.get(1) - recall.get(0);
                if (nonRecalled > 0) {
                    sentCorrect = false;
                    for (Iterator<Tree> nonRecalledIt = argMap.keySet().iterator();nonRecalledIt.hasNext();) {
                        Tree argNode = nonRecalledIt.next();
                        if (AnnotationUtils.isNULL(argNode)) {
                            classifications.incrementCount(new Pair(argMap.get(argNode),"NONE"));
                        }
                    }
                }
			System.err.println("correct? "+sentCorrect+" labeling ");
			if (sentCorrect) {
				numSentCorrect++;
			}
			else {
				if (task.equals(CLASSIFICATION)) {
					String dumpString = (AnnotationUtils.toString(tree,predNode,argMap,guessedMap));
					System.err.println("wrong cls for  "+numSent+" "+dumpString);
				}
				if (DEBUG) {
			try {
                AnnotationUtils.seeRoleLabeling(ann);
                System.out.println("------ Confusions --------");
                for(Pair<String,String> c : confusions) {
                    System.out.println(c.first()+" --> "+c.second());
                }
          	}
			catch (Exception e) {
			}
				}
			}
			if (coreSentCorrect) {
				numCoreSentCorrect++;
			}
			numSent++;
            // Counts wrong sentences in which some gold argument lay outside allowedNodes and so
            // could only be guessed NONE.
            if (!sentCorrect && !allowedNodes.containsAll(argMap.keySet())) {
                numSentArgsOutsidePS++;
            }
            // The verdict of the independent guesses is kept in sentIndCorrect; both flags are
            // then reset and reused as found-in-ranking flags in the loop below.
            boolean sentIndCorrect = sentCorrect;
            coreSentCorrect = false;
            sentCorrect = false;

			if (task.equals(IDENTIFICATION)) {
                // The transformer uses the classifier and the extractor on the allowed nodes
                // before generateTopNArgumentNodes ranks up to N_ID_RERANK assignments, best
                // first; get(0) needs the list to be non-empty.
                ArgumentNodePriorTransformer transformer = new ArgumentNodePriorTransformer(lClassifier,featureExtractor,predNode,twoWay, allowedNodes);
                tree = transformer.transformTree(tree);
                List<Pair<Map<Tree,String>,Double>> idRerank = RerankingUtil.generateTopNArgumentNodes(tree,N_ID_RERANK);
                Map<Tree,String> bestGuess = idRerank.get(0).first();
                if (!bestGuess.equals(guessedNonNullMap)) {
                    System.err.println("best overlapping guess "+guessedNonNullMap+"\n best non-overlapping guess "+bestGuess);
                }
                // The confusions of the best assignment against argIdMap feed the non-overlapping
                // statistics printed at the end.
                Counters.addInPlace(consistentClassifications,SortedSequenceAssignment.getConfusions(argIdMap, bestGuess));
                // The first assignment whose node set equals the gold node set credits
                // idRankCounts at its index, and the first one containing every core node credits
                // idRankCoreCounts. For example, a gold set first found at index 2 adds one to
                // idRankCounts[2], which is printed as rank 3.
                for(int n = 0; n < idRerank.size() && n < N_ID_RERANK; n++) {
                    Pair<Map<Tree,String>,Double> p = idRerank.get(n);
                    Collection<Tree> nodes = p.first().keySet();
                    if (!sentCorrect && nodes.equals(argMap.keySet())) {
                        idRankCounts[n]++;
                        sentCorrect = true;
                        if (!sentCorrect && sentIndCorrect) {
                            System.err.println("independent correct and joint not n is "+n+" "+argMap.keySet().size()+" "+argMap);
                        }
                    }
                    if (n == 0 && !sentCorrect ) {
                        String dumpString = (AnnotationUtils.toString(tree,predNode,argMap,p.first()));
                        System.err.println("wrong id for "+numSent+"  "+dumpString);
                    }
                    if (n == 0 && !sentCorrect && sentIndCorrect) {
                        System.out.println("independent correct and non-overlapping wrong "+argMap.size()+" "+argMap);
                        if (Math.random() < 2) {
                            System.out.println("Guess: "+idRerank.get(0).first());
                            System.out.println(AnnotationUtils.toString(tree,predNode,argMap,idRerank.get(0).first()));
                            System.out.println("wrong sentence and number generated "+idRerank.size()+" score of correct "+this.sumArg(argMap.keySet()));
                            System.out.println("correct number of arguments "+argMap.size());
                            for(int i = 0; i < idRerank.size(); i++) {
                                Pair<Map<Tree,String>,Double> pair = idRerank.get(i);
                                System.out.println("map of size "+pair.first().size()+" "+pair.second()+" score "+this.sumArg(pair.first().keySet()));
                                for(Iterator<Tree> pairIt = pair.first().keySet().iterator(); pairIt.hasNext();) {
                                    Tree t = pairIt.next();
                                    CoreLabel m = (CoreLabel) t.label();
                                    System.err.print(m.value()+" "+m.word()+" depth "+t.depth()+"\t");
                                }
                                System.err.println();
                            }
                        }
                    }
                    if (n == 0 && sentCorrect && !sentIndCorrect) {
                        System.out.println("ind wrong but non-overlapping correct "+argMap.size()+" "+argMap);
                        if (Math.random() < 2) {
                            System.out.println(AnnotationUtils.toString(tree,predNode,argMap,idRerank.get(0).first()));
                            System.out.println("wrong sentence and number generated "+idRerank.size()+" score of correct "+this.sumArg(argMap.keySet()));
                            System.out.println("correct number of arguments "+argMap.size());
                            for(int i = 0; i < idRerank.size(); i++) {
                                Pair<Map<Tree,String>,Double> pair = idRerank.get(i);
                                System.out.println("map of size "+pair.first().size()+" "+pair.second()+" score "+this.sumArg(pair.first().keySet()));
                                for(Iterator<Tree> pairIt = pair.first().keySet().iterator(); pairIt.hasNext();) {
                                    Tree t = pairIt.next();
                                    CoreLabel m = (CoreLabel) t.label();
                                    System.err.print(m.value()+" "+m.word()+" depth "+t.depth()+"\t");
                                }
                                System.out.println();
                            }
                        }
                    }
                    if (!coreSentCorrect && nodes.containsAll(coreArgMap.keySet())) {
                        idRankCoreCounts[n]++;
                        coreSentCorrect = true;
                    }

                }
                // A sentence whose gold set is never matched goes into the last slot, which is
                // printed as rank 11.
                if (!sentCorrect) {
                    idRankCounts[idRankCounts.length-1]++; // didn't appear in top N
                    if (Math.random() < 0.001) {
                        System.out.println("wrong sentence and number generated "+idRerank.size()+" score of correct "+this.sumArg(argMap.keySet()));
                        System.err.println("correct number of arguments "+argMap.size());
                        for(int i = 0; i < idRerank.size(); i++) {
                            Pair<Map<Tree,String>,Double> pair = idRerank.get(i);
                            System.err.println("map of size "+pair.first().size()+" "+pair.second()+" score "+this.sumArg(pair.first().keySet()));
                            for(Iterator<Tree> pairIt = pair.first().keySet().iterator(); pairIt.hasNext();) {
                                Tree t = pairIt.next();
                                CoreLabel m = (CoreLabel) t.label();
                                System.err.print(m.value()+" "+m.word()+" depth "+t.depth()+"\t");
                            }
                            System.err.println();
                        }
                    }
                }
                else {
                    System.err.println("sent correct");
                }
                if (!coreSentCorrect) {
                    idRankCoreCounts[idRankCounts.length-1]++;
                }
			}
		}
		
		
		// Turns the (gold, guess) counts into per-label counts: a pair with equal parts adds to tp
		// for that label, and any other pair adds to fn for the gold label and to fp for the
		// guessed one. For example, (ARG, NONE) counted 3 times adds 3 to fn of ARG and 3 to fp of
		// NONE.
		ClassicCounter<Object> tp = new ClassicCounter<Object>();
		ClassicCounter<Object> fp = new ClassicCounter<Object>();
		ClassicCounter<Object> fn = new ClassicCounter<Object>();
		
		for (Iterator<Pair<String,String>> it = classifications.keySet().iterator();it.hasNext();) {
			Pair<String,String> p = (Pair<String,String>)it.next();
			double cnt = classifications.getCount(p);
			if (p.first().equals(p.second())) {  // really should check if it is
														//in possible labels
				tp.incrementCount(p.first(),cnt);
			}
			else {
				fn.incrementCount(p.first(),cnt);
				fp.incrementCount(p.second(),cnt);
			}
		}

        // fp of NONE counts gold arguments that were guessed NONE.
        System.err.println("false none "+fp.getCount("NONE"));
        System.err.println("best independent statistics");
		ClassificationProgTrainer.printStatistics(classifications);
        System.err.println("best non-overlapping statistics");
		ClassificationProgTrainer.printStatistics(consistentClassifications);			
        predictions.println("num sentences with args outside palmer set "+numSentArgsOutsidePS+" out of "+numSent+" percent "+(numSentArgsOutsidePS/numSent));
		for (int i = 0; i < possibleLabels.size(); i++) {
			Object label = possibleLabels.get(i);
			double prec = tp.getCount(label)/(tp.getCount(label)+fp.getCount(label));
			double recall = tp.getCount(label)/(tp.getCount(label)+fn.getCount(label));
			double f = 2*prec*recall/(prec+recall);
		}

        predictions.println("Sentence Accuracy: correct "+numSentCorrect+" out of "+numSent+" accuracy "+(((numSentCorrect)/ numSent)));
        predictions.println("Core Sentence Accuracy: correct "+numCoreSentCorrect+" out of "+numSent+" accuracy "+(((numCoreSentCorrect)/ numSent)));
		// Each slot is printed as k+1, so the last line is the not-found slot; the accuracy sums
		// only the first ten slots and divides by numSent. For example, 100 sentences with 70 at
		// rank 1 and 10 more at ranks 2 to 10 give 0.8.
		if (task.equals(IDENTIFICATION)) {
            predictions.println("Core+Mod Id Rerank Summary");
            double sum = 0.0;
            for(int k = 0; k < idRankCounts.length; k++) {
                predictions.println(idRankCounts[k] +" at rank "+(k+1));
                if (k < idRankCounts.length-1) sum += idRankCounts[k];
            }
            predictions.println("Accuracy: "+sum/numSent);
            predictions.println("Core Id Rerank Summary");
            sum = 0.0;
            for(int k = 0; k < idRankCoreCounts.length; k++) {
                predictions.println(idRankCoreCounts[k] +" at rank "+(k+1));
                if (k < idRankCounts.length-1) sum += idRankCoreCounts[k];
            }
            predictions.println("Accuracy: "+sum/numSent);
        }
		System.err.println(("correct nodes "+numCorrect+" out of "+numTotal+" accuracy "+(((double)numCorrect)/ numTotal)));
		return ((double)numCorrect)/numTotal;

		
	}

	public String getTask(){
	    return task;
	}

	/**
	 * testOnFile reads both values; the tagger is needed only when useCollins is true.
	 */
	public void setUseCollins(boolean useCollins,MaxentTagger tagger) {
	    this.useCollins = useCollins;
	    this.tagger = tagger;
	}

	/**
	 * args[0] is the annotation directory and args[1] the output directory. Flags from args[2] on
	 * are read until the first argument that does not start with a dash; that argument names the
	 * training file, and every later argument is a test file. Running out of arguments before that
	 * point throws ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args) throws IOException, ClassNotFoundException {
		FlatTrainer trainer = new FlatTrainer(CLASSIFICATION);
        boolean useXuePalmer = false;
		String annDir = args[0];
        String outDir = args[1];
		String userOutPrefix = null;
        String svmBase = null;
		int start = 2;
        boolean testOnly = false;
		boolean trainClassifier = true;
		boolean match = true;
		StringBuffer options = new StringBuffer("");
		boolean appendOptions = false;
        // Collects extractor options from the flags; it becomes the extractor only when
        // -useXuePalmer is given.
        ClassificationXuePalmerExtractor fExtractor = new ClassificationXuePalmerExtractor();
		while (match) {
			// Once -appendOptions has been seen, every later argument, including the training file
			// name that stops the loop, is appended to options.
			if (match && appendOptions) {
				options.append(args[start]);
			} 
            if (args[start].equals("-ident")) {
				trainer.setTask(IDENTIFICATION);
				start++;
			}
			else if (args[start].equals("-appendOptions")) {
                appendOptions = true;
                options.append("-");
                start++;
			}
			else if (args[start].equals("-class")) {
				trainer.setTask(CLASSIFICATION);
				start++;
			}
            else if (args[start].equals("-feb04")) {
				AnnotationUtils.FEB_VERSION = true;
				start++;
			}
            else if (args[start].equals("-pb1")) {
				AnnotationUtils.pb1Version = true;
				start++;
			}
            else if (args[start].equals("-useXuePalmer")) {
                useXuePalmer = true;
                trainer.useXuePalmer = true;
                start++;
            }
            else if (args[start].equals("-useCONLL")) {
                fExtractor.setOption(args[start]);
                start++;
            }
            else if (args[start].equals("-useNER")) {
                fExtractor.setOption(args[start]);
                start++;
            }
			else if (args[start].equals("-useInfinitivalTransformer")) {
                fExtractor.setOption(args[start]);
				start++;
			}
			else if (args[start].equals("-palmerOnly")) {
				trainer.allNodes = false;
				start++;
			}
			else if (args[start].equals("-useCovert")) {
				trainer.useCovert = true;
				start++;
			}
			else if (args[start].equals("-useCollins")) {
                // The tagger is loaded from its default path as soon as this flag is read.
                MaxentTagger tagger = new MaxentTagger(MaxentTagger.DEFAULT_NLP_GROUP_MODEL_PATH);
				trainer.setUseCollins(true,tagger);
				start++;
			}
			else if (args[start].equals("-out")) {
				userOutPrefix ="use";
				start++;
			}
			else if (args[start].equals("-useUnlexFeatures")) {
                trainer.useUnlexFeatures = true;
				start++;
			}
			else if (args[start].equals("-useUnlexPairs")) {
                trainer.useUnlexPairs = true;
				start++;
			}
			else if (args[start].equals("-usePredGlobalPairs")) {
                trainer.usePredGlobalPairs = true;
				start++;
			}
            else if (args[start].equals("-writeSVM")) {
                trainer.writeSVM = true;
                start++;
                svmBase = args[start];
                start++;
            }
			else if (args[start].equals("-poly2all")) {
				trainer.POLY2ALL = true;
			start++;
			}
			else if (args[start].equals("-testOnly")) {
				testOnly = true;
				start++;
				String prefix = args[start];
				try {
					System.out.println("Loading Model "+prefix);
					FlatModel fm = new FlatModel(prefix);
					trainer.lClassifier = fm.getClassifier();
					trainer.featureExtractor = fm.getFeatureExtractor();

                    start++;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}

			}
			else if (args[start].equals("-poly2sel")) {
				trainer.POLY2SEL = true;
			start++;
			}
            else if (args[start].equals("-numberPP")) {
                trainer.numberPP = true;
            start++;
            }
			else if (args[start].equals("-threeway")) {
                trainer.setWay(false);
                trainer.ARGM = true;
                start++;
			}
            else if (args[start].equals("-argm")) {
                trainer.ARGM = true;
                AnnotationUtils.CORE_ONLY = false;
                AnnotationUtils.ARGM_PLUS = false;
            start++;
			}
            else if (args[start].equals("-argmonly")) {
                trainer.ARGM_ONLY = true;
            start++;
			}
            else if (args[start].equals("-useMinimalId")) {
              fExtractor.setOption(args[start]);
                start++;
            }
            else if (args[start].equals("-useModel1")) {
              fExtractor.setOption(args[start]);
                start++;
            }
            else if (args[start].equals("-pp")) {
              fExtractor.setOption(args[start]);
                start++;
            }
            else if (args[start].equals("-conj")) {
              fExtractor.setOption(args[start]);
                start++;
            }
			else if (args[start].equals("-notUseBaseline")) {
                fExtractor.setOption(args[start]);
				start++;
			}
			else if (args[start].equals("-useSameerAdditional")) {
				trainer.useSameerAdditional = true;
				fExtractor.setOption(args[start]);
				start++;
			}
			else if (args[start].equals("-useOurAdditional")) {
				trainer.useOurAdditional = true;
				fExtractor.setOption(args[start]);
				start++;
			}
			else if (args[start].equals("-cutoff")) {
				start++;
				trainer.cutoff = Integer.parseInt(args[start]);
				start++;
			}
			else if (args[start].equals("-useOurACLAdditional")) {
              fExtractor.setOption(args[start]);
                start++;
            }
			else if (args[start].equals("-useSameerAdditionalMod")) {
                fExtractor.setOption(args[start]);
                start++;
            }
            else if (args[start].equals("-const")) {
                fExtractor.setOption(args[start]);
                start++;
            }
			else if (args[start].equals("-useOurACLModifiedAdditional")) {
              fExtractor.setOption(args[start]);
                start++;
            }
			else if (args[start].equals("-useOurAdditionalMod")) {
				trainer.useOurAdditional = true;
				fExtractor.setOption(args[start]);
				start++;
			}
			else if (args[start].startsWith("-use") && !args[start].equals("-useAdditional") && !args[start].equals("-useFunctionalTags")) {
                fExtractor.setOption(args[start]);
				start++;
			}
			else if (args[start].equals("-argmplus")) {
                AnnotationUtils.CORE_ONLY = false;
                AnnotationUtils.ARGM_PLUS = true;
                trainer.ARGM = true;
            start++;
			}
			else if (args[start].equals("-extended")) {
				trainer.BASELINE = false;
			start++;
			}
			else if (args[start].equals("-baseline")) {
				trainer.BASELINE = true;
				start++;
			}
			else if (args[start].equals("-useAdditional")) {
					trainer.useAdditional = true;
                    fExtractor.setOption(args[start]);
					start++;
				}
            else if (args[start].equals("-useCONLL")) {
                  fExtractor.setOption(args[start]);
                    start++;
                }

			else if (args[start].equals("-useFunctionalTags")) {
				trainer.useFunctionalTags = true;
				start++;
			}
			else if (args[start].startsWith("-")) {
                fExtractor.setOption(args[start]);
				start++;
			}
			else {
				match = false;
			}
		}
		
		System.err.println("start is "+start);
		
		
		double sigma = 1.0;
		
		// Extractor groups are built only for training; with -testOnly, the loaded extractor is
		// used as it is.
		if (!testOnly) {
            fExtractor.init();
            trainer.initExtractor();
            if (useXuePalmer) {
                trainer.featureExtractor = fExtractor;
            }
            else {
			    if (trainer.useAdditional) {
                    trainer.featureExtractor.addAdditionalExtractors();
			    }
                if (trainer.useUnlexPairs) {
                    trainer.featureExtractor.addUnlexicalizedPairs();
                }
                if (trainer.useSameerAdditional) {
                    trainer.featureExtractor.addAdditionalSameerExtractors();
                }
            }
			if (trainer.usePredGlobalPairs) {
				trainer.featureExtractor.addPredGlobalPairs();
			}
            if (trainer.useUnlexFeatures) {
               trainer.featureExtractor.useUnlexicalizedFeatures();
            }
            if (!useXuePalmer && trainer.useOurAdditional) {
               trainer.featureExtractor.ourAdditionalExtractors();
            }
		}

        // featureExtractor must be set by now, either built above or loaded by -testOnly, or this
        // line throws NullPointerException.
        System.out.println("Size: "+trainer.featureExtractor.extractors.size());
		if (appendOptions) {
			options.append("-");
		}
        System.err.println("training file "+args[start]);
        // The prefix is the training file name up to its last dot, plus options, under outDir; for
        // example, train.txt without -appendOptions gives outDir/train. A name with no dot makes
        // substring throw StringIndexOutOfBoundsException.
        String prefix = args[start].substring(0,args[start].lastIndexOf('.'))+options.toString();
        prefix = outDir+"/"+prefix;
        Date date = new Date();
        String dateString = date.toString().replaceAll(" ","_");
        // With -writeSVM, the run only reads the training file to write its SVMlight file, then
        // returns without training or testing.
        if (trainer.writeSVM) {
            int i = start;
            if (i < args.length) {
                trainer.svmStream = new PrintWriter(new FileOutputStream(svmBase+"/"+args[start]+"-"+trainer.getTask()+".svm"));
                Dataset<String,IntTuple> newDataset = trainer.getTrainingDataset(annDir+"/"+args[start]);
                trainer.svmStream.close();
                return;

            }
        }
        
        
        
		// The model files are opened here unless -testOnly is given.
		PrintStream outModel = testOnly ? null : new PrintStream(new FileOutputStream(prefix+"_"+trainer.getTask()+".model"));
		// The files are named prefix_TASK.model and prefix_TASK.fe, where TASK is the value of
		// getTask.
		PrintStream outFE = testOnly ? null : new PrintStream(new FileOutputStream(prefix+"_"+trainer.getTask()+".fe"));
        if (!testOnly) {
            trainer.trainClassifier(annDir+"/"+args[start],outModel,outFE);
		    // After training, a second copy of the model and the extractor is written to
		    // prefix.ann.model.gz and prefix.ann.fe.
		    PrintStream outModelOld = new PrintStream(new FileOutputStream(prefix+".ann"+".model.gz"));
		    PrintStream outFEOld = new PrintStream(new FileOutputStream(prefix+".ann"+".fe"));
		    trainer.writeModel(outModelOld,outFEOld);
        }
		// The .out file is created on every run but gets output only when -out is given.
		PrintStream out = new PrintStream(new FileOutputStream(prefix+"-"+trainer.getTask()+".out"));
		// Test files are paths under annDir that follow the training file, and each one is scored
		// with the same trained or loaded model.
		for (int i = start+1; i < args.length; ++i) {
			String testFile = annDir+"/"+args[i];
			System.out.println("** Testing on "+testFile+" **");

            trainer.testOnFile(testFile,userOutPrefix != null? out : System.out);
		}
	}



}
