/*
 * Turns one predicate's complete set of labelled arguments in a parse tree into a counter of joint
 * features, for classifiers that score the labels as a whole sequence, a multiset or a set. Either
 * getFeatures(assignment) or init(root, predNode, args, score) must first fill the shared
 * predicate, root and left/right argument fields. getFeatures(Tree) then adds repetition,
 * singleton, multiset, whole-sequence, bigram, frame, prior and subtree features, as the boolean
 * flags select. Apart from the prior, the feature keys built here are IntTuples of positions in
 * the shared indexWords index, which append and add grow on demand. For that reason, save and read
 * must write and restore the flags and that index in one matching order.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.Sentence;
import edu.stanford.nlp.process.Morphology;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.propbank.ArgumentSetTransformer;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.Trees;
import edu.stanford.nlp.trees.tregex.TregexMatcher;
import edu.stanford.nlp.trees.tregex.TregexPattern;
import edu.stanford.nlp.util.CollectionValuedMap;
import edu.stanford.nlp.util.Filter;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.IntPair;
import edu.stanford.nlp.util.IntTuple;
import edu.stanford.nlp.util.Pair;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Returns features for cls extractors that classify on whole sequence
 * or treat all arguments as a set or multiset.
 */
public class SequenceIdClsExtractor extends AbstractJointFeatureExtractor {

    /**
     * Selects the newer repetition and singleton features in getFeatures(Tree) when true. It also
     * seeds allPPHeads and FLATTENLABSEQ as the object is built, since field initializers run in
     * textual order; changing it afterwards leaves those two as they were.
     */
    boolean NEWSEQ = true;
    boolean WHSEQ = true;
    /**
     * Enables the order-free multiset features; this flag and ADDTREE are not written by save, so
     * a read object keeps whatever values it was built with.
     */
    boolean MULTISET = false;
    boolean REPETITION = true;
    boolean BIGRAM = false;
    /**
     * The PRED* flags choose which predicate token is added to whole-sequence and bigram tuples:
     * none (PREDEMPTY), the word or lemma (PREDWORD), or the POS tag (PREDPOS).
     */
    boolean PREDWORD = false;
    boolean PREDPOS = false;
    boolean PREDEMPTY = false;
    boolean PREDSUBCAT = false;
    /**
     * The ARG* flags choose the argument extractors tried in the whole-sequence, multiset and
     * bigram features; when all three are false those features are empty.
     */
    boolean ARGEMPTY = false;
    boolean ARGPT = false;
    boolean ARGPTPOS = false;
    /**
     * Adds one constant "prior" feature to every counter, acting as a bias term.
     */
    boolean ADDPRIOR = true;
    boolean ADDTREE = false;
    
    /**
     * Frame features: each argument in turn is shown in full while the others are reduced to a
     * coarser value; the variants differ in the extractors and label sets they use.
     */
    boolean FRAME1Feature = true;
    boolean FRAME2IdFeature = true;
    boolean FRAMESubcatFeature = false;
    boolean simpleLabel = true;
    /**
     * Read only when simpleLabel is false, to choose which PP-aware extractor becomes ptExtractor;
     * init and the constructor do not change it.
     */
    boolean allPPHeads = NEWSEQ;
    
    /**
     * Adds LEFT:/RIGHT: variants of the whole-sequence and multiset features that look at one side
     * of the predicate only.
     */
    boolean LEFTRIGHTWHSEQ = true;
    boolean LEFTRIGHTFRAME = false;
    
    /**
     * Adds LEFT:/RIGHT: variants of the frame features in the same way.
     */
    boolean FRAME2Feature = false;
    boolean FRAME3Feature = false;
    
	/**
	 * Set to true by setAnnotatePPS together with the switch to LabelPrepNodeExtractor.
	 */
	private boolean ANNOTATE_PPS = false;
	/**
	 * Makes the whole-sequence, multiset and bigram features use only the core-argument lists;
	 * save and read carry it.
	 */
	boolean COREONLYSEQ = true;
    boolean ARGMADDBYONE = false;

	/**
	 * When true, runs of adjacent arguments with the same label count as one argument in sequences
	 * built with emptyExtractor (see skip).
	 */
	boolean FLATTENLABSEQ = NEWSEQ;
	private static final boolean VERBOSE = false;
	private static final String ARGM = "ARGM";
	private static final String ARG = "ARG";
	/**
	 * Separator tokens for the repetition and old whole-sequence patterns; STUFF marks a run of
	 * arguments whose label differs from the one being described.
	 */
	private static final String AND = "&&";
	private static final String STUFF = "+";
    private static final String FIELDSEP = "_";
	private static final String PRED = "rel";
	private static final String REP = "rep:";
	private static final String WHL = "whole:";
	private static final String PRIOR = "prior";
	
	/**
	 * Counts getFeatures(Tree) calls on this instance.
	 */
	int item = 0;
    
    /**
     * Morphology used by getLemma; every constructor, and init, creates one.
     */
    Morphology m;
    /**
     * Assignment score as set by getFeatures(assignment) or init(Tree, ...).
     */
    double score;

    /**
     * Writes 13 flags and then the feature index. read consumes the same flags in exactly this
     * order, so adding, removing or reordering a write here breaks every stored model unless read
     * changes too.
     */
    @Override
    public void save(DataOutputStream dOS) throws IOException {
        dOS.writeBoolean(COREONLYSEQ);
        dOS.writeBoolean(WHSEQ);
        dOS.writeBoolean(REPETITION);
        dOS.writeBoolean(BIGRAM);
        dOS.writeBoolean(FRAME1Feature);
        dOS.writeBoolean(FRAME2Feature);
        dOS.writeBoolean(FRAME3Feature);
        dOS.writeBoolean(FRAMESubcatFeature);
        dOS.writeBoolean(ADDPRIOR);
        dOS.writeBoolean(ARGPT);
        dOS.writeBoolean(simpleLabel);
        dOS.writeBoolean(PREDWORD);
        dOS.writeBoolean(FRAME2IdFeature);
        // The index strings are written in objectsList order, so that read can re-add them and
        // give each one back its stored position.
        List strings = indexWords.objectsList();
        dOS.writeInt(strings.size());
        for (Iterator it = strings.iterator(); it.hasNext(); ) {
            String next = (String)it.next();
            dOS.writeUTF(next);
        }
    }
    
    /**
     * Turns off repetition, whole sequence, ARGPT and every frame feature, but keeps ADDPRIOR on.
     * PREDWORD, PREDEMPTY, ARGEMPTY, BIGRAM and COREONLYSEQ are left untouched, and the presets
     * below build on this method.
     */
    public void setFlagsNone() {
        REPETITION = false;
        WHSEQ = false;
        ARGPT = false;
        
        FRAME1Feature = false;
        FRAME2Feature = false;
        FRAME2IdFeature = false;
        FRAME3Feature = false;
        FRAMESubcatFeature = false;
        
        
        ADDPRIOR = true;
    }

    /**
     * Whole-sequence features only, with the predicate word. Because ARGPT is now false, these
     * features appear only if ARGEMPTY is already true, as it is after the flag-taking
     * constructor.
     */
    public void setFlagsLabelSequence() {
    	System.err.println("setting flags label sequence");
        setFlagsNone();
        WHSEQ = true;
        PREDWORD = true;
        PREDEMPTY = true;
    }
    
    /**
     * Repetition plus whole sequence, with both the bare labels (ARGEMPTY) and the phrase-type
     * view (ARGPT) of each argument.
     */
    public void setFlagsSequence() {
        setFlagsNone();
        REPETITION = true;
        WHSEQ = true;
        ARGPT = true;
        PREDWORD = true;
        PREDEMPTY = true;
        ARGEMPTY = true;    
    }
    
    /**
     * The sequence preset plus the first frame features and the coarse-label frame features.
     */
    public void setFlagsSeqFrame() {
        setFlagsSequence();
        FRAME1Feature = true;
        FRAME2IdFeature = true;
    }
    
    /**
     * Reads the 13 flags in the order save wrote them. init then resets PREDEMPTY and ARGEMPTY to
     * true, creates a fresh Morphology and rebuilds ptExtractor from simpleLabel. Only after that
     * is the index replaced and refilled, string by string, in the stored order.
     */
    @Override
    public void read(DataInputStream dOS) throws IOException {
        COREONLYSEQ = dOS.readBoolean();
        WHSEQ = dOS.readBoolean();
        REPETITION = dOS.readBoolean();
        BIGRAM = dOS.readBoolean();
        FRAME1Feature = dOS.readBoolean();
        FRAME2Feature = dOS.readBoolean();
        FRAME3Feature = dOS.readBoolean();
        FRAMESubcatFeature = dOS.readBoolean();
        ADDPRIOR = dOS.readBoolean();
        ARGPT = dOS.readBoolean();
        simpleLabel = dOS.readBoolean();
        PREDWORD = dOS.readBoolean();
        FRAME2IdFeature = dOS.readBoolean();
        
        // init does not touch PREDWORD or FRAME2IdFeature, so those keep the values just read.
        init(ADDPRIOR, COREONLYSEQ, WHSEQ, REPETITION, BIGRAM, ARGPT, simpleLabel, 
                FRAME1Feature, FRAME2Feature, FRAME3Feature, FRAMESubcatFeature);
        // A fresh index is needed so that each string returns to the position it had when saved;
        // appending to an existing index would shift every feature id.
        indexWords = new HashIndex();
        int indexSize = dOS.readInt();
        System.err.println("Size of index of sequence extractor: " + indexSize);
        for (int i=0;i<indexSize;i++) {
            String str = dOS.readUTF();
            indexWords.add(str);
        }
    }
    
    
    /**
     * Loads the assignment through setParams, keeps e raised to its score (a score of 0 is kept as
     * 1.0), and builds features from the fields that setParams filled.
     */
    @Override
    public ClassicCounter getFeatures(SortedSequenceAssignment assignment) {
        setParams(assignment);
        score = Math.exp(assignment.score());
        return getFeatures((Tree)null);
    }
    
