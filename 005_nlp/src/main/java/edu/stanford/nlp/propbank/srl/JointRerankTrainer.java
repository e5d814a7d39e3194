/*
 * Trains and evaluates a linear reranker that, for each predicate, chooses one labeling from a
 * list of candidate argument-label sequences produced by flat base classifiers. Candidate lists
 * come from assignment iterators. A Type2DataIteratorFromExtractors combines joint
 * (whole-sequence) features and flat features, weighted by weightSequence, into one Type2Datum per
 * list. Training collects these datums, with repetitions removed, into a Type2Dataset or
 * Type2Corpus and fits a LinearType2Classifier. Testing scores every candidate by its position,
 * takes the argmax and accumulates confusion counts and whole-frame accuracy. The extractors, base
 * classifier, task and weights are fields shared by all these methods; saveData and readFromFiles
 * store and restore the joint model as three files in one directory, and main chains argument
 * parsing, training, evaluation over several beam sizes, saving and a reload check.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.classify.GradientDiscountedLogLinearClassifier;
import edu.stanford.nlp.classify.LinearClassifier;
import edu.stanford.nlp.io.IOUtils;
import edu.stanford.nlp.maxent.LinearType2Classifier;
import edu.stanford.nlp.maxent.SectionedType2Datum;
import edu.stanford.nlp.maxent.Type2Corpus;
import edu.stanford.nlp.maxent.Type2Dataset;
import edu.stanford.nlp.maxent.Type2Datum;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.util.Pair;
import edu.stanford.nlp.util.Timing;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Trains a linear reranking classifier over candidate labelings, with
 * features defined on the entire sequence combined with the scores of
 * a flat base classifier.
 */
@SuppressWarnings({"unchecked", "serial"})
public class JointRerankTrainer {

	// Builds features over a whole candidate sequence; it must be set through a constructor or
	// readFromFiles before any training or testing, and saveData writes it to the "je" file.
	JointFeatureExtractor jointExtractor;
	// Per-argument extractor paired with jointExtractor in every data iterator this class builds;
	// saveData writes it to the "fe" file.
	TreeKernelBase flatExtractor;
	
	/**
	 * The joint classifier
	 */
	LinearType2Classifier lCJoint;

	// Base flat classifier handed to SortedSequenceAssignmentIterator to generate candidate lists
	// in trainClassifier, trainClassifierMem(String) and testClassifier; readFromFiles leaves it
	// null when no base model files are given.
	LinearClassifier lC;

	/**
	 * The baseFeatureExtractor is for the classifier that is used for
	 * the first iteration (which has the output probability labeling).
	 * It may be different from the (structured) feature extractor
	 * if a flat classifier is imported.
	 */
	TreeKernelBase baseFeatureExtractor;
	
	// Weight passed to every Type2DataIteratorFromExtractors built here; main sets it from the -jw
	// option, which also defaults to 2.0.
	double weightSequence = 2.0;
	// In testNew each candidate's final score is joint score + weightBase * base score (see
	// adjustScores); main sets it to 0.0 for a second evaluation pass so the joint score alone
	// decides.
	double weightBase = 1.0; //for flat classifier
	
	// Beam size for candidate generation during training in trainClassifier and
	// trainClassifierMem(String).
	int topN = 20;
	// Default test beam used by the testClassifier overloads that take no beam size.
	int topNTest = 5; 
	// Both cutoffs go straight to LinearType2Classifier.trainClassifier in the trainClassifierMem
	// variants; the shorter constructors use the same -1 and 0 as these defaults.
	int empiricalCutoff = -1;
	int allCutoff = 0;
	// Single backoff flag used by createDataset, the three-argument createType2Corpus, the
	// beam-based testClassifier and as the first flag in classified.
	boolean backoff = false;

	// Task names; the task field selects which joint extractor class readFromFiles instantiates
	// and is passed to SortedSequenceAssignmentIterator.
	public static final String CLASSIFICATION = "CLASSIFICATION";
	public static final String IDENTIFICATION = "IDENTIFICATION";
	public static final String IDENTIFICATION_CLASSIFICATION = "IDENTIFICATION_CLASSIFICATION";

	// main overwrites this after construction, so it must be set before readFromFiles is called
	// for the right extractor class to be chosen.
	public String task = CLASSIFICATION;

	// Leaves jointExtractor, flatExtractor, lC and baseFeatureExtractor null, so readFromFiles
	// must run before any test method; main uses this form for its reload check.
	public JointRerankTrainer(int topN, double jWeight, boolean backoff, int eC, int aC) {
		this.topN = topN;
		this.weightSequence = jWeight;
		this.backoff = backoff;
		this.empiricalCutoff = eC;
		this.allCutoff = aC;
	}

	// Delegates with cutoffs -1 and 0, matching the field defaults.
	public JointRerankTrainer(int topN, double jWeight, boolean backoff) {
		this(topN,jWeight,backoff,-1,0);
	}

