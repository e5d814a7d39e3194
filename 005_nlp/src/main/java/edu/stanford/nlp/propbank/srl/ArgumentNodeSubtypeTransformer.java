/*
 * Refines the prior set by ArgumentNodePriorTransformer into specific argument labels. For each
 * node whose prior map has a finite score under key, it scores the node with the subtype
 * classifier and keeps only the allowed labels. It then normalizes them with
 * ArgumentNodePriorTransformer.logProbabilityOf and adds the node's base log score, so each label
 * gets log p(key) + log p(label | key). The key entry is then removed, and nodes with no prior map
 * are left as they are.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.classify.Classifier;
import edu.stanford.nlp.ling.BasicDatum;
import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counter;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeTransformer;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Sets log-probabilities for the different kinds of PropBank arguments
 * of the parent argNode.
 * Requires that the node has already been classified as an argument
 *
 */
public class ArgumentNodeSubtypeTransformer implements TreeTransformer {
	private static final boolean VERBOSE = false;

	Classifier classifier;

	TreeKernelBase featureExtractor;
	Tree predNode;
	Object key = "ARG";

	/**
	 * When set, the allowed labels come from AnnotationUtils.getPossibleLabels for the predicate
	 * instead of all classifier labels. addCorrect decides whether correctMap is passed in.
	 */
	boolean restrictLabels = true;
	boolean addCorrect = true;

	Map<Tree, String> correctMap = null;

	public ArgumentNodeSubtypeTransformer(Classifier subtypeClassifier,
			TreeKernelBase kernel, Tree predNode, Object key,
			Map<Tree, String> correctMap) {
		this.classifier = subtypeClassifier;
		this.featureExtractor = kernel;
		this.predNode = predNode;
		this.key = key;
		this.correctMap = correctMap;
	}

	public ArgumentNodeSubtypeTransformer(Classifier subtypeClassifier,
			TreeKernelBase kernel, Tree predNode, Object key) {
		this(subtypeClassifier, kernel, predNode, key, null);
	}

	static String PRIOR = "PRIOR";

  @SuppressWarnings("unchecked")
	public Tree transformTree(Tree t) {
		featureExtractor.setParams(predNode, t);

    Collection possibleLabels = classifier.labels();

    if(restrictLabels) {
      if(addCorrect)
        possibleLabels = AnnotationUtils.getPossibleLabels("CLASSIFICATION", predNode, correctMap, true);
      else
        possibleLabels = AnnotationUtils.getPossibleLabels("CLASSIFICATION", predNode, null, true);
    }

		for (Iterator<Tree> it = t.iterator(); it.hasNext();) {
			Tree node = it.next();
			CoreLabel label = (CoreLabel) node.label();
      Map<String,Double> priorMap = (Map<String,Double>) label.get(CoreAnnotations.PriorAnnotation.class);
			
      if(priorMap==null) {
				continue;
			}

			double baseScore = priorMap.get(this.key).doubleValue();

			// With key ARG, this also skips nodes holding the prior transformer's shared
			// ineligible map, so that shared map is never edited.
			if (baseScore == Double.NEGATIVE_INFINITY)
				continue;

			Collection features = featureExtractor.getFeaturesCollection(node);
			Object correctLabel = "NONE";
			if (correctMap != null) {
				// Unlike the prior transformer, the datum takes the gold label itself rather than
				// collapsing it to ARG.
				correctLabel = correctMap.get(node);
				if (correctLabel == null) {
					correctLabel = "NONE";
				}
			}

			Datum datum = new BasicDatum(features, correctLabel);
			Counter<Object> scores1 = classifier.scoresOf(datum);

      // restrict scores to possible options
			Counter<Object> scores = new ClassicCounter<Object>();
			for (Iterator<Object> it1 = scores1.keySet().iterator(); it1
					.hasNext();) {
				Object key = it1.next();
				if (possibleLabels.contains(key)) {
					scores.incrementCount(key, scores1.getCount(key));
				}
			}

			scores = ArgumentNodePriorTransformer.logProbabilityOf(datum, scores);

			for (Iterator<Object> innerIt = scores.keySet().iterator(); innerIt
					.hasNext();) {
				String argLabel = (String) innerIt.next();

				// Example: base ln 0.8 and a subtype probability of 0.5 give ln 0.4.
				Double val = new Double(baseScore + scores.getCount(argLabel));
        
				priorMap.put(argLabel, val);
			}
      // After removal, the subtype entries' probabilities add up to the removed key's probability.
      priorMap.remove(this.key);
		}
		return t;
	}
}