    /**
     * Replaces ptExtractor; a later init or read chooses ptExtractor again from simpleLabel and
     * drops this choice.
     */
    void setAnnotatePPS() {
    	ANNOTATE_PPS = true;
    	ptExtractor = new LabelPrepNodeExtractor();
    }
    
    String getLemma(String word, String pos) {
    	return m.lemma(word, pos);
    }
    
    /**
     * Same setup as the flag-taking constructor, used by read to reapply the stored flags;
     * PREDEMPTY and ARGEMPTY are always forced to true here.
     */
    void init(boolean USEPRIOR, boolean COREONLY, boolean WHSEQ, boolean REPETITION, boolean BIGRAM, boolean argpt, 
            boolean simpleLabel, boolean frame1, boolean frame2,
            boolean frame3, boolean framesubcat) {
        
        COREONLYSEQ = COREONLY;
        this.WHSEQ = WHSEQ;
        this.REPETITION = REPETITION;
        this.BIGRAM = BIGRAM;
        this.FRAME1Feature = frame1;
        this.FRAME2Feature = frame2;
        this.FRAME3Feature = frame3;
        
        this.FRAMESubcatFeature = framesubcat;
        this.ADDPRIOR = USEPRIOR;
        PREDEMPTY = true;
        ARGEMPTY = true;
        ARGPT = argpt;
        m = new Morphology();
        this.simpleLabel = simpleLabel;
        
        // simpleLabel wins over allPPHeads. Otherwise allPPHeads picks between a pair of
        // extractors for the PP parent's head and label and a nested concatenation over all PP
        // heads plus the selected head.
        if (simpleLabel) {
            ptExtractor = new SimpleLabelNodeExtractor();
        } else if (!allPPHeads) {
            ptExtractor = new ConcatenationNodeExtractor(new HeadOfPPParentExtractor(), new LabelNodePPParentExtractor());
        } else {
            ptExtractor = new ConcatenationNodeExtractor(new HeadOfAllPPParentExtractor(), new ConcatenationNodeExtractor(new LabelNodeAllPPHeadExtractor(), new SelectedHeadExtractor()));            
        }
    }
    
	/**
	 * Each boolean sets the matching flag, in the same way as init. The flags not listed keep
	 * their field defaults, apart from PREDEMPTY and ARGEMPTY, which are forced to true.
	 */
	public SequenceIdClsExtractor(boolean USEPRIOR, boolean COREONLY, boolean WHSEQ, boolean REPETITION, boolean BIGRAM, boolean argpt, 
	        boolean simpleLabel, boolean frame1, boolean frame2,
	        boolean frame3, boolean framesubcat) {
	    
	    COREONLYSEQ = COREONLY;
	    this.WHSEQ = WHSEQ;
	    this.REPETITION = REPETITION;
	    this.BIGRAM = BIGRAM;
	    this.FRAME1Feature = frame1;
	    this.FRAME2Feature = frame2;
	    this.FRAME3Feature = frame3;
	    this.FRAMESubcatFeature = framesubcat;
	    this.ADDPRIOR = USEPRIOR;
	    PREDEMPTY = true;
	    ARGEMPTY = true;
	    ARGPT = argpt;
	    m = new Morphology();
	    this.simpleLabel = simpleLabel;
	    
	    if (simpleLabel) {
	        ptExtractor = new SimpleLabelNodeExtractor();
	    } else if (!allPPHeads) {
	        ptExtractor = new ConcatenationNodeExtractor(new HeadOfPPParentExtractor(), new LabelNodePPParentExtractor());
	    } else {
	        ptExtractor = new ConcatenationNodeExtractor(new HeadOfAllPPParentExtractor(), new ConcatenationNodeExtractor(new LabelNodeAllPPHeadExtractor(), new SelectedHeadExtractor()));            
	    }
	}
	
	/**
	 * Short summary of the main flags, printed now and then from getFeatures(Tree).
	 */
	public String toStringSettings() {
		StringBuffer sb = new StringBuffer();
		sb.append("whole sequence " + WHSEQ);
		sb.append(" argpt " + ARGPT);
		sb.append(" repetition " + REPETITION);
		sb.append(" add prior " + ADDPRIOR);
		sb.append(" pred word " + PREDWORD);
		sb.append(" frame id " + FRAME2IdFeature);
		return sb.toString();
	}
	
	/**
	 * Leaves every flag at its field default, where ARGEMPTY and ARGPT are false; whole-sequence
	 * and bigram features therefore stay empty until a preset or init changes that.
	 */
	public SequenceIdClsExtractor() {
	    m = new Morphology();
	    
	}

	/**
	 * Takes (label, node) pairs, buckets them by the terminal number getTermNum gives each node,
	 * and walks the buckets in ascending number. Pairs numbered at or before the predicate go left
	 * and later ones go right, so each side comes out in sentence order. Returns ((leftTrees,
	 * leftLabels), (rightTrees, rightLabels)).
	 */
	private Pair sortArgsEtc(Tree root, Tree predNode, Collection args) {
		CollectionValuedMap argPairs = new CollectionValuedMap();
		Iterator it;
		int maxVal = 0;
		for (it = args.iterator(); it.hasNext();) {
			Pair p = (Pair) it.next();
			Tree node = (Tree) p.second();
			// maxVal bounds the bucket walk below; it starts at 0, so numbers below 0 are never
			// visited.
			int pos = ArgNodeFeatureExtractor.getTermNum(root, node);
			if (pos > maxVal) {
				maxVal = pos;
			}
			argPairs.add(pos, p);
		}

		int posPred = ArgNodeFeatureExtractor.getTermNum(root, predNode);
		ArrayList leftTrees = new ArrayList();
		ArrayList rightTrees = new ArrayList();
		ArrayList leftLabels = new ArrayList();
		ArrayList rightLabels = new ArrayList();
		for (int i = 0; i <= maxVal; i++) {
			Collection p = argPairs.get(i);
			if (p.isEmpty())
				continue;
			for (Iterator it1 = p.iterator(); it1.hasNext();) {
				Pair lT = (Pair) it1.next();
				// A number equal to the predicate's own puts the argument on the left side.
				if (i <= posPred) {
					leftTrees.add(lT.second());
					leftLabels.add(lT.first());
				} else {
					rightTrees.add(lT.second());
					rightLabels.add(lT.first());
				}
			}
		}
		int totalArgs = leftTrees.size() + rightTrees.size();
		// Any pair whose bucket was never visited (for example a negative number) is dropped from
		// both lists; this check reports the drop on stderr.
		if (args.size() != totalArgs) {
			System.err.println("error in size " + args.size() + " " + totalArgs);
		}
		return new Pair(new Pair(leftTrees, leftLabels), new Pair(rightTrees,
				rightLabels));
	}

	/**
	 * Direct setup without an assignment: stores the tree, predicate and score as given (no
	 * exponent is taken, unlike getFeatures(assignment)) and splits args around the predicate with
	 * sortArgsEtc.
	 */
	void init(Tree root, Tree predNode, Collection args, double score) {
		this.predNode = predNode;
		this.root = root;

		// arrange around predicate nodes.
		Pair argsLR = sortArgsEtc(root, predNode, args);
		Pair leftPair = (Pair) argsLR.first();
		Pair rightPair = (Pair) argsLR.second();
		leftArgNodes = (ArrayList) leftPair.first();
		leftArgLabels = (ArrayList) leftPair.second();
		rightArgNodes = (ArrayList) rightPair.first();
		rightArgLabels = (ArrayList) rightPair.second();
		this.score = score;
	}
	
	/**
	 * One tuple for each label that occurs exactly once: the token "single", then either the label
	 * or, when argSpecific is false, the bare ARG, with "-" and ptExtractor's value for that node
	 * appended when extractPT is true. Labels seen twice or more are handled by
	 * getNewRepetitionFeatures.
	 */
	ClassicCounter getSingletonFeatures(boolean argSpecific, boolean extractPT) {
		ClassicCounter c = new ClassicCounter();
		ClassicCounter<String> labels = new ClassicCounter<String>();
		for (String key: leftArgLabels) {
			labels.incrementCount(key, 1.0);
		}
		for (String key: rightArgLabels) {
			labels.incrementCount(key, 1.0);
		}

		((PredRootNodeExtractor) voiceExtractor).setParams(predNode, root);
		voiceExtractor.value(predNode);
		if (ptExtractor instanceof PredRootNodeExtractor) {
			((PredRootNodeExtractor) ptExtractor).setParams(predNode, root);
		}
		


		List labelsList = new ArrayList();
		labelsList.addAll(leftArgLabels);
		labelsList.addAll(rightArgLabels);
		List<Tree> argNodeList = new ArrayList<Tree>();
		argNodeList.addAll(leftArgNodes);
		argNodeList.addAll(rightArgNodes);

		for (String label: labels.keySet()) {
			if (labels.getCount(label) > 1.0) {
				// previous function handles repetition
				continue;
			}
			ArrayList singleton = new ArrayList();
			append(singleton, "single");
			String argLabel = new String(label);
			// indexOf finds the label's only position, since its count is 1; labelsList and
			// argNodeList are built in the same left-then-right order, so that position picks the
			// matching node.
			int index = labelsList.indexOf(label);
			Tree argNode = argNodeList.get(index);
			if (!argSpecific) {
				argLabel = ARG;
			}
			if (extractPT) {
				argLabel = argLabel + "-" + ptExtractor.value(argNode);
			}
			append(singleton, argLabel);
			c.incrementCount(IntTuple.getIntTuple(singleton));
		}
		return c;
	}
	