	// Writes three files into path: the joint classifier as a gzip-compressed serialized object in
	// model.gz, the flat extractor's own save format in fe and the joint extractor's in je.
	// readFromFiles reads the same three names back. FileOutputStream does not create directories,
	// so path must already exist; any failure is rethrown as a RuntimeException.
	public void saveData(String path, ExtractorsListFeatureExtractor flatExtractor, JointFeatureExtractor jointExtractor, LinearType2Classifier type2cls) {
		String clsFile = path+"/model.gz";
		String feFile = path+"/fe";
		String jeFile = path+"/je";
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(clsFile))));
			oos.writeObject(type2cls);
			oos.close();
			DataOutputStream dosFFE = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(feFile)));
			flatExtractor.save(dosFFE);
			dosFFE.close();
			DataOutputStream dosJFE = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(jeFile)));
			jointExtractor.save(dosJFE);
			dosJFE.close();
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	// Full constructor: lC and baseFeatureExtractor generate candidate lists, while jFE and
	// flatExtractor turn each list into features for the reranker.
	public JointRerankTrainer(JointFeatureExtractor jFE, TreeKernelBase flatExtractor, LinearClassifier lC, TreeKernelBase baseFeatureExtractor, int topN, double jw, boolean backoff, int eC, int aC) {
		this.jointExtractor = jFE;
		this.flatExtractor = flatExtractor;
		this.lC = lC;
		this.baseFeatureExtractor = baseFeatureExtractor;
		this.topN = topN;
		this.weightSequence = jw;
		this.backoff = backoff;
		this.empiricalCutoff = eC;
		this.allCutoff = aC;
	}

	public JointRerankTrainer(JointFeatureExtractor jFE, TreeKernelBase flatExtractor, LinearClassifier lC, TreeKernelBase baseFeatureExtractor, int topN, double jw, boolean backoff) {
		this(jFE, flatExtractor, lC, baseFeatureExtractor, topN, jw, backoff, -1, 0);
	}

	// Loads the classification and identification base models from root + ".model" (plain Java
	// serialization, no gzip) and root + ".fe", then delegates to the generator-based
	// trainClassifierMem; read errors propagate to the caller.
	public LinearType2Classifier trainClassifierMem(String annFile, String clsRoot, String idRoot, int topId, int topCls, int topJoint) 
	       throws IOException, ClassNotFoundException {
		//read in the flat classifiers from serialized files
		TreeKernelBase flatCls = new ClassificationXuePalmerExtractor();
		TreeKernelBase  flatId = new ClassificationXuePalmerExtractor();
		LinearClassifier flatClsModel = null;
		LinearClassifier flatIdModel = null;
			// Each root names a pair of files; the classifier and its extractor are read from
			// separate streams, so both files must exist.
			ObjectInputStream classifierInput = new ObjectInputStream(new BufferedInputStream(new FileInputStream(clsRoot + ".model")));
			DataInputStream featureExtractorInput = new DataInputStream(new BufferedInputStream(new FileInputStream(clsRoot + ".fe")));
			flatClsModel = (LinearClassifier) classifierInput.readObject();
			flatCls.read(featureExtractorInput);
			classifierInput.close();
			featureExtractorInput.close();
			ObjectInputStream idInput = new ObjectInputStream(new BufferedInputStream(new FileInputStream(idRoot + ".model")));
			DataInputStream idExtractorInput = new DataInputStream(new BufferedInputStream(new FileInputStream(idRoot + ".fe")));
			flatIdModel = (LinearClassifier) idInput.readObject();
			flatId.read(idExtractorInput);
			idInput.close();
			idExtractorInput.close();
		// Both extractors are fresh ClassificationXuePalmerExtractor instances filled by read,
		// whatever extractor class wrote the .fe files.
		return trainClassifierMem(annFile,flatCls,flatClsModel,flatId,flatIdModel,topId,topCls,topJoint);
	}
	
	
	// Candidate lists come from two generators, an identification one keeping topId and a
	// classification one keeping topCls, combined by the iterator with topJoint. Both backoff
	// flags are passed as true here regardless of the backoff field.
	public LinearType2Classifier trainClassifierMem(String annFile, TreeKernelBase flatCls, LinearClassifier flatClsModel,
			                                        TreeKernelBase flatId, LinearClassifier flatIdModel, 
			                                        int topId, int topCls, int topJoint) {
		Iterator<Collection<SortedSequenceAssignment>> assignmentsIterator
		= new SortedSequenceAssignment.SortedSequenceAssignmentIteratorFromGenerators(annFile,
				new SortedSequenceAssignmentGenerator(flatIdModel, flatId, topId), 
				new SortedSequenceAssignmentGeneratorFromNodes(flatClsModel, flatCls, topCls, true), topJoint);
		// Each list becomes one de-duplicated SectionedType2Datum in the corpus (see
		// createType2Corpus).
		Type2Corpus dataSet = createType2Corpus(jointExtractor, flatExtractor, assignmentsIterator, weightSequence,true,true);
		dataSet.summaryStatistics();
		jointExtractor.summaryStatistics();
		flatExtractor.summaryStatistics();
		// Trains with the stored cutoffs and 1.0 as the final argument, the same call used by the
		// other trainClassifierMem variants.
		LinearType2Classifier type2cls = LinearType2Classifier.trainClassifier(dataSet,empiricalCutoff, allCutoff, 1.0);
		return type2cls;		
	}
	
	// Uses FlatExactIdAndLabeler over both flat models instead of beam generators; both extractors
	// are cast to FlatFeatureExtractor, so passing another TreeKernelBase type fails with a
	// ClassCastException.
	public LinearType2Classifier trainClassifierMemExact(String annFile, TreeKernelBase flatCls, LinearClassifier flatClsModel,
            TreeKernelBase flatId, LinearClassifier flatIdModel, 
            int topJoint) {
		// Training passes false to the labeler and true to the iterator, whereas
		// testClassifierExact uses the labeler's two-argument form and false.
		Iterator<Collection<SortedSequenceAssignment>> assignmentsIterator
		= new SortedSequenceAssignment.SortedSequenceAssignmentIteratorFromIL(annFile,
				new FlatExactIdAndLabeler(new FlatModel(flatIdModel,(FlatFeatureExtractor) flatId), new FlatModel(flatClsModel, (FlatFeatureExtractor) flatCls), false),true, topJoint);
		Type2Corpus dataSet = createType2Corpus(jointExtractor, flatExtractor, assignmentsIterator, weightSequence,true,true);
		dataSet.summaryStatistics();
		jointExtractor.summaryStatistics();
		flatExtractor.summaryStatistics();
		LinearType2Classifier type2cls = LinearType2Classifier.trainClassifier(dataSet,empiricalCutoff, allCutoff, 1.0);
		return type2cls;		
}



	// Builds a Type2Dataset rather than a corpus and trains with the default trainClassifier, so
	// the cutoff fields play no part here.
	public LinearType2Classifier trainClassifier(String annFile) {
		Iterator<Collection<SortedSequenceAssignment>> assignmentsIterator = new SortedSequenceAssignment.SortedSequenceAssignmentIterator(task, annFile, lC, baseFeatureExtractor,topN,false);
		Type2Dataset dataSet = createDataset(jointExtractor, flatExtractor, assignmentsIterator);
		dataSet.summaryStatistics();
		jointExtractor.summaryStatistics();
		flatExtractor.summaryStatistics();
		LinearType2Classifier type2cls = LinearType2Classifier.trainClassifier(dataSet);
		return type2cls;
	}

	//train in memory, don't output 
	
	public LinearType2Classifier trainClassifierMem(String annFile) {
		// Same candidate generation as trainClassifier; the difference is the corpus form and the
		// use of empiricalCutoff and allCutoff.
		Iterator<Collection<SortedSequenceAssignment>> assignmentsIterator	= new SortedSequenceAssignment.SortedSequenceAssignmentIterator(task,annFile, lC, baseFeatureExtractor,topN,false);
		// The three-argument form applies the backoff field to ARGM and false to ARG.
		Type2Corpus dataSet = createType2Corpus(jointExtractor, flatExtractor, assignmentsIterator);
		dataSet.summaryStatistics();
		jointExtractor.summaryStatistics();
		flatExtractor.summaryStatistics();
		LinearType2Classifier type2cls = LinearType2Classifier.trainClassifier(dataSet,empiricalCutoff, allCutoff, 1.0);
		return type2cls;
	}

	// Restores a trainer saved by saveData from jointDir, then optionally a base model for
	// candidate generation. task must already be set, because it picks the joint extractor class
	// that reads the je file.
	public void readFromFiles(String baseEFile, String baseModelFile, String jointDir) {
		Timing t = new Timing();
		String clsFile = jointDir+"/model.gz";
		String feFile = jointDir+"/fe";
		String jeFile = jointDir+"/je";
		ObjectInputStream ois;
		try {
			// The joint model is gzip-compressed, matching saveData.
			ois = new ObjectInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(clsFile))));
			lCJoint = (LinearType2Classifier) ois.readObject();
			ois.close();
			System.err.println("Read joint classifier ["+t.toSecondsString()+" sec]: "+lCJoint.toShortString());
			DataInputStream dosFFE = IOUtils.getDataInputStream(feFile);
			// The flat extractor is always restored as a ClassificationXuePalmerExtractor, the
			// class main saves unless -emptyfe was given.
			flatExtractor = new ClassificationXuePalmerExtractor();
			flatExtractor.read(dosFFE);
			dosFFE.close();
			DataInputStream dosJFE = IOUtils.getDataInputStream(jeFile);
			// CLASSIFICATION maps to SequenceExtractor, IDENTIFICATION to SequenceIdExtractor and
			// any other value to SequenceIdClsExtractor, the same mapping main uses when it builds
			// the extractor, so that the je format matches.
			if (task.equals(CLASSIFICATION))
			   jointExtractor = new SequenceExtractor();
			else if (task.equals(IDENTIFICATION))
			   jointExtractor = new SequenceIdExtractor();
			else
		       jointExtractor = new SequenceIdClsExtractor();
			jointExtractor.read(dosJFE);
			dosJFE.close();
			// When base model files are given, baseModelFile is read as a serialized classifier
			// (gunzipped if its name ends in .gz), baseEFile through read.
			if (baseEFile != null) {
				// Only baseEFile is tested, so baseModelFile must also be non-null whenever
				// baseEFile is.
				ObjectInputStream classifierInput = new ObjectInputStream(IOUtils.getDataInputStream(baseModelFile));
				DataInputStream featureExtractorInput = new DataInputStream(new BufferedInputStream(new FileInputStream(baseEFile)));
				lC = (LinearClassifier) classifierInput.readObject();
				baseFeatureExtractor = new ClassificationXuePalmerExtractor();
			baseFeatureExtractor.read(featureExtractorInput); //flatextractor that should be the same as the one used  
			classifierInput.close();
			featureExtractorInput.close();
			} else {
				// Without a base model the trainer keeps an empty extractor and a null classifier,
				// and the beam-based testClassifier hands that null lC to the assignment iterator.
				lC = null;
				baseFeatureExtractor = new ClassificationXuePalmerExtractor();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	public double testClassifier(String testFile, int topNTest, PrintStream out){
		// Uses lCJoint, which is set only by readFromFiles or by main's direct assignment.
		return testClassifier(lCJoint, testFile, topNTest, out);
	}

	public double testClassifier(String testFile, PrintStream out){
		// Falls back to the topNTest field, 5 unless changed.
		return testClassifier(lCJoint, testFile, out);
	}

	/**
	 * Would return the best sequence; not implemented, always returns null.
	 * @param nodes the candidate assignment
	 * @return null
	 */
	public SortedSequenceAssignment bestSequence(SortedSequenceAssignment nodes) {
		return null;
		
	}

	// Resets the AnnotationUtils caches before a new file is read, builds candidates exactly from
	// the two flat models and scores them with testNew, so the base score is blended in by
	// weightBase. Any exception is wrapped in a RuntimeException.
	public double testClassifierExact(LinearType2Classifier cls, String testFile, TreeKernelBase flatCls, LinearClassifier flatClsModel,
            TreeKernelBase flatId, LinearClassifier flatIdModel, 
            int topJoint, boolean backoffARGM, boolean backoffARG, PrintStream out) {
		try {
			AnnotationUtils.resetCaches();
			Iterator<Collection<SortedSequenceAssignment>> assignmentsIterator
			= new SortedSequenceAssignment.SortedSequenceAssignmentIteratorFromIL(testFile,
					new FlatExactIdAndLabeler(new FlatModel(flatIdModel,(FlatFeatureExtractor) flatId), new FlatModel(flatClsModel, (FlatFeatureExtractor) flatCls)),false,topJoint);
			return testNew(cls, new Type2DataIteratorFromExtractors(jointExtractor, flatExtractor, assignmentsIterator, weightSequence,backoffARGM, backoffARG), out);
		} catch (Exception e) {
			throw new RuntimeException(e);		}
	}

	// Generator-based test; unlike the other test methods it reports through the static test,
	// which uses raw joint scores with no weightBase blending.
	public double testClassifier(LinearType2Classifier cls, String testFile, TreeKernelBase flatCls, LinearClassifier flatClsModel,
			                                       TreeKernelBase flatId, LinearClassifier flatIdModel, 
			                                       int topId, int topCls, int topJoint, boolean backoffARGM, boolean backoffARG, PrintStream out ) {
		try {
			AnnotationUtils.resetCaches();
			Iterator<Collection<SortedSequenceAssignment>> assignmentsIterator
			= new SortedSequenceAssignment.SortedSequenceAssignmentIteratorFromGenerators(testFile,
					new SortedSequenceAssignmentGenerator(flatIdModel, flatId, topId), 
					new SortedSequenceAssignmentGeneratorFromNodes(flatClsModel, flatCls, topCls, true), topJoint);
			return test(cls, new Type2DataIteratorFromExtractors(jointExtractor, flatExtractor, assignmentsIterator, weightSequence, backoffARGM, backoffARG),out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// Beam-based test: candidates come from lC and baseFeatureExtractor with topNTest per
	// predicate, and results go through testNew with the single backoff flag.
	public double testClassifier(LinearType2Classifier cls, String testFile, int topNTest, PrintStream out) {
		try {
			AnnotationUtils.resetCaches();
			Iterator<Collection<SortedSequenceAssignment>> assignmentsIterator
			= new SortedSequenceAssignment.SortedSequenceAssignmentIterator(task, testFile, lC,baseFeatureExtractor, topNTest, false);
			return testNew(cls, new Type2DataIteratorFromExtractors(jointExtractor, flatExtractor, assignmentsIterator, weightSequence, backoff),out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	public double testClassifier(LinearType2Classifier cls, String testFile, PrintStream out) {
		return testClassifier(cls,testFile,topNTest,out);
	}

	// Each datum has repetitions removed before it is added; training data built here are not
	// sectioned.
	Type2Dataset createDataset(JointFeatureExtractor jointExtractor,
			TreeKernelBase flatExtractor, Iterator<Collection<SortedSequenceAssignment>> assignmentsIterator) {
		Type2Dataset data = new Type2Dataset();
		Type2DataIteratorFromExtractors iterator = new Type2DataIteratorFromExtractors(jointExtractor, flatExtractor, assignmentsIterator, weightSequence, backoff);
		while (iterator.hasNext()) {
			Type2Datum d = iterator.next();
			data.add(SectionedType2Datum.removeRepetitions(d));
		}
		return data;
	}

	// Shortcut that uses the weightSequence and backoff fields and turns ARG backoff off.
	Type2Corpus createType2Corpus(JointFeatureExtractor jointExtractor,
			TreeKernelBase flatExtractor, Iterator<Collection<SortedSequenceAssignment>> assignmentsIterator) {
		return createType2Corpus(jointExtractor,flatExtractor,assignmentsIterator, weightSequence, backoff, false);
	}

	// Drains the iterator fully, wrapping each de-duplicated datum as a SectionedType2Datum so it
	// fits the corpus.
	Type2Corpus createType2Corpus(JointFeatureExtractor jointExtractor,
			TreeKernelBase flatExtractor, Iterator<Collection<SortedSequenceAssignment>> assignmentsIterator, double weightSequence, boolean backoffARGM, boolean backoffARG) {
		Type2Corpus data = new Type2Corpus();
		Type2DataIteratorFromExtractors iterator = new Type2DataIteratorFromExtractors(jointExtractor, flatExtractor, assignmentsIterator, weightSequence, backoffARGM, backoffARG);
		while (iterator.hasNext()) {
			Type2Datum d = iterator.next();
			SectionedType2Datum d1 = new SectionedType2Datum(SectionedType2Datum.removeRepetitions(d));
			data.addInstance(d1);
		}
		return data;
	}

	//returns the assignments rescored by the joint classifier
	Collection<SortedSequenceAssignment> classified(LinearType2Classifier cls, Collection<SortedSequenceAssignment> input, boolean backoffARGA) {
	 // Wraps input in a one-element list so the data iterator yields exactly one datum holding
	 // every candidate of this predicate.
	 ArrayList<Collection<SortedSequenceAssignment>> dummy = new ArrayList<Collection<SortedSequenceAssignment>>();
	 dummy.add(input);
	 Iterator<Collection<SortedSequenceAssignment>> assignmentsIterator  = dummy.iterator();	
	 Type2DataIteratorFromExtractors iterator = 
			new Type2DataIteratorFromExtractors(jointExtractor, flatExtractor, assignmentsIterator, this.weightSequence, backoff, backoffARGA);
	 // Only one datum is taken, since only one list was supplied.
	 Type2Datum next = iterator.next();
	 ClassicCounter scores = cls.scoresOf(next);
	 Collection<SortedSequenceAssignment> result = new ArrayList<SortedSequenceAssignment>();
	 // Candidates are keyed by position: the n-th assignment in input's iteration order reads the
	 // score under key n.
	 int id  = 0;
	 int i = 0;
	 for (Iterator it = input.iterator(); it.hasNext();) {
		SortedSequenceAssignment nextAssignment = (SortedSequenceAssignment) it.next();
		double score = scores.getCount(Integer.valueOf(id));
	    // The copy keeps the labels, nodes, predicate, tree and correctness data and replaces only
	    // the score with the joint classifier's score.
	    SortedSequenceAssignment newAssignment = new SortedSequenceAssignment(nextAssignment.leftLabels, nextAssignment.rightLabels, nextAssignment.leftNodes,
	    		                                                              nextAssignment.rightNodes, score, nextAssignment.predNode,
	    		                                                              nextAssignment.root, nextAssignment.incorrect(),nextAssignment.correctMap());
	    id++;
	    result.add(newAssignment);
	    }
	 return result;
	}

		    
	// Oracle: returns the confusions of the candidate with the highest fMeasure. Ties keep the
	// earlier candidate because the comparison is strict; for example, scores 0.5, 0.8, 0.8 pick
	// index 1. With an empty list maxA stays -1 and get(-1) throws.
	static ClassicCounter getBestConfusions(List<SortedSequenceAssignment> assignments) {
		double max = -1.0;
		int maxA = -1;
		for (int j = 0; j < assignments.size(); j++) {
		   SortedSequenceAssignment nextA = (SortedSequenceAssignment) assignments.get(j);
		   ClassicCounter confusions = nextA.getConfusions();
		   double f =  SortedSequenceAssignment.fMeasure(confusions);
		   if (f > max) {
			   max = f;
			   maxA = j;
		   }
		}
		return ((SortedSequenceAssignment) assignments.get(maxA)).getConfusions();
	}

	// Adds weightBase times each candidate's base score to its joint score, with each key used as
	// an index into baseAssignments. For example, a joint score of 1.2 with a base score of -0.3
	// and weightBase 1.0 gives 0.9, and with weightBase 0.0 gives 1.2. Every pair is printed to
	// stderr.
	public static ClassicCounter adjustScores(ClassicCounter<Integer> scores, List<SortedSequenceAssignment> baseAssignments, double weightBase) {
		ClassicCounter<Integer> result = new ClassicCounter<Integer>();
		for (Integer next : scores.keySet()) {
			double score = scores.getCount(next);
			double baseScore = baseAssignments.get(next).score();
			System.err.println("score "+score+" base score "+baseScore);
			result.incrementCount(next, score + weightBase * baseScore);	
		}
		return result;
	}

	//tests on confusions
	double testNew(LinearType2Classifier cls,Type2DataIteratorFromExtractors iterator, PrintStream out) {
				// Whole-frame counters: a frame counts once its guessed candidate has an F of
				// exactly 1.0 on all, core or coarse-ARGM labels; the maxCorrect counters do the
				// same for the oracle candidate.
				double correctWhole = 0.0;
		        double correctCore = 0.0;
		        double correctARGMCoarse = 0.0;
		        double maxCorrectWhole = 0.0;
		        double maxCorrectCore = 0.0;
		        double maxCorrectARGMCoarse = 0.0;
		
		        double totalWhole = 0.0;
		        // Accumulates the guessed candidates' confusions across frames; confusionsFlatBest
		        // does the same for the oracle candidates.
		        ClassicCounter<Pair<String,String>> confusionsFlat = new ClassicCounter<Pair<String,String>>();
		        ClassicCounter confusionsFlatBest = new ClassicCounter();
		        boolean frameAllCorrect = false;
		        while (iterator.hasNext()) { // while there are more verbs
		
		        		// The candidate list is fetched before next(), and both the score keys and
		        		// trueClass are used as positions in this list.
		        		List<SortedSequenceAssignment> nextAssignment = (List) iterator.nextAssignments();
		                Type2Datum nextDatum = iterator.next();
		                System.out.println("classifiying " + nextDatum.toShortString());
		                ClassicCounter scores = cls.scoresOf(nextDatum);
		                // Blends in the base scores, so with weightBase 0.0 the ranking is the
		                // joint classifier's alone.
		                scores = adjustScores(scores,nextAssignment,weightBase);
		                Object correctLabel = nextDatum.trueClass();
		                // The argmax key is an Integer candidate index, cast below.
		                Object guess = Counters.argmax(scores);
		                totalWhole += 1.0;
		                
		                System.out.println("guess is " + guess);
		
		                frameAllCorrect = false;
		                int guessInd = ((Integer) guess).intValue();
		                int correctInd = ((Integer) correctLabel).intValue();
		                // trueClass is the index of the reference candidate in the list.
		                SortedSequenceAssignment correctSequence = (SortedSequenceAssignment) nextAssignment
		                        .get(correctInd);
		                SortedSequenceAssignment guessedSequence = (SortedSequenceAssignment) nextAssignment
		                        .get(guessInd);
		                		              
		                Counters.addInPlace(confusionsFlat, guessedSequence.getConfusions());
				        double fMeasureGuess = SortedSequenceAssignment.fMeasure(guessedSequence.getConfusions());
				        double coreFGuess = SortedSequenceAssignment.fMeasureCore(guessedSequence.getConfusions());
				        double coarseFGuess = SortedSequenceAssignment.fMeasureCoarseARGM(guessedSequence.getConfusions());
				        
				         // Frames count only with an exact 1.0, so a single wrong argument label
				         // makes a frame incorrect.
				         if(coreFGuess == 1.0)
				        	 correctCore++;
				        if(coarseFGuess == 1.0)
				        	correctARGMCoarse++;
				        if(fMeasureGuess == 1.0){
				               	frameAllCorrect = true;
							    correctWhole++;          
				        }
				        
				        //compute the max possible f-measures
				        ClassicCounter bestConfusions = JointRerankTrainer.getBestConfusions(nextAssignment);
			   	        Counters.addInPlace(confusionsFlatBest,bestConfusions);
		                double fMeasureBest = SortedSequenceAssignment.fMeasure(bestConfusions);
		                double coreFBest = SortedSequenceAssignment.fMeasureCore(bestConfusions);
		                double coarseFBest = SortedSequenceAssignment.fMeasureCoarseARGM(bestConfusions);
					    if(coreFBest == 1.0) maxCorrectCore++;
					    if(coarseFBest == 1.0) maxCorrectARGMCoarse++;
					    if(fMeasureBest == 1.0) maxCorrectWhole++;
						
		                // Renders the reference tree and predicate with the guessed candidate's
		                // correctness map and labels.
		                String dumpString = AnnotationUtils.toString(
		                        correctSequence.root,
		                        correctSequence.predNode,
		                        guessedSequence.correctMap(),
		                        guessedSequence.mapLabels());
		                // Only frames that are not fully correct are logged here, so every line
		                // written to out reports accuracy 0 alongside the guess's F.
		                if(!frameAllCorrect){
		                  System.err.println(totalWhole + " " + dumpString);
		                  out.println(totalWhole+" accuracy "+(frameAllCorrect ? 1 : 0)+" f-measure "+SortedSequenceAssignment.fMeasure(guessedSequence.getConfusions()));
		                }
		                
		            }
		
		            // Summary first for the guesses, then the oracle figures, which bound what the
		            // reranker can reach.
		            ClassificationProgTrainer.printStatistics(confusionsFlat);
		            System.err.println("f-measure "+SortedSequenceAssignment.fMeasure(confusionsFlat)+
		        		                   "whole frame correct " + correctWhole + " out of " + totalWhole
		            + " accuracy " + correctWhole / totalWhole);
		            System.err.println("f-measure core "+SortedSequenceAssignment.fMeasureCore(confusionsFlat)+
		         		                   "whole frame correct " + correctCore + " out of " + totalWhole
		            + " accuracy " + correctCore / totalWhole);
		            System.err.println("f-measure coarse argm "+SortedSequenceAssignment.fMeasureCoarseARGM(confusionsFlat)+
		         		                   "whole frame correct " + correctARGMCoarse + " out of " + totalWhole
		            + " accuracy " + correctARGMCoarse / totalWhole);
		         	     
		       
		            ClassificationProgTrainer.printStatistics(confusionsFlatBest);
		            System.err.println("oracle f-measure "+SortedSequenceAssignment.fMeasure(confusionsFlatBest)+
		                   "whole frame correct " + maxCorrectWhole + " out of " + totalWhole
		                   + " accuracy " + maxCorrectWhole / totalWhole);
		            System.err.println("oracle f-measure core "+SortedSequenceAssignment.fMeasureCore(confusionsFlatBest)+
		                 		           "whole frame correct " + maxCorrectCore + " out of " + totalWhole
		                  + " accuracy " + maxCorrectCore / totalWhole);
		            System.err.println("oracle f-measure coarse argm "+SortedSequenceAssignment.fMeasureCoarseARGM(confusionsFlatBest)+
		                 		           "whole frame correct " + maxCorrectARGMCoarse + " out of " + totalWhole
		                 + " accuracy " + maxCorrectARGMCoarse / totalWhole);
		           
		            System.err.println("f-measure ignoring easy labels ARGM-NEG and ARGM-MOD "+
		            		           SortedSequenceAssignment.fMeasureNoEasy(confusionsFlat)+
		            		           " upper bound "+SortedSequenceAssignment.fMeasureNoEasy(confusionsFlatBest));
		            
		          
		            
		
		            // Returns whole-frame accuracy; with no frames this is 0/0, which is NaN.
		            return correctWhole / totalWhole;
		}
	
	
	// Static and does not blend in base scores; a frame counts as correct only when the guessed
	// index equals the true index and the true candidate has no incorrect labels.
	static double test(LinearType2Classifier cls,Type2DataIteratorFromExtractors iterator, PrintStream out) {
		
		double correctWhole = 0.0;
		double maxCorrectFlat = 0.0;
		double maxCorrectWhole = 0.0;

		double totalWhole = 0.0;
		int correctFlat = 0;
		int totalFlat = 0;

		ClassicCounter confusionsFlat = new ClassicCounter();
		ClassicCounter confusionsSequence = new ClassicCounter();
		boolean frameAllCorrect = false;
		while (iterator.hasNext()) { // while there are more verbs

			// Candidate list for the datum returned by next(), indexed the same way as the score
			// keys.
			List<SortedSequenceAssignment> nextAssignment = (List) iterator.nextAssignments();
			Type2Datum nextDatum = iterator.next();
			System.out.println("classifiying " + nextDatum.toShortString());
			ClassicCounter scores = cls.scoresOf(nextDatum);
			Object correctLabel = nextDatum.trueClass();
			Object guess = Counters.argmax(scores);
			System.out.println("guess is " + guess);

			frameAllCorrect = false;
			int guessInd = ((Integer) guess).intValue();
			int correctInd = ((Integer) correctLabel).intValue();
			SortedSequenceAssignment correctSequence = (SortedSequenceAssignment) nextAssignment
					.get(correctInd);
			SortedSequenceAssignment guessedSequence = (SortedSequenceAssignment) nextAssignment
					.get(guessInd);
			// Number of arguments in the reference candidate, both sides of the predicate, used as
			// the per-argument denominator.
			int numArgs = correctSequence.leftLabels.length
					+ correctSequence.rightLabels.length;

			if (correctSequence.incorrect() == 0) { //correctSequence might now have the wrong size, but if it didn't before, maxCorrect should == 1 for this frame
				maxCorrectWhole++;
			}
			if (guess.equals(correctLabel) &&
					          correctSequence.incorrect() == 0) {//if correct is incorrectlabeled, that would be correct
				//assumes we have one correct guess
				correctWhole++;
				frameAllCorrect = true;
			}
			
			totalWhole++;

			// Per-argument credit: with numArgs 4 and one incorrect label in the guess, 3 are
			// added to correctFlat and 4 to totalFlat.
			correctFlat += numArgs - guessedSequence.incorrect();
			maxCorrectFlat = maxCorrectFlat + numArgs - correctSequence.incorrect(); //correct sequence might not be correct if 
			                                         //wrong length with no hope of making argmax correct
			totalFlat += numArgs;

			
			boolean putQM = correctSequence.incorrect() > 0;
			String QM = "?";

			for (int i = 0; i < correctSequence.leftLabels.length; ++i) {
				Object correct = putQM ? QM : correctSequence.leftLabels[i];
			}

			for (int i = 0; i < correctSequence.rightLabels.length; ++i) {
				Object correct = putQM ? QM : correctSequence.rightLabels[i];
			}

			// Confusions of each guess are summed for the per-label statistics.
			Counters.addInPlace(confusionsFlat, guessedSequence.getConfusions());

			String dumpString = AnnotationUtils.toString(
					correctSequence.root,
					correctSequence.predNode,
					guessedSequence.correctMap(),
					guessedSequence.mapLabels());
			if(!frameAllCorrect)
			  System.err.println(totalWhole + " " + dumpString);

			// Sequence strings are left labels, then "REL", then right labels; the reference
			// string becomes "???" when its candidate has incorrect labels, and each (reference,
			// guess) pair is counted.
			String correctSeqString = correctSequence.leftLabelsString() + "REL"
			+ correctSequence.rightLabelsString();
			if (correctSequence.incorrect() > 0)
				correctSeqString = "???"; //these are very short parses, e.g.3 words in a top node
			String guessedSeqString = guessedSequence.leftLabelsString()
			 	  + "REL"
			+ guessedSequence.rightLabelsString();

			confusionsSequence.incrementCount(new Pair(correctSeqString, guessedSeqString));
			// Unlike testNew, every frame is written to out, whether correct or not.
			out.println(totalWhole+" accuracy "+(frameAllCorrect ? 1 : 0)+" f-measure "+SortedSequenceAssignment.fMeasure(guessedSequence.getConfusions()));
		}

		ClassificationProgTrainer.printStatistics(confusionsFlat);
		ClassificationProgTrainer.printStatistics(confusionsSequence);
		System.err.println("whole frame correct " + correctWhole + " out of " + totalWhole
				+ " accuracy " + correctWhole / totalWhole);

		System.err.println("really correct " + correctFlat + " out of "
				+ totalFlat + " accuracy " + (double) correctFlat / totalFlat);

		System.err.println("oracle arguments correct " + maxCorrectFlat + " out of " + totalFlat
				+ " accuracy " + maxCorrectFlat / totalFlat);
	

		System.err.println("oracle whole frame correct " + maxCorrectWhole + " out of " + totalWhole
						+ " accuracy " + maxCorrectWhole / totalWhole);
		
		// NaN if the iterator yielded no frames.
		return correctWhole / totalWhole;
	}

	/**
	 * Runs the joint classifier
	 */

	public static void main(String args[]) throws Exception {
		//default values
		AnnotationUtils.CORE_ONLY = true; //only non-ARGM args by default
		// These static AnnotationUtils flags are global and set before parsing; -argm and
		// -argmplus change them.
		AnnotationUtils.ARGM_PLUS = false;
		// The first two arguments are positional: base-model directory, then training file.
		String inDir = args[0]; //input dir, especially for base model
		String trainFile = args[1]; //input file for joint classifier
	    String devFile = null; // must be set below in the args (otherwise crash)
	    String testFile = null; //must be set
	    String task = CLASSIFICATION;
	    // Options are parsed from index 2 on.
	    int start = 2;
	    // Local defaults differ from the field defaults; topNTest is overwritten by every
	    // evaluation loop.
	    int topNTrain = 10;
	    int topNTest = 50;
	    double jWeight = 2.0;
	    boolean CORESEQ = true;
	    boolean WHSEQ = false;
	    boolean REPETITION = false;
	    boolean BIGRAM = false;
	    boolean ARGPT = false;
	    boolean PREDWORD = false;
	    boolean frame1 = false;
	    boolean frame2 = false;
	    boolean frame3 = false;
	    boolean framesubcat = false;
	    boolean simpleLabel = true;
	    boolean emptyFE = false;
	    boolean USEPRIOR = false;
	    boolean readBaseModel = false;
	    boolean testOnly = false;
	    boolean backoff = false;
	    int empiricalCutoff = -1;
	    int allCutoff = 0;
	    FlatModel flatModel = null;
	    String savePath = inDir;
	    int topId = 6;
	    int topCls = 3;
	  
	    System.err.println("calling with arguments");
	    for(int i=0; i< args.length ; i++)
	    	System.err.print(args[i]+"\t");
	    System.err.println();
	    String idRoot = "";
	    String idClsSettings = null;
	    // The first two arguments not starting with "-" become devFile and then testFile, in any
	    // order among the options; for example, "dev.txt -top 5 test.txt" sets devFile, topNTrain
	    // = 5 and testFile.
	    while(start < args.length) { // start at 2 for arguments other than input dir and training file
	        if(!args[start].startsWith("-") && devFile == null) {
	            devFile = args[start];
	            start++;
	        } else if(!args[start].startsWith("-") && testFile == null) {
	            testFile = args[start];
	            start++;
	        } else if(args[start].equals("-top")) {
	        	// Options with a value advance start twice: once past the flag and once past its
	        	// value.
	        	start++;
	        	topNTrain = Integer.parseInt(args[start]);
	        	start++;
	        } else if (args[start].equals("-empCutoff")) {
	        	start++;
	        	empiricalCutoff = Integer.parseInt(args[start]);
	        	start++;
	        } else if (args[start].equals("-allCutoff")) {
	        	start++;
	        	allCutoff = Integer.parseInt(args[start]);
	        	start++;
	        } 
	        else if(args[start].equals("-jw")) {
	        	start++;
	        	jWeight = Double.parseDouble(args[start]);
	        	start++;
	        } else if(args[start].equals("-topId")) {
	        	start++;
	        	topId = Integer.parseInt(args[start]);
	        	start++;
	        } else if(args[start].equals("-settings")) {
	        	start++;
	        	idClsSettings = args[start];
	        	start++;
	        } else if(args[start].equals("-topCls")) {
	        	start++;
	        	topCls = Integer.parseInt(args[start]);
	        	start++;
	        } else if(args[start].equals("-o")) {
	        	start++;
	        	savePath = args[start];
	        	start++;
	        } else if(args[start].equals("-whseq")) {
	        	WHSEQ = true;
	        	start++;
	        } else if(args[start].equals("-feb04")) {
	        	AnnotationUtils.FEB_VERSION = true;
	        	start++;
	         } else if(args[start].equals("-backoff")) {
	        	backoff = true;
	         	start++;
	         } else if(args[start].equals("-emptyfe")) {
	        	emptyFE = true;
	         	start++;
	         }
	        else if(args[start].equals("-base")) {
	        	readBaseModel = true;
	        	start++;
	         } else if(args[start].equals("-allseq")) {
	        	CORESEQ = false;
	        	start++;
	        	 } else if(args[start].equals("-predword")) {
	         	PREDWORD = true;
	         	start++;
	        	 } else if(args[start].equals("-prior")) {
	          	USEPRIOR = true;
	          	start++;
	         	 }
	        else if(args[start].equals("-rep")) {
	         	REPETITION = true;
	         	start++;
	        	 }
	        else if(args[start].equals("-bigram")) {
	         	BIGRAM = true;
	         	start++;
	        	 }
	        else if(args[start].equals("-id")) {
	        	task = IDENTIFICATION;
	        	start++;
	        }
	        else if(args[start].equals("-idcls")) {
	        	 	// -idcls also consumes the next argument as the identification model root,
	        	 	// later read with FlatModel.
	        	 	task = IDENTIFICATION_CLASSIFICATION;
	        	    start++;
	        	    idRoot = args[start]; //identification classifier to use
	        	    start++;
	        	 }
	        else if(args[start].equals("-argm")) {
	        	AnnotationUtils.CORE_ONLY = false;
	        	start++;
	            } 
	        else if(args[start].equals("-argmplus")) {
	        	AnnotationUtils.CORE_ONLY = false;
	        	AnnotationUtils.ARGM_PLUS = true;
	        	start++;
	            } 
	        else if(args[start].equals("-argpt")) {
	        	ARGPT = true;
	        	start++;
	           	 }
            else if(args[start].equals("-frame1")) {
	        	 	frame1 = true;
	        	 	start++;
	           	 }
            else if(args[start].equals("-framesubcat")) {
   	        	 	framesubcat = true;
   	        	 	start++;
   	           	 }
            else if(args[start].equals("-pppar")) {
   	        	 simpleLabel = false;
                 start++;
                  }
            else if(args[start].equals("-frame2")) {
		         	frame2 = true;
		        	 	start++;
		           	 }
	        else if(args[start].equals("-frame3")) {
		        	 	frame3 = true;
		        	 	start++;
		           	 }
	        
	    }
	    
	    
	    // Only the file name of trainFile is kept; for example, trainFile "data/train.ann" with
	    // inDir "models" gives prefix "models/train.ann", so the base model is read from
	    // "models/train.ann.model.gz" and "models/train.ann.fe".
	    String prefix = new File(trainFile).getName(); //dir part is trainFile is ignored, only the file name part
	    prefix = inDir+"/"+prefix;
	    String prefixSave = savePath+"/"+prefix;
	    // Without -base or -id this extractor stays freshly constructed and lC stays null.
	    TreeKernelBase base = new ClassificationXuePalmerExtractor();
	    LinearClassifier lC = null;
	    
	    if(!testOnly) {
	    
	    	// The base model is loaded only with -base or in identification mode.
	    	if(readBaseModel || task.equals(IDENTIFICATION)){
	    //read in a serialized flat classifier and feature extractor named after the training file
	    if (flatModel == null) {
	        // Training reads the base model gzip-compressed from prefix + ".model.gz", as does the
	        // reload check below.
	        ObjectInputStream classifierInput = new ObjectInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(prefix+".model.gz"))));
	        
	        DataInputStream featureExtractorInput = new DataInputStream(new BufferedInputStream(new FileInputStream(prefix+".fe")));
	        lC = (LinearClassifier) classifierInput.readObject();
	        System.err.println("read classifier with features "+lC.totalSize());
	        base.read(featureExtractorInput);
		        classifierInput.close();
		        featureExtractorInput.close();
	    } else {
	    	lC = flatModel.getClassifier();
	    	base = flatModel.getFeatureExtractor();
	    }
	    	}
	 	    		    
		    // With -emptyfe the flat features come from an EmptyTreeKernel; otherwise they come
		    // from a copy of the base extractor, which relies on base being a
		    // ClassificationXuePalmerExtractor.
		    ExtractorsListFeatureExtractor featureExtractor = new TreeKernelBase.EmptyTreeKernel();
		    if(!emptyFE)
		      featureExtractor = new ClassificationXuePalmerExtractor((ClassificationXuePalmerExtractor) base);
		    
		    JointFeatureExtractor jFE;
		    
           // Same task-to-class mapping as readFromFiles, so a saved je file can be read back with
           // the matching class.
           if(task.equals(IDENTIFICATION))
		    	   jFE = new SequenceIdExtractor(USEPRIOR, CORESEQ, WHSEQ, REPETITION, BIGRAM, ARGPT, simpleLabel, frame1, frame2, frame3, framesubcat, PREDWORD);
           else if (task.equals(CLASSIFICATION))
               jFE = new SequenceExtractor(USEPRIOR, CORESEQ, WHSEQ, REPETITION, BIGRAM, ARGPT, simpleLabel, frame1, frame2, frame3, framesubcat);
           else {
        	   jFE = new SequenceIdClsExtractor(USEPRIOR, CORESEQ, WHSEQ, REPETITION, BIGRAM, ARGPT, simpleLabel, frame1, frame2, frame3, framesubcat);
        	   // Any settings value other than the four names leaves the flags the constructor
        	   // set.
        	   if (idClsSettings != null) {
        		   if (idClsSettings.equals("none"))
        			   ((SequenceIdClsExtractor) jFE).setFlagsNone();
        		   if (idClsSettings.equals("labseq"))
        			    ((SequenceIdClsExtractor) jFE).setFlagsLabelSequence();
        		   if (idClsSettings.equals("seq"))
        			   ((SequenceIdClsExtractor) jFE).setFlagsSequence();
        		   if (idClsSettings.equals("all"))
        			   ((SequenceIdClsExtractor) jFE).setFlagsSeqFrame();
        	   }
           }
		    // The trainer shares base and lC for candidate generation and featureExtractor and jFE
		    // for features.
		    JointRerankTrainer jRT = new JointRerankTrainer(jFE,featureExtractor,lC,base,topNTrain,jWeight,backoff, empiricalCutoff, allCutoff); 
		    jRT.task = task;
		    System.err.println("task is "+task);
		    LinearType2Classifier type2Cls = null;
		    
		    // Identification-plus-classification path: trains on exact candidates from both flat
		    // models, saves to savePath/jicdata, evaluates and exits.
		    if (task.equals(IDENTIFICATION_CLASSIFICATION)) { //use the exact probabilities
		    	FlatModel idModel = new FlatModel(idRoot);
		    	// This static flag is set before training and stays set for the evaluation calls
		    	// that follow in this branch.
		    	SortedSequenceAssignment.SortedSequenceAssignmentIteratorFromGenerators.prioritize = true; //only apply the prioritization to
		    	    //training
		    	type2Cls = jRT.trainClassifierMemExact(trainFile, base, lC,idModel.getFeatureExtractor(),idModel.getClassifier(),topNTrain);	
		    	System.err.println("learned classifier "+type2Cls.toShortString());
		    	System.err.println("total calls to discounter "+GradientDiscountedLogLinearClassifier.totalCalls+" changed "+GradientDiscountedLogLinearClassifier.argMaxChanged);
		    	jRT.lCJoint = type2Cls;
		    	 String saveJicPath = savePath+"/jicdata";
		    	    File f = new File(saveJicPath);
		    	    // mkdirs is needed because saveData's FileOutputStream does not create missing
		    	    // directories.
		    	    f.mkdirs();
		    	    //save before testing
		    	jRT.saveData(saveJicPath,featureExtractor,jFE,type2Cls);
		    	if (devFile != null && testFile != null) {
		    	  // topTest runs 0, 5, ..., 30, and 0 is mapped to 1, so the beams tried are 1, 5,
		    	  // 10, 15, 20, 25 and 30.
		    	  for (int topTest = 0; topTest < 31; topTest +=5) {
		    		//evaluate on test set
		    		if (topTest == 0) topNTest = 1; else topNTest = topTest;
		    		PrintStream out = new PrintStream(new FileOutputStream(savePath+"/test"+"jict"+topNTest));
		    		// Both test-set runs, with and without ARGM backoff, write to the same out
		    		// stream and so to the same file.
		    		double accuracy = jRT.testClassifierExact(type2Cls, testFile, base, lC,idModel.getFeatureExtractor(),idModel.getClassifier(), topNTest,true,true,out);
		    		System.err.println("test set results backoff argm exact top "+topNTest);
		    		accuracy = jRT.testClassifierExact(type2Cls, testFile, base, lC,idModel.getFeatureExtractor(),idModel.getClassifier(), topNTest,false,true,out);
		    		System.err.println("test set results not backoff argm exact top "+topNTest);
		    		//evaluate on dev set
		    		 out = new PrintStream(new FileOutputStream(savePath+"/dev"+"jict"+topNTest));
		    		 accuracy = jRT.testClassifierExact(type2Cls, devFile, base, lC,idModel.getFeatureExtractor(),idModel.getClassifier(), topNTest,true,true,out);
		    		 System.err.println("dev set results exact top "+topNTest);
		    		
		    	  }
		    	 	// Second pass with the base score dropped, so only the joint classifier ranks
		    	 	// the candidates.
		    	 	jRT.weightBase = 0.0;
			    	  for (int topTest = 5; topTest<31; topTest +=5) {
			    		//evaluate on test set
			    		if (topTest == 0) topNTest = 1; else topNTest = topTest;
			    		PrintStream out = new PrintStream(new FileOutputStream(savePath+"/testnb"+"jict"+topNTest));
			    		double accuracy = jRT.testClassifierExact(type2Cls, testFile, base, lC,idModel.getFeatureExtractor(),idModel.getClassifier(), topNTest,true,true,out);
			    		System.err.println("0wtbase test set results exact top "+topNTest);
			    		
			    		//evaluate on dev set
			    		 out = new PrintStream(new FileOutputStream(savePath+"/devnb"+"jict"+topNTest));
			    		 accuracy = jRT.testClassifierExact(type2Cls, devFile, base, lC,idModel.getFeatureExtractor(),idModel.getClassifier(), topNTest,true,true,out);
			    		 System.err.println("0wtbase dev set results exact top "+topNTest);
			    		
			    	  }
		    	}
		    	// Ends the program here, so this path never reaches the general evaluation or the
		    	// reload check below.
		    	System.exit(0);
		    }
		    else { //training using a default beam with k free parameters 
		        // Beam-based training with the base classifier's top topNTrain candidates per
		        // predicate.
		        type2Cls = jRT.trainClassifierMem(trainFile);
		    }
		    System.err.println("learned classifier "+type2Cls.toShortString());
		    			    
		    // Same beam sequence, 1 and then 5 to 30; dev and test results go to separate files
		    // named after the task and beam size.
		    for (int topTest = 0; topTest < 31; topTest +=5) {
		    	if (topTest == 0) topNTest = 1; else topNTest = topTest;
		        PrintStream out =  new PrintStream(new FileOutputStream(savePath+"/test"+task+topNTest));
		        PrintStream out1 =  new PrintStream(new FileOutputStream(savePath+"/dev"+task+topNTest));
		        double accuracy = jRT.testClassifier(type2Cls,devFile,topNTest,out1);
		        accuracy = jRT.testClassifier(type2Cls,testFile,topNTest,out);
		        System.err.println("results using top "+topTest);
		    }
	    	// Repeats the evaluation with weightBase 0.0, writing to the "0wb" files.
	    	jRT.weightBase = 0.0;
		    for (int topTest = 5; topTest < 31; topTest +=5) {
		    	if (topTest == 0) topNTest = 1; else topNTest = topTest;
		        PrintStream out =  new PrintStream(new FileOutputStream(savePath+"/test0wb"+task+topNTest));
		        PrintStream out1 =  new PrintStream(new FileOutputStream(savePath+"/dev0wb"+task+topNTest));
		        double accuracy = jRT.testClassifier(type2Cls,devFile,topNTest,out1);
		        accuracy = jRT.testClassifier(type2Cls,testFile,topNTest,out);
		        System.err.println("0wb results using top "+topTest);
		    }
		    
		    jRT.lCJoint = type2Cls;
		    // Saves after evaluation, into savePath itself; the reload check below reads from the
		    // same directory.
		    jRT.saveData(savePath,featureExtractor,jFE,type2Cls);
		    System.err.println("learned classifier "+type2Cls.toShortString());
	    }
		    
	    boolean testSave = true;
	    // Rebuilds a trainer from the saved files and retests it to check that the serialized
	    // model reproduces its results.
	    if (testSave) {
	    //check that can reproduce results from serialized features and classifier
	    	JointRerankTrainer jRT1 = new JointRerankTrainer(topNTrain,jWeight,backoff);
	    	jRT1.task = task;
	    	// Without -base (outside identification), the reloaded trainer has no base classifier.
	    	if (!readBaseModel && !task.equals(IDENTIFICATION)) {
	    		jRT1.readFromFiles(null, null, savePath);
	    	}
	    	else {
	    		// The base model is read from the same prefix files used for training.
	    		jRT1.readFromFiles(prefix+".fe", prefix+".model.gz", savePath);
	    	}
	    
	    	System.err.println("testing after read ");
	    	// The step of 2 stops the loop after one pass, so only beam 3 is tested after
	    	// reloading.
	    	for(int topTest = 3; topTest<5; topTest += 2) {
	    	jRT1.testClassifier(devFile,topTest,System.out);
	    	jRT1.testClassifier(testFile,topTest,System.out);
	    	}
	    }//end testSave
	    
	}
}
