/*
 * Reads PropBank annotation lines, one per line, and turns each into a multiclass SVM training
 * example. The example's class is the sentence's argument frame, and its features come from a tree
 * kernel run over the normalized, transformed parse. getArgumentFrame builds the frame from the
 * annotation's arguments, leaving out ARGM and TBERR. The instance's classIndex numbers each
 * distinct frame when it is first seen, so one instance run over several files, as in main, gives
 * a frame the same class number in every output file. printArgumentFrames only lists the frames
 * and builds no examples.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.PruneNodesStripSubtagsTreeNormalizer;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.trees.TreeTransformer;
import edu.stanford.nlp.util.Filter;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Index;
import edu.upenn.cis.propbank.Annotation;
import edu.upenn.cis.propbank.ArgLabel;
import edu.upenn.cis.propbank.Argument;
import edu.upenn.cis.treebank.InvalidAddressException;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Train a classifier to predict argument frames for a verb based on
 * its parse tree.
 *
 */
public class ArgumentFrameClassifier {

	/**
	 * Grows across every call on the same instance, and a frame seen before keeps its first index,
	 * so class ids stay the same from one training file to the next.
	 */
	private Index<ArgumentFrame> classIndex = new HashIndex<ArgumentFrame>();
	/**
	 * One index object is handed to every example built by this instance.
	 */
	private Index featureIndex = new HashIndex(); // a dummy index

	/**
	 * Print SVM feature vectors to printstream 'out'
	 */
	void printArgumentFrameTrainingExamples(String trainingFile,
			TreeKernelBase kernel, PrintStream out) {
		// Declared outside the try so the IOException handler can still close it.
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(trainingFile));
			TreeNormalizer normalizer = new PruneNodesStripSubtagsTreeNormalizer(
					new Filter() {
						private static final long serialVersionUID = -2773957547475154684L;

						public boolean accept(Object o) {
							return true;
						}

					});
			String ln;
			while ((ln = in.readLine()) != null) {
				// A failure on one annotation line is printed and skipped, and the loop goes on to
				// the next line.
				try {
					Annotation ann = AnnotationUtils.newAnnotation(ln);
					Tree root = AnnotationUtils.getTree(ann);
					root = normalizer.normalizeWholeTree(root,
							new LabeledScoredTreeFactory());
					ArgumentFrame frame = getArgumentFrame(ann);
					// Must come before indexOf below, so that an unseen frame already has an id
					// when the example is built.
					classIndex.add(frame);
					TreeTransformer transformer = new SemanticRoleLabelingTransformer(
							ann);
					// Only the first child of the normalized root is transformed and passed to the
					// kernel.
					root = transformer.transformTree(root.getChild(0));
					HashMap featureCounter = kernel.getFeatures(root, new HashMap());
					MultiClassSVMTrainingExample example = new MultiClassSVMTrainingExample(
							classIndex.indexOf(frame), featureCounter,
							featureIndex);
					out.println(example);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			in.close();
		} catch (IOException e) {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioe) {
				}
			}
			e.printStackTrace();
		}
	}

	/**
	 * Get the collection (munged) of argument labels for a given annotation.
	 */
	@SuppressWarnings("unchecked")
	public static ArgumentFrame getArgumentFrame(Annotation ann)
			throws InvalidAddressException {
		List argsList = ann.getPAStruct().getArgs();
		List<String> argFilterList = new ArrayList<String>();
		for (Iterator<Argument> it = argsList.iterator(); it.hasNext();) {
			Argument arg = it.next();
			ArgLabel argLabel = arg.arg_label;
			// Each remaining argument becomes its label, a hyphen and its mod_label, in the order
			// getArgs returns them.
			if (!argLabel.equals(ArgLabel.ARGM)
					&& !argLabel.equals(ArgLabel.TBERR)) {
				argFilterList.add(arg.arg_label.toString() + "-"
						+ arg.mod_label);
			}
		}
		return new ArgumentFrame(argFilterList);
	}

	/**
	 * Print out the set of occurring argument frames.
	 */
	public static void printArgumentFrames(String annFile) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(annFile));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		String ln;
		while (true) {
			try {
				if ((ln = in.readLine()) == null)
					break;
				Annotation ann = AnnotationUtils.newAnnotation(ln);
				System.out.println(getArgumentFrame(ann));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Get SVMRank training examples for the PAS tree 'tree'
	 */
	public Collection getSVMRankTrainingExample(Tree tree) {
		// TODO: complete
		return null;
	}

	public static void main(String[] args) {
		// One instance serves all the files, so they share its frame numbering.
		ArgumentFrameClassifier c = new ArgumentFrameClassifier();

		for (int i = 1; i < args.length; i++) {
			try {
				// args[0] is the output directory and each later argument a training file whose
				// extension is swapped, e.g. out with data/wsj.txt writes out/data/wsj.svm. A name
				// with no '.' makes substring throw, which is printed and skips that file.
				String prefix = args[i].substring(0, args[i].lastIndexOf('.'));
				PrintStream out = new PrintStream(new FileOutputStream(
						args[0] + "/" + prefix + ".svm"));
				c.printArgumentFrameTrainingExamples(args[i], new SubtreeKernel(
						10), out);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