	/**
	 * For each label seen at least twice, builds tuples over its occurrences in left-to-right
	 * order. The rel token is inserted once, before the first occurrence right of the predicate,
	 * and each occurrence after the first adds whether it is an adjacent sister of the previous
	 * one (adjSister) or adjacent in terminals (adjTerm). For example, left [ARGM-TMP, ARG0] and
	 * right [ARGM-TMP] give, for ARGM-TMP: adjSister, ARGM-TMP, rel, ARGM-TMP, then the sister
	 * flag.
	 */
	ClassicCounter getNewRepetitionFeatures(boolean specificArg, boolean extractPT) {
		ClassicCounter c = new ClassicCounter();
		ClassicCounter<String> labels = new ClassicCounter<String>();
		for (String key: leftArgLabels) {
			labels.incrementCount(key, 1.0);
		}
		for (String key: rightArgLabels) {
			labels.incrementCount(key, 1.0);
		}
		
		((PredRootNodeExtractor) voiceExtractor).setParams(predNode, root);
		voiceExtractor.value(predNode);
		if (ptExtractor instanceof PredRootNodeExtractor) {
			((PredRootNodeExtractor) ptExtractor).setParams(predNode, root);
		}

		List<String> labelList = new ArrayList<String>();
		List<Tree> argNodeList = new ArrayList<Tree>();
		labelList.addAll(leftArgLabels);
		labelList.addAll(rightArgLabels);
		argNodeList.addAll(leftArgNodes);
		argNodeList.addAll(rightArgNodes);

		for (String label: labels.keySet()) {
			if (labels.getCount(label) == 1.0) {
				continue;
			}
			// Each repeated label's tuples hold its own tokens only.
			ArrayList adjSisterBuffer = new ArrayList();
			ArrayList adjTermBuffer = new ArrayList();
			ArrayList adjPathBuffer = new ArrayList();
			append(adjSisterBuffer, "adjSister");
			append(adjTermBuffer, "adjTerm");
			append(adjPathBuffer, "adjPath");
			
			boolean writtenPred = false;
			// gather indices where label occurs
			List<Integer> positions = new ArrayList<Integer>();
			// Positions index the concatenated list, so a position of at least
			// leftArgLabels.size() lies right of the predicate.
			for (int i=0;i<argNodeList.size();i++) {
				if (labelList.get(i).equals(label)) {
					positions.add(i);
				}
			}
			for (int i=0;i<positions.size();i++) {
				int pos = positions.get(i);
				Tree argNode = argNodeList.get(pos);
				if (pos >= leftArgLabels.size() && !writtenPred) {
					append(adjSisterBuffer, PRED);
					append(adjTermBuffer, PRED);
					append(adjPathBuffer, PRED);
					writtenPred = true;
				}
				// Positions were gathered before this, so replacing the label only changes the
				// emitted tokens and collapses every repeated label to the same ARG spelling.
				if (!specificArg) {
					label = ARG;
				}
				if (extractPT) {
					String pt = ptExtractor.value(argNode);
					append(adjSisterBuffer, label + "-" + pt);
					append(adjTermBuffer, label + "-" + pt);
					append(adjPathBuffer, label + "-" + pt);
				} else {
					append(adjSisterBuffer, label);
					append(adjTermBuffer, label);
					append(adjPathBuffer, label);					
				}
				
				if (i > 0) {
					Tree prevArg = argNodeList.get(positions.get(i-1));
					boolean adjSisters = false;
					Tree parent = argNode.parent(root);
					// Sisters means the same parent with the current node at the next child index
					// after the previous one; nodes under different parents are never sisters.
					if (parent.equals(prevArg.parent(root))) {
						int argIndex = parent.objectIndexOf(argNode);
						int prevIndex = parent.objectIndexOf(prevArg);
						if (argIndex == prevIndex+1) {
							adjSisters = true;
						}
					}
					
					List<Tree> nodes = new ArrayList<Tree>();
					nodes.add(prevArg);
					nodes.add(argNode);
					// The two nodes go in sentence order, previous first; a first difference of 1
					// counts as terminal adjacency.
					List<Integer> differencesNoCommas = AnnotationUtils.getDifferencesNoCommas(nodes, root);
					boolean adjTerms = (differencesNoCommas.get(0) == 1);
					String path = Trees.pathNodeToNode(argNode, prevArg, root).toString();
					
					append(adjSisterBuffer, adjSisters);
					append(adjTermBuffer, adjTerms);
					append(adjPathBuffer, path);
				}
			}
			// Two tuples are counted per repeated label.
			c.incrementCount(IntTuple.getIntTuple(adjSisterBuffer));
			c.incrementCount(IntTuple.getIntTuple(adjTermBuffer));
		}
		return c;
	}

	/**
	 * For each repeated label, records gap patterns on both sides of the predicate. Before each
	 * occurrence "0" marks that it directly follows the previous one (or starts the side), else
	 * "1plus"; after the last one "0" marks that it ends the side. Left labels [ARG1, ARGM, ARG1]
	 * give 0 ARG1 1plus ARG1 0 REL, and a side without the label adds "0" if that side is empty,
	 * else "1plus". The SREPLO tuple holds bare labels and the SREPLPT tuple holds the label
	 * joined to the phrase type; ptOnly keeps only the latter.
	 */
	ClassicCounter getSimplestRepetitionFeatures(boolean ptOnly) {
	    ClassicCounter c = new ClassicCounter();
	    ClassicCounter labels = new ClassicCounter();
	    
	    for (Object key: leftArgLabels) {
	        labels.incrementCount(key, 1.0);
	    }
	    for (Object key: rightArgLabels) {
	        labels.incrementCount(key, 1.0);
	    }

	    String zero = "0";
	    String onePlus = "1plus";
	    String rel = "REL";
	    ((PredRootNodeExtractor) voiceExtractor).setParams(predNode, root);
	    String voice = voiceExtractor.value(predNode);		
	    if (ptExtractor instanceof PredRootNodeExtractor) {
	        ((PredRootNodeExtractor) ptExtractor).setParams(predNode, root);
	    }
	    // Labels that occur once are skipped, so a set without repeats yields an empty counter.
	    for (Object label: labels.keySet()) {
	        if (labels.getCount(label) == 1.0) {
	            continue;
	        }

	        ArrayList positions = new ArrayList();
	        ArrayList buffer1 = new ArrayList();
	        ArrayList buffer2 = new ArrayList();
	        
	        append(buffer1, "SREPLO");
	        append(buffer2, "SREPLPT");
	        
	        append(buffer1, voice);
	        append(buffer2, voice);
	        
	        // Each IntPair holds the index from the left edge and the distance to the predicate;
	        // only the first part is read below.
	        for (int i=0;i<leftArgLabels.size();i++) {
	            Object lab = leftArgLabels.get(i);
	            if (lab.equals(label)) {
	                positions.add(new IntPair(i, leftArgLabels.size() - i -1));
	            }
	        }
	        int totalLeft = leftArgNodes.size();
	        if (positions.size() == 0) {
	            append(buffer1, totalLeft == 0 ? zero : onePlus);
	            append(buffer2, totalLeft == 0 ? zero : onePlus);
	            append(buffer1, rel);	        
	            append(buffer2, rel);	        
	        } else {
	            // Starting at -1 makes an occurrence at index 0 count as directly following, so it
	            // gets "0".
	            int prevPos = -1;
	            for (int i=0;i<positions.size();i++) {
	                IntPair iP = (IntPair)positions.get(i);
	                int pos = iP.get(0);
	                if (pos == prevPos+1) {
	                    append(buffer1, zero);
	                    append(buffer2, zero);
	                } else {
	                    append(buffer1, onePlus);
	                    append(buffer2, onePlus);
	                }
	                prevPos = pos;   
	                append(buffer1, label.toString());
	                Tree argNode = leftArgNodes.get(pos);
	                String pt = ptExtractor.value(argNode);
	                append(buffer2, label + pt);
	            }
	            // The closing marker compares the last occurrence with the final left index, the
	            // slot next to the predicate.
	            if (prevPos == leftArgLabels.size()-1) {
                    append(buffer1, zero);
                    append(buffer2, zero);
	            } else {
	                append(buffer1, onePlus);
	                append(buffer2, onePlus);
	            }
	            append(buffer1, rel);	        
	            append(buffer2, rel);	        
	        }
	        
	        
	        // The right side is treated the same way, with no REL token after it.
	        positions = new ArrayList();
            for (int i=0;i<rightArgLabels.size();i++) {
                Object lab = rightArgLabels.get(i);
                if (lab.equals(label)) {
                    positions.add(new IntPair(i, i));
                }
            }
            int totalRight = rightArgLabels.size();
            if (positions.size() == 0) {
                    append(buffer1, totalRight == 0 ? zero : onePlus);
                    append(buffer2, totalRight == 0 ? zero : onePlus);
            } else {
                int prevPos = -1;
                for (int i=0;i<positions.size();i++) {
                    IntPair iP = (IntPair)positions.get(i);
                    int pos = iP.get(0);
                    if (pos == prevPos+1) {
                        append(buffer1, zero);
                        append(buffer2, zero);
                    } else {
                        append(buffer1, onePlus);
                        append(buffer2, onePlus);
                    }
                    prevPos = pos; 
                    append(buffer1, label.toString());
                    Tree argNode = rightArgNodes.get(pos);
                    String pt = ptExtractor.value(argNode);
                    append(buffer2, label + pt);
                    
                }
                if (prevPos == rightArgLabels.size() -1) {
                    append(buffer1, zero);
                    append(buffer2, zero);
                } else {
                    append(buffer1, onePlus);
                    append(buffer2, onePlus);
                }                
            }

            // buffer2 is always counted; buffer1 is counted only when ptOnly is false.
            c.incrementCount(IntTuple.getIntTuple(buffer2));
            if (!ptOnly) {
                c.incrementCount(IntTuple.getIntTuple(buffer1));    	        
            }
	    }
	    return c;
	}

	/**
	 * Same gap patterns as getSimplestRepetitionFeatures, with the voice of the predicate in every
	 * tuple, plus one absence feature for each label of AnnotationUtils.getAllArgs that the
	 * assignment never uses, paired with the predicate lemma.
	 */
	ClassicCounter getSimpleRepetitionFeatures(boolean ptOnly) {
		ClassicCounter c = new ClassicCounter();
		ClassicCounter labels = new ClassicCounter();
		
		for (Object key: leftArgLabels) {
			labels.incrementCount(key, 1.0);
		}
		for (Object key: rightArgLabels) {
			labels.incrementCount(key, 1.0);
		}

		String zero = "0";
		String onePlus = "1plus";
		String rel = "REL";
		((PredRootNodeExtractor) voiceExtractor).setParams(predNode, root);
		String voice = voiceExtractor.value(predNode);
		String predLemma = lemmaExtractor.value(predNode);
		
		// addZeros is fixed to true, so the absence features are always built.
		boolean addZeros = true;
		if (addZeros) {
			// Copying into a HashSet drops duplicate label names, so each missing label adds at
			// most one feature.
			HashSet allArgs = new HashSet(AnnotationUtils.getAllArgs());
			for (Iterator it = allArgs.iterator(); it.hasNext();) {
				Object nextA = it.next();
				if (labels.getCount(nextA) == 0.0) {
					ArrayList buffer = new ArrayList();
					append(buffer, nextA);
					append(buffer, predLemma);
					c.incrementCount(IntTuple.getIntTuple(buffer));
				}
			}
		}
		if (ptExtractor instanceof PredRootNodeExtractor) {
			((PredRootNodeExtractor) ptExtractor).setParams(predNode, root);
		}
		// Same per-label gap encoding as in getSimplestRepetitionFeatures, skipping labels that
		// occur once.
		for (Iterator it = labels.keySet().iterator(); it.hasNext();) {
			Object label = it.next();
			if (labels.getCount(label) == 1.0) {
				continue;
			}

			ArrayList positions = new ArrayList();
			ArrayList buffer1 = new ArrayList();
			ArrayList buffer2 = new ArrayList();

			append(buffer1, "SREPLO");
			append(buffer2, "SREPLPT");

			append(buffer1, voice);
			append(buffer2, voice);

			for (int i = 0; i < leftArgLabels.size(); i++) {
				Object lab = leftArgLabels.get(i);
				if (lab.equals(label)) {
					positions.add(new IntPair(i, leftArgLabels.size() - i - 1));
				}
			}
			int totalLeft = leftArgNodes.size();
			if (positions.size() == 0) {
				append(buffer1, totalLeft == 0 ? zero : onePlus);
				append(buffer2, totalLeft == 0 ? zero : onePlus);
				append(buffer1, rel);
				append(buffer2, rel);
			} else {
				int prevPos = -1;
				for (int i = 0; i < positions.size(); i++) {
					IntPair iP = (IntPair) positions.get(i);
					int pos = iP.get(0);
					if (pos == prevPos + 1) {
						append(buffer1, zero);
						append(buffer2, zero);
					} else {
						append(buffer1, onePlus);
						append(buffer2, onePlus);
					}
					prevPos = pos;
					append(buffer1, label.toString());
					Tree argNode = leftArgNodes.get(pos);
					String pt = ptExtractor.value(argNode);
					append(buffer2, label + pt);
				}
				if (prevPos == leftArgLabels.size() - 1) {
					append(buffer1, zero);
					append(buffer2, zero);
				} else {
					append(buffer1, onePlus);
					append(buffer2, onePlus);
				}
				append(buffer1, rel);
				append(buffer2, rel);
			}

			positions = new ArrayList();
			for (int i = 0; i < rightArgLabels.size(); i++) {
				Object lab = rightArgLabels.get(i);
				if (lab.equals(label)) {
					positions.add(new IntPair(i, i));
				}
			}
			int totalRight = rightArgLabels.size();
			if (positions.size() == 0) {
				append(buffer1, totalRight == 0 ? zero : onePlus);
				append(buffer2, totalRight == 0 ? zero : onePlus);
			} else {
				int prevPos = -1;
				for (int i = 0; i < positions.size(); i++) {
					IntPair iP = (IntPair) positions.get(i);
					int pos = iP.get(0);
					if (pos == prevPos + 1) {
						append(buffer1, zero);
						append(buffer2, zero);
					} else {
						append(buffer1, onePlus);
						append(buffer2, onePlus);
					}
					prevPos = pos;
					append(buffer1, label.toString());
					Tree argNode = rightArgNodes.get(pos);
					String pt = ptExtractor.value(argNode);
					append(buffer2, label + pt);

				}
				if (prevPos == rightArgLabels.size() - 1) {
					append(buffer1, zero);
					append(buffer2, zero);
				} else {
					append(buffer1, onePlus);
					append(buffer2, onePlus);
				}
			}

			c.incrementCount(IntTuple.getIntTuple(buffer2));
			if (!ptOnly) {
				c.incrementCount(IntTuple.getIntTuple(buffer1));
			}
		}
		return c;
	}

	/**
	 * For each argument label, builds a pattern of where that label occurs
	 * relative to the other arguments and the predicate.
	 */
	ClassicCounter getRepetitionFeatures() {
		// Every label is covered here, singletons included. Each argument bearing the label adds
		// its phrase type (and, in the second buffer, "_" plus its POS tag); each run of other
		// labels becomes one "+ &&". For example, left [ARG0, ARGM-TMP] and right [ARG1] give, for
		// ARG1: rep: ARG1 _ <pred tag> + && rel && <pt> &&. Both casts to CoreLabel need CoreLabel
		// tree labels.
		ClassicCounter c = new ClassicCounter();
		ClassicCounter labels = new ClassicCounter();
		for (Object key: leftArgLabels) {
			labels.incrementCount(key, 1.0);
		}
		for (Object key: rightArgLabels) {
			labels.incrementCount(key, 1.0);
		}

		// get predicate
		String predPos = ((CoreLabel) predNode.label()).tag();
		String pred = Sentence.listToString(predNode.yield());
		if (ptExtractor instanceof PredRootNodeExtractor) {
			((PredRootNodeExtractor) ptExtractor).setParams(predNode, root);
		}
		// addWord is fixed to true; word ends up as the first-token word of the last node bearing
		// the label, with right-side nodes written after left-side ones.
		boolean addWord = true;
		// go through each label
		String word = null;
		for (Iterator it = labels.keySet().iterator(); it.hasNext();) {
			Object label = it.next();
			labels.getCount(label);

			ArrayList buffer1 = new ArrayList();
			ArrayList buffer2 = new ArrayList();
			
			append(buffer1, REP);
			append(buffer1, label.toString());
			append(buffer1, FIELDSEP);
			append(buffer1, predPos);

			append(buffer2, REP);
			append(buffer2, label.toString());
			append(buffer2, FIELDSEP);
			append(buffer2, predPos);

			boolean prevStuff = false;
			// add the lefts
			for (int no = 0; no < leftArgNodes.size(); no++) {
				// prevStuff makes a run of non-matching arguments emit a single "+ &&" however
				// long the run is.
				if (!leftArgLabels.get(no).equals(label)) {
					if (!prevStuff) {
						append(buffer1, STUFF);
						append(buffer1, AND);
						append(buffer2, STUFF);
						append(buffer2, AND);
						prevStuff = true;
					}
				} else {
					Tree argNode = leftArgNodes.get(no);
					String pt = ptExtractor.value(argNode);
					String pos = ((CoreLabel) argNode.label()).tag();
					if (addWord) {
						word = ((CoreLabel) argNode.label()).word();
					}
					append(buffer1, pt);

					append(buffer2, pt);
					append(buffer2, FIELDSEP);
					append(buffer2, pos);

					append(buffer1, AND);
					append(buffer2, AND);

					prevStuff = false;
				}
			}

			// The rel marker separates the two sides; prevStuff is reset so that the first
			// right-side run gets its own "+".
			append(buffer1, PRED);
			append(buffer1, AND);
			append(buffer2, PRED);
			append(buffer2, AND);

			prevStuff = false;
			// add the rights
			for (int no = 0; no < rightArgNodes.size(); no++) {
				if (!rightArgLabels.get(no).equals(label)) {
					if (!prevStuff) {
						append(buffer1, STUFF);
						append(buffer1, AND);
						append(buffer2, STUFF);
						append(buffer2, AND);
						prevStuff = true;
					}

				} else {
					Tree argNode = rightArgNodes.get(no);
					String pt = ptExtractor.value(argNode);
					String pos = ((CoreLabel) argNode.label()).tag();
					if (addWord) {
						word = ((CoreLabel) argNode.label()).word();
					}
					append(buffer1, pt);

					append(buffer2, pt);
					append(buffer2, FIELDSEP);
					append(buffer2, pos);

					append(buffer1, AND);
					append(buffer2, AND);
					prevStuff = false;
				}
			}
			// The buffers keep growing after this, so each label yields nested tuples: the
			// pattern, then the pattern plus word, then plus predicate text, then plus the word
			// again, each counted once per buffer.
			c.incrementCount(IntTuple.getIntTuple(buffer1), 1.0);
			c.incrementCount(IntTuple.getIntTuple(buffer2), 1.0);
			// now generate the word features.

			if (addWord) {
				append(buffer1, word);
				append(buffer2, word);
				c.incrementCount(IntTuple.getIntTuple(buffer1), 1.0);
				c.incrementCount(IntTuple.getIntTuple(buffer2), 1.0);
			}
			append(buffer1, pred);
			append(buffer2, pred);
			c.incrementCount(IntTuple.getIntTuple(buffer1), 1.0);
			c.incrementCount(IntTuple.getIntTuple(buffer2), 1.0);
			if (addWord) {
			append(buffer1, word);
			append(buffer2, word);
			c.incrementCount(IntTuple.getIntTuple(buffer1), 1.0);
			c.incrementCount(IntTuple.getIntTuple(buffer2), 1.0);
			}
		}
		return c;
	}
	
    /**
     * True when the predicate's parent is a VP with a VBN or VBD child, sitting under a VP or SQ
     * that has a verb- or AUX-tagged child whose word is a form of be, get, become, feel, seem or
     * remain. The pattern is compiled on every call, and any exception raised while searching is
     * printed and leaves the result false.
     */
    boolean isPassive() {
        boolean isPassive = false;
        try {
            String tgrepPatternStr = "VP < VBN|VBD > (VP|SQ < (/^(VB|AUX)/ < /be|was|is|are|were|been|being|'s|'re|'m|am|Been|Being|WAS|IS|get|got|getting|gets|Get|gotten|become|became|felt|feels|feel|seems|seem|seemed|remains|remained|remain/))";
            
            TregexPattern tgrepPattern = TregexPattern.compile(tgrepPatternStr);
            // The search starts at the predicate's grandparent, so that the parent VP can match as
            // a child of the auxiliary's phrase; a match counts only if it is exactly that parent.
            Tree parentTree = predNode.parent(root);
            Tree grandParentTree = parentTree.parent(root);
            grandParentTree.parent(root);
            
            
            Tree start = grandParentTree;
            TregexMatcher m = tgrepPattern.matcher(start);
            while (m.find()) {
                if (m.getMatch().equals(parentTree)) {
                    isPassive = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPassive;
    }

	/**
	 * Stores the string form of word, interned, at the next free index position if it is new, then
	 * appends that position to list; all tuples built with it therefore depend on the index's
	 * insertion order.
	 */
	void append(ArrayList list, Object word) {
	    String word1 = word.toString();
	    if (!indexWords.contains(word1)) {
	        indexWords.add(word1.intern());
	    }
		list.add(indexWords.indexOf(word1));
	}
	
	/**
	 * Builds the token list pt, label for each left argument, then rel and ePred's value for the
	 * predicate, then pt, label for each right argument.
	 */
	ArrayList getSequence(NodeExtractor eArgs, NodeExtractor ePred, ArrayList leftArgNodes, 
			ArrayList leftArgLabels, ArrayList rightArgNodes, ArrayList rightArgLabels) {
		
		ArrayList buffer1 = new ArrayList();
		Tree prevNode = null;
		String prevLabel = null;
		
		for (int no = 0; no < leftArgNodes.size(); no++) {
			Tree argNode = (Tree)leftArgNodes.get(no);
			String pt = eArgs.value(argNode);
			String label = (String)leftArgLabels.get(no);

			// Only a sequence built with emptyExtractor under FLATTENLABSEQ can drop an argument,
			// and only one that skip merges into the previous argument. prevNode advances even
			// past a dropped argument, so a run of three adjacent same-label pieces keeps just its
			// first.
			if (eArgs != emptyExtractor || !FLATTENLABSEQ || !skip(argNode, label, prevNode, prevLabel)) {
				append(buffer1, pt);
				append(buffer1, label);
			}
			prevNode = argNode;
			prevLabel = label;
		}
		append(buffer1, PRED);
		append(buffer1, ePred.value(predNode));
		
		// Resetting here means merging never crosses the predicate.
		prevNode = null;
		prevLabel = null;
		for (int no = 0; no < rightArgNodes.size(); no++) {
			Tree argNode = (Tree)rightArgNodes.get(no);
			String pt = eArgs.value(argNode);
			String label = (String)rightArgLabels.get(no);
			if (eArgs != emptyExtractor || !FLATTENLABSEQ || !skip(argNode, label, prevNode, prevLabel)) {
				append(buffer1, pt);
				append(buffer1, label);
			}
			prevNode = argNode;
			prevLabel = label;
		}
		return buffer1;
	}

	/**
	 * Same walk as getSequence, but each (pt + label) string and the predicate string are counted
	 * instead of ordered. The result is then turned into sorted index positions, so two
	 * assignments with the same multiset give the same list whatever their argument order.
	 */
	ArrayList getMultiSet(NodeExtractor eArgs, NodeExtractor ePred, ArrayList leftArgNodes, 
			ArrayList leftArgLabels, ArrayList rightArgNodes, ArrayList rightArgLabels) {
		
		ClassicCounter buffer1 = new ClassicCounter();
		Tree prevNode = null;
		String prevLabel = null;
		for (int no = 0; no < leftArgNodes.size(); no++) {
			Tree argNode = (Tree)leftArgNodes.get(no);
			String pt = eArgs.value(argNode);
			String label = (String)leftArgLabels.get(no);

			if (eArgs != emptyExtractor || !FLATTENLABSEQ || !skip(argNode, label, prevNode, prevLabel)) {
				buffer1.incrementCount(pt + label);
			}
			prevNode = argNode;
			prevLabel = label;
		}
		buffer1.incrementCount(PRED + ePred.value(predNode));
		
		prevNode = null;
		prevLabel = null;
		for (int no = 0; no < rightArgNodes.size(); no++) {
			Tree argNode = (Tree)rightArgNodes.get(no);
			String pt = eArgs.value(argNode);
			String label = (String)rightArgLabels.get(no);
			if (eArgs != emptyExtractor || !FLATTENLABSEQ || !skip(argNode, label, prevNode, prevLabel)) {
				buffer1.incrementCount(pt + label);
			}
			prevNode = argNode;
			prevLabel = label;
		}
		return toIntArray(buffer1);
	}
	
	/**
	 * Each key becomes "key-count" (a key seen twice gives key-2), is added to the index, and the
	 * positions are sorted so that the counter's iteration order does not matter.
	 */
	public ArrayList toIntArray(ClassicCounter c) {
		ArrayList ret = new ArrayList();
		for (Iterator it = c.keySet().iterator(); it.hasNext();) {
			String next = (String)it.next();
			double value = c.getCount(next);
			String newString = next + "-" + (int)value;
			append(ret, newString);
		}
		Object[] newArr = ret.toArray();
		Arrays.sort(newArr);
		ArrayList returnList = new ArrayList();
		for (int j=0;j<newArr.length;j++) {
			returnList.add(newArr[j]);
		}
		return returnList;
	}
	
	/**
	 * Merges an argument into the previous one only when both carry the same label, the label is
	 * not the bare ARG, and this argument's real word span starts exactly one after the previous
	 * span's end value. For example, spans (3, 5) then (6, 8) give 6 - 5 = 1 and are merged. A
	 * null prevLabel never equals a label, so the first argument is always kept.
	 */
	boolean skip(Tree node, String label, Tree prevNode, String prevLabel) {
		if (!label.equals(prevLabel)) {
			return false;
		}
		if (label.equals(ARG)) {
			return false;
		}
		IntPair prevSpan = AnnotationUtils.realWordSpan(prevNode, root);
		IntPair thisSpan = AnnotationUtils.realWordSpan(node, root);
		int difference = thisSpan.get(0) - prevSpan.get(1);

		return (difference == 1);
	}
	
	/**
	 * One window per adjacent pair in the left-then-right argument order, so n arguments give n -
	 * 1 windows and fewer than two give none. Each window holds BIGRAM, the extractor key, pt and
	 * label for both arguments, hasLeft, hasRight, and LEFT, ACROSS or RIGHT. With 2 left and 2
	 * right arguments: start 0 is LEFT (false, true), start 1 is ACROSS (true, true) and start 2
	 * is RIGHT (true, false).
	 */
	Collection getBigramSequences(NodeExtractor eArgs, ArrayList leftArgNodes,
		ArrayList leftArgLabels, ArrayList rightArgNodes, ArrayList rightArgLabels) {
		Collection allBig = new ArrayList();
		int numLeft = leftArgNodes.size();
		int numRight = rightArgNodes.size();
		String bigram = "BIGRAM";
		for (int start = 0; start < numLeft + numRight - 1; start++) {
			ArrayList buffer1 = new ArrayList();
			append(buffer1, bigram);
			append(buffer1, eArgs.key());
			for (int bno = start; bno < start + 2; bno++) {
				int index = bno;
				List nodeList = leftArgNodes;
				List labelsList = leftArgLabels;
				if (bno >= numLeft) {
					index = bno - numLeft;
					nodeList = rightArgNodes;
					labelsList = rightArgLabels;
				}
				Tree argNode = (Tree) nodeList.get(index);
				String pt = eArgs.value(argNode);
				append(buffer1, pt);
				String label = (String) labelsList.get(index);
				append(buffer1, label);
			}
			// hasLeft needs some argument before the window and at least one left argument;
			// hasRight needs some argument after the window and at least one right argument.
			boolean hasLeft = false;
			if (numLeft > 0 && start > 0) {
				hasLeft = true;
			}
			boolean hasRight = false;
			if (numRight > 0 && start + 1 < numLeft + numRight - 1) {
				hasRight = true;
			}
			
			append(buffer1, hasLeft);
			append(buffer1, hasRight);
			
			// ACROSS marks the window whose first argument is the last one left of the predicate,
			// so it spans the predicate.
			String pos = "LEFT";
			if (start == numLeft - 1) {
				pos = "ACROSS";
			}
			if (start >= numLeft) {
				pos = "RIGHT";
			}
			append(buffer1, pos);
			allBig.add(buffer1);
		}
		return allBig;
	}
	
	/**
	 * Runs getBigramSequences for each selected argument extractor over the core or full lists,
	 * then appends the passive flag. The buffer is extended step by step: the base is counted
	 * under PREDEMPTY, base plus predicate word under PREDWORD, and base plus POS under PREDPOS,
	 * with the word removed first.
	 */
	ClassicCounter getBigramFeatures() {
		ClassicCounter c = new ClassicCounter();

		String isPassive = isPassive() + "";
		ArrayList extractors = new ArrayList();
		if (ARGEMPTY) {
			extractors.add(emptyExtractor);
		}
		if (ARGPT) {
			extractors.add(ptExtractor);
		}
		if (ARGPTPOS) {
			extractors.add(ptPosExtractor);
		}
		if (extractors.isEmpty()) {
			return c;
		}
		for (int i = 0; i < extractors.size(); i++) {
			NodeExtractor argExtractor = (NodeExtractor) extractors.get(i);
			if (argExtractor instanceof PredRootNodeExtractor) {
				((PredRootNodeExtractor) argExtractor).setParams(predNode, root);
			}
			// getBigramSequences is given the core-only lists when COREONLYSEQ is set.
			Collection buffers = 
				(COREONLYSEQ) ? getBigramSequences(argExtractor, leftCoreArgNodes,
					leftCoreArgLabels, rightCoreArgNodes, rightCoreArgLabels): 
						getBigramSequences(argExtractor, leftArgNodes, leftArgLabels, 
							rightArgNodes, rightArgLabels);
			for (Iterator it = buffers.iterator(); it.hasNext();) {
				ArrayList buffer = (ArrayList)it.next();
				
				append(buffer, isPassive);
				if (PREDEMPTY) {
					c.incrementCount(IntTuple.getIntTuple(buffer));
				}

				if (PREDWORD) {
					String word = wordExtractor.value(predNode);
					append(buffer, word);
					c.incrementCount(IntTuple.getIntTuple(buffer));
				}
				if (PREDPOS) {
					String pos = posExtractor.value(predNode);
					if (PREDWORD) {
						buffer.remove(buffer.size() - 1);
					}
					append(buffer, pos);
					c.incrementCount(IntTuple.getIntTuple(buffer));
				}
			}
		}
		return c;
	}
	
	ArrayList mapToCoarse(ArrayList labels) {
	    ArrayList result = new ArrayList();
	    for (int i=0;i<labels.size();i++) {
	        result.add(AnnotationUtils.core(labels.get(i)) ? "ARG" : ARGM);
	    }
	    return result;
	}
	
	/**
	 * Sums the multiset features over the chosen lists for several views: fine labels, then coarse
	 * ARG/ARGM labels (ID:), each for both sides and, with LEFTRIGHTWHSEQ, for each side alone.
	 * The prefix goes into the passive token, so the views never share a feature.
	 */
	ClassicCounter getWholeMultiSetFeatures() {
        ArrayList leftNodes = COREONLYSEQ ? leftCoreArgNodes : leftArgNodes;
        ArrayList rightNodes = COREONLYSEQ ? rightCoreArgNodes : rightArgNodes;
        ArrayList leftLabels = COREONLYSEQ ? leftCoreArgLabels : leftArgLabels;
        ArrayList rightLabels = COREONLYSEQ ? rightCoreArgLabels : rightArgLabels;
        ArrayList leftIdLabels = mapToCoarse(leftLabels);
        ArrayList rightIdLabels = mapToCoarse(rightLabels);
        
        
        ClassicCounter result = new ClassicCounter();
        ArrayList empty = new ArrayList();
        
        Counters.addInPlace(result, getWholeMultiSetFeatures("", leftNodes, leftLabels, rightNodes, rightLabels));
        if (LEFTRIGHTWHSEQ) {
            Counters.addInPlace(result, getWholeMultiSetFeatures("LEFT:", leftNodes, leftLabels, empty, empty));
            Counters.addInPlace(result, getWholeMultiSetFeatures("RIGHT:", empty, empty, rightNodes, rightLabels));
        }
        Counters.addInPlace(result, getWholeMultiSetFeatures("ID:", leftNodes, leftIdLabels, rightNodes, rightIdLabels));
        if (LEFTRIGHTWHSEQ) {
            Counters.addInPlace(result, getWholeMultiSetFeatures("LEFTID:", leftNodes, leftIdLabels, empty, empty));
            Counters.addInPlace(result, getWholeMultiSetFeatures("RIGHTID:", empty, empty, rightNodes, rightIdLabels));
        }

        return result;
	}
	
	/**
	 * Same set of views as getWholeMultiSetFeatures, but ordered sequences are used in place of
	 * multisets.
	 */
	ClassicCounter getWholeSequenceFeatures() {
	    ArrayList leftNodes = COREONLYSEQ ? leftCoreArgNodes : leftArgNodes;
	    ArrayList rightNodes = COREONLYSEQ ? rightCoreArgNodes : rightArgNodes;
	    ArrayList leftLabels = COREONLYSEQ ? leftCoreArgLabels : leftArgLabels;
	    ArrayList rightLabels = COREONLYSEQ ? rightCoreArgLabels : rightArgLabels;
	    ArrayList leftIdLabels = mapToCoarse(leftLabels);
	    ArrayList rightIdLabels = mapToCoarse(rightLabels);
	    
	    
	    ClassicCounter result = new ClassicCounter();
	    ArrayList empty = new ArrayList();
	    
	    Counters.addInPlace(result, getWholeSequenceFeatures("", leftNodes, leftLabels, rightNodes, rightLabels));
	    if (LEFTRIGHTWHSEQ) {
	        Counters.addInPlace(result, getWholeSequenceFeatures("LEFT:", leftNodes, leftLabels, empty, empty));
	        Counters.addInPlace(result, getWholeSequenceFeatures("RIGHT:", empty, empty, rightNodes, rightLabels));
	    }
	    Counters.addInPlace(result, getWholeSequenceFeatures("ID:", leftNodes, leftIdLabels, rightNodes, rightIdLabels));
	    if (LEFTRIGHTWHSEQ) {
	        Counters.addInPlace(result, getWholeSequenceFeatures("LEFTID:", leftNodes, leftIdLabels, empty, empty));
	        Counters.addInPlace(result, getWholeSequenceFeatures("RIGHTID:", empty, empty, rightNodes, rightIdLabels));
	    }

	    return result;
	}
	
	/**
	 * For each selected argument extractor, one tuple of the extractor key, the passive flag
	 * joined with the prefix (such as "trueLEFT:"), and the getSequence tokens, with extra
	 * predicate tuples as in getBigramFeatures. The predicate slot in the sequence holds
	 * emptyExtractor's value, so the predicate word comes in only through these extras.
	 */
	ClassicCounter getWholeSequenceFeatures(String prefix, ArrayList leftNodes, ArrayList leftLabels, 
	                ArrayList rightNodes, ArrayList rightLabels) {
		ClassicCounter c = new ClassicCounter();
		String isPassive = isPassive() + "" + prefix;
		
		int numDiffArg = 0;
		ArrayList extractors = new ArrayList();
		if (ARGEMPTY) {
			extractors.add(emptyExtractor);
		}
		if (ARGPT) {
			extractors.add(ptExtractor);
		}
		if (ARGPTPOS) {
			extractors.add(ptPosExtractor);
		}
		// No extractor selected means no whole-sequence features at all.
		if (extractors.isEmpty()) {
			return c;
		}
		for (int i = 0; i < extractors.size(); i++) {
			NodeExtractor argExtractor = (NodeExtractor) extractors.get(i);
			ArrayList buffer1 = getSequence(argExtractor, emptyExtractor, 
			        leftNodes, leftLabels, rightNodes, rightLabels);
			ArrayList buffer = new ArrayList();
			append(buffer, argExtractor.key().toString());
			append(buffer, isPassive);
			buffer.addAll(buffer1);
			if (PREDEMPTY) {
				c.incrementCount(IntTuple.getIntTuple(buffer));
			}


			// The lemma tuple is added for every extractor except emptyExtractor when REPETITION
			// is on.
			if (PREDWORD && (argExtractor != emptyExtractor || !REPETITION)) {
			    // otherwise redundant
				String word = lemmaExtractor.value(predNode);
				append(buffer, word);
				c.incrementCount(IntTuple.getIntTuple(buffer));
			}
			// When PREDWORD is set, the lemma is removed before the POS is appended, so the POS
			// tuple never also carries the lemma.
			if (PREDPOS) {
				String pos = posExtractor.value(predNode);
				if (PREDWORD) {
					buffer.remove(buffer.size() - 1);
				}
				append(buffer, pos);
				c.incrementCount(IntTuple.getIntTuple(buffer));
			}
		}
		return c;
	}

	/**
	 * Same tuple layout as getWholeSequenceFeatures(prefix, ...), but the sorted multiset from
	 * getMultiSet replaces the ordered sequence.
	 */
	ClassicCounter getWholeMultiSetFeatures(String prefix, ArrayList leftNodes, ArrayList leftLabels, 
            ArrayList rightNodes, ArrayList rightLabels) {
	    ClassicCounter c = new ClassicCounter();
	    String isPassive = isPassive() + "" + prefix;
	    
	    int numDiffArg = 0;
	    ArrayList extractors = new ArrayList();
	    if (ARGEMPTY) {
	        extractors.add(emptyExtractor);
	    }
	    if (ARGPT) {
	        extractors.add(ptExtractor);
	    }
	    if (ARGPTPOS) {
	        extractors.add(ptPosExtractor);
	    }
	    if (extractors.isEmpty()) {
	        return c;
	    }
	    for (int i = 0; i < extractors.size(); i++) {
	        NodeExtractor argExtractor = (NodeExtractor) extractors.get(i);
	        ArrayList buffer1 = getMultiSet(argExtractor, emptyExtractor, leftNodes, leftLabels, 
	                rightNodes, rightLabels);
	        ArrayList buffer = new ArrayList();
	        append(buffer, argExtractor.key().toString());
	        append(buffer, isPassive);
	        buffer.addAll(buffer1);
	        if (PREDEMPTY) {
	            c.incrementCount(IntTuple.getIntTuple(buffer));
	        }


	        if (PREDWORD && (argExtractor != emptyExtractor || !REPETITION)) {
	            // otherwise redundant
	            String word = lemmaExtractor.value(predNode);
	            append(buffer, word);
	            c.incrementCount(IntTuple.getIntTuple(buffer));
	        }
	        if (PREDPOS) {
	            String pos = posExtractor.value(predNode);
	            if (PREDWORD) {
	                buffer.remove(buffer.size() - 1);
	            }
	            append(buffer, pos);
	            c.incrementCount(IntTuple.getIntTuple(buffer));
	        }
	    }
	    return c;
	}
	
	/**
	 * Returns the index position of s, adding it first if it is new; unlike append it does not
	 * intern the string.
	 */
	private int add(String s) {
	    int index = indexWords.indexOf(s);
	    if (index > -1) return index;
	    indexWords.add(s);
	    return indexWords.indexOf(s);
	}
	
	/**
	 * Sums the frame features over both sides and, with LEFTRIGHTFRAME, over each side alone,
	 * under the prefixes "", LEFT: and RIGHT:.
	 */
	ClassicCounter getWholeSequenceCurrentFeatures(NodeExtractor otherExtractor, NodeExtractor currentExtractor, 
	        NodeExtractor predicateExtractor, 
	        ArrayList leftArgs, ArrayList rightArgs, ArrayList leftLabels, ArrayList rightLabels) {
	    
	    ClassicCounter result = new ClassicCounter();
	    Counters.addInPlace(result, getWholeSequenceCurrentFeatures("", otherExtractor, currentExtractor, 
	            predicateExtractor, leftArgs, rightArgs, leftLabels, rightLabels));
	    ArrayList empty = new ArrayList();
	    if (LEFTRIGHTFRAME) {
	        Counters.addInPlace(result, getWholeSequenceCurrentFeatures("LEFT:", otherExtractor, 
	                currentExtractor, predicateExtractor, leftArgs, empty, leftLabels, empty));
	        Counters.addInPlace(result, getWholeSequenceCurrentFeatures("RIGHT:",  otherExtractor, 
	                currentExtractor, predicateExtractor, empty, rightArgs, empty, rightLabels));
	    }

	    return result;

	}
	
	/**
	 * Gives one tuple per argument: that argument appears as currentExtractor's value, CURRENT and
	 * its label, while every other argument shows only otherExtractor's value. REL and the
	 * predicate value sit between the sides, so no arguments means no tuples. The array holds n +
	 * 5 slots for n arguments, which is filled exactly. For example, left [a] and right [b] give,
	 * for a: featId, cur(a), CURRENT, label(a), REL, pred, other(b).
	 */
	ClassicCounter getWholeSequenceCurrentFeatures(String prefix, NodeExtractor otherExtractor, NodeExtractor currentExtractor, 
            NodeExtractor predicateExtractor, 
            ArrayList leftArgs, ArrayList rightArgs, ArrayList leftLabels, ArrayList rightLabels) {
        ClassicCounter c = new ClassicCounter();
        int[] leftOValues = new int[leftArgs.size()];
        int[] leftCValues = new int[leftArgs.size()];
        int[] rightOValues = new int[rightArgs.size()];
        int[] rightCValues = new int[rightArgs.size()];
        
        
        String predValue = predicateExtractor.value(predNode);
        int predicate = add(predValue);
        // featId names the prefix and the three extractors, keeping tuples from different
        // extractor combinations apart even when their values agree.
        int featId = add(prefix + otherExtractor.toString() + ":" + currentExtractor.toString() + ":" + predicateExtractor.toString());
        int CURRENT = add("CURRENT");
        int REL = add("REL");
        
        for (int i=0;i<leftArgs.size();i++) {
            Tree node = (Tree)leftArgs.get(i);
            leftOValues[i] = add(otherExtractor.value(node));
            leftCValues[i] = add(currentExtractor.value(node));
        }
        for (int i=0;i<rightArgs.size();i++) {
            Tree node = (Tree)rightArgs.get(i);
            rightOValues[i] = add(otherExtractor.value(node));
            rightCValues[i] = add(currentExtractor.value(node));
        }
        
        for (int i=0;i<leftArgs.size() + rightArgs.size();i++) {
            int index = i;
            boolean left = true;
            if (i >= leftArgs.size()) {
                left = false;
                index = i - leftArgs.size();
            }
            
            int[] values = new int[leftArgs.size() + rightArgs.size() + 5];
            values[0] = featId;
            int ci = 1;
            // For a left argument, index equals i, so i is also the right number to compare with j
            // here.
            for (int j=0;j<leftArgs.size();j++) {
                if (left && j == i) {
                    values[ci] = leftCValues[j];ci++;
                    values[ci] = CURRENT;ci++;
                    values[ci] = add((String)leftLabels.get(j));
                    ci++;
                } else {
                    values[ci] = leftOValues[j]; ci++;
                }
            }
            values[ci] = REL; ci++;
            values[ci] = predicate; ci++;
            for (int j=0;j<rightArgs.size();j++) {
                if (!left && j == index) {
                    values[ci++] = rightCValues[j];
                    values[ci++] = CURRENT;
                    values[ci] = add((String)rightLabels.get(j)); ci++;
                } else {
                    values[ci++] = rightOValues[j];
                }
            }
            c.incrementCount(new IntTuple(values));
        }
        return c;
    }
	
	/**
	 * Marks each argument node with its label and the predicate with REL in a transformed copy of
	 * the tree, then runs a size-3 subtree kernel that keeps only subtrees whose node labels carry
	 * -ARG or -REL.
	 */
	public ClassicCounter getSubtreeFeatures() {
	    Map<Tree,String> labelMap = new HashMap<Tree,String>();
	    for (int i = 0; i < leftArgNodes.size(); i++) {
	        Tree t = leftArgNodes.get(i);
	        String label = leftArgLabels.get(i);
	        labelMap.put(t, label);
	    }
	    for (int i = 0; i < rightArgNodes.size(); i++) {
	        Tree t = rightArgNodes.get(i);
	        String label = rightArgLabels.get(i);
	        labelMap.put(t, label);
	    }
	    
	    // Put last, so REL replaces any argument label stored for the predicate node itself.
	    labelMap.put(predNode, "REL");
	    ArgumentSetTransformer ast = new ArgumentSetTransformer(labelMap);
	    Tree tree = ast.transformTree(root);
	    Filter argSubtreeFilter =
	        new Filter() {
                private static final long serialVersionUID = 132581699788260667L;

                // Accepts nodes whose label carries an argument or predicate marking.
	            @Override
	            public boolean accept(Object o) {
	                String s = o.toString();
	                return s.matches(".*-ARG.*") || s.matches(".*-REL.*");
	            }
              };
	    SubtreeKernel subtreeKernel = 
	        new SubtreeKernel(3, argSubtreeFilter);
	    ClassicCounter c = subtreeKernel.getFeatures(tree);
	    // The kernel's features are taken from the transformed tree before untransformTree is
	    // called on it.
	    tree = ast.untransformTree(tree);

	    return c;
	}
	
	/**
	 * Hands the predicate and root to each listed PredRootNodeExtractor, then adds the frame
	 * families whose flags are on. FRAME1 uses the phrase type for both views; FRAME2 and FRAME2Id
	 * use the empty and PP-aware phrase-type views, the latter with coarse labels; FRAME3 uses a
	 * POS-based view; FRAMESubcat uses the subcategorization predicate view. Most families run
	 * once with the voice and once with voice plus lemma.
	 */
	public ClassicCounter getFrameFeatures(boolean coreOnly) {
	    ArrayList leftArgs = coreOnly ? leftCoreArgNodes : leftArgNodes;
	    ArrayList rightArgs = coreOnly ? rightCoreArgNodes : rightArgNodes;
	    ArrayList leftLabels = coreOnly ? leftCoreArgLabels : leftArgLabels;
	    ArrayList rightLabels = coreOnly ? rightCoreArgLabels : rightArgLabels;
	    // just make sure the predicate has the extractor
	    ArrayList<NodeExtractor> neededExtractors = new ArrayList<NodeExtractor>();
	    neededExtractors.add(ptExtractor);
	    neededExtractors.add(voiceExtractor);
	    neededExtractors.add(lemmaExtractor);
	    
	    neededExtractors.add(headPPParent);
	    neededExtractors.add(voicelemmaExtractor); 
	    neededExtractors.add(subcatExtractor);
	    neededExtractors.add(ptPPHExtractor);
	    
	    // This has to happen before any value call, since these extractors read the predicate and
	    // root that are set here.
	    for (NodeExtractor nE: neededExtractors) {
	        if (nE instanceof PredRootNodeExtractor) {
	            ((PredRootNodeExtractor)nE).setParams(predNode, root);
	        }
	    }
	    ClassicCounter c = new ClassicCounter();
	    if (FRAME1Feature) {
	        NodeExtractor allExtractor = ptExtractor;
	        Counters.addInPlace(c, getWholeSequenceCurrentFeatures(allExtractor, allExtractor, 
	                voiceExtractor, leftArgs, rightArgs, leftLabels, rightLabels));
	        Counters.addInPlace(c, getWholeSequenceCurrentFeatures(allExtractor, allExtractor, 
	                voicelemmaExtractor, leftArgs, rightArgs, leftLabels, rightLabels));	        
	    }
	    
	    if (FRAME2Feature) {
	        Counters.addInPlace(c, getWholeSequenceCurrentFeatures(emptyExtractor, ptPPHExtractor, 
	                voiceExtractor, leftArgs, rightArgs, leftLabels, rightLabels));
	        Counters.addInPlace(c, getWholeSequenceCurrentFeatures(emptyExtractor, ptPPHExtractor, 
	                voicelemmaExtractor, leftArgs, rightArgs, leftLabels, rightLabels));
	    }
	    if (FRAME2IdFeature) {
	        Counters.addInPlace(c, getWholeSequenceCurrentFeatures(emptyExtractor, ptPPHExtractor, 
	                voiceExtractor, leftArgs, rightArgs, mapToCoarse(leftLabels), mapToCoarse(rightLabels)));
	        Counters.addInPlace(c, getWholeSequenceCurrentFeatures(emptyExtractor, ptPPHExtractor, 
	                voicelemmaExtractor, leftArgs, rightArgs, mapToCoarse(leftLabels), mapToCoarse(rightLabels)));
	    }
	    if (FRAME3Feature) {
	        Counters.addInPlace(c, getWholeSequenceCurrentFeatures(emptyExtractor, posPPHExtractor, 
	                voiceExtractor, leftArgs, rightArgs, leftLabels, rightLabels));
	        Counters.addInPlace(c, getWholeSequenceCurrentFeatures(emptyExtractor, posPPHExtractor, 
	                voicelemmaExtractor, leftArgs, rightArgs, leftLabels, rightLabels));
	    }
	    if (FRAMESubcatFeature) {
	        Counters.addInPlace(c, getWholeSequenceCurrentFeatures(ptExtractor, ptExtractor, subcatExtractor, 
	                leftArgs, rightArgs, leftLabels, rightLabels));
	    }
	    return c;
	}
	
	
	/**
	 * Older whole-sequence encoding: each argument adds label, "_", node label value, "&&"
	 * (buffer2 also adds "_" and the POS tag), with rel && between the sides. Counts are weighted
	 * by the number of arguments, and each buffer is counted again with the predicate text
	 * appended.
	 */
	ClassicCounter getWholeSequenceFeaturesOLD() {
		ClassicCounter c = new ClassicCounter();

		// get predicate
		String predPos = ((CoreLabel) predNode.label()).tag();
		String pred = Sentence.listToString(predNode.yield());

		ArrayList buffer1 = new ArrayList();
		ArrayList buffer2 = new ArrayList();
		append(buffer1, WHL);
		append(buffer2, WHL);
		append(buffer1, predPos);
		append(buffer2, predPos);
		for (int no = 0; no < leftArgNodes.size(); no++) {
			Tree argNode = (Tree) leftArgNodes.get(no);
			// The label must be a CoreLabel, because the POS is read through a cast on the next
			// line.
			String pt = argNode.label().value();
			String pos = ((CoreLabel) argNode.label()).tag();
			String label = (String) leftArgLabels.get(no);
			append(buffer1, label);
			append(buffer1, FIELDSEP);

			append(buffer2, label);
			append(buffer2, FIELDSEP);

			append(buffer1, pt);
			append(buffer2, pt);
			append(buffer2, FIELDSEP);
			append(buffer2, pos);

			append(buffer1, AND);
			append(buffer2, AND);
		}
		append(buffer1, PRED);
		append(buffer1, AND);
		append(buffer2, PRED);
		append(buffer2, AND);

		for (int no = 0; no < rightArgNodes.size(); no++) {
			Tree argNode = (Tree) rightArgNodes.get(no);
			String pt = argNode.label().value();
			String pos = ((CoreLabel) argNode.label()).tag();
			String label = (String) rightArgLabels.get(no);
			append(buffer1, label);
			append(buffer1, FIELDSEP);

			append(buffer2, label);
			append(buffer2, FIELDSEP);

			append(buffer1, pt);
			append(buffer2, pt);
			append(buffer2, FIELDSEP);
			append(buffer2, pos);

			append(buffer1, AND);
			append(buffer2, AND);
		}
		double cnt = leftArgLabels.size() + rightArgLabels.size();
		c.incrementCount(IntTuple.getIntTuple(buffer1), cnt);
		c.incrementCount(IntTuple.getIntTuple(buffer2), cnt);
		append(buffer1, pred);
		append(buffer2, pred);
		c.incrementCount(IntTuple.getIntTuple(buffer1), cnt);
		c.incrementCount(IntTuple.getIntTuple(buffer2), cnt);
		return c;
	}
	
	/**
	 * Does not read its tree argument: everything comes from the fields that
	 * getFeatures(assignment) or init set beforehand. Families are added in this order:
	 * repetition, multiset, whole sequence, bigram, frame and prior, then subtree features; the
	 * item counter advances on each call.
	 */
	@Override
	ClassicCounter getFeatures(Tree tree) {
		ClassicCounter features = new ClassicCounter();
		
		boolean old = !NEWSEQ;
		
		// About one call in a thousand prints the settings.
		if (Math.random() < 0.001) {
			System.err.println("settings " + toStringSettings());
		}
		// Under NEWSEQ, repeated labels are covered in all four argument-specific and phrase-type
		// combinations, and singletons in three of them.
		if (REPETITION) {
			if (old) {
				Counters.addInPlace(features, getSimpleRepetitionFeatures(true));
			} else {
			    Counters.addInPlace(features, getNewRepetitionFeatures(false, true));
				Counters.addInPlace(features, getNewRepetitionFeatures(true, true));
				
				Counters.addInPlace(features, getNewRepetitionFeatures(true, false));
				Counters.addInPlace(features, getNewRepetitionFeatures(false, false));
				Counters.addInPlace(features, getSingletonFeatures(false, true));
				Counters.addInPlace(features, getSingletonFeatures(true, true));
				Counters.addInPlace(features, getSingletonFeatures(true, false));
			}
		}
		if (MULTISET) {
		    Counters.addInPlace(features, getWholeMultiSetFeatures());
		}
		if (WHSEQ) {
		    Counters.addInPlace(features, getWholeSequenceFeatures());
		}
		if (BIGRAM) {
		    Counters.addInPlace(features, getBigramFeatures());
		}
		// FRAMESubcatFeature alone does not switch on the frame features; it only adds to them
		// once another frame flag is on.
		if (FRAME1Feature || FRAME2Feature || FRAME3Feature || FRAME2IdFeature) {
		    Counters.addInPlace(features, getFrameFeatures(COREONLYSEQ));
		}
		// The prior key is a plain String, not an IntTuple, so it never draws on the index.
		if (ADDPRIOR) {
			features.incrementCount(PRIOR, 1.0);
		}
		if (ADDTREE) {
		    Counters.addInPlace(features, getSubtreeFeatures());
		}
		item++;
		return features;
	}
}
