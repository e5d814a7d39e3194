package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.math.SloppyMath;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.IntPair;
import edu.stanford.nlp.util.IntQuadruple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Flattens a parse tree into short position arrays and computes log-space sums over the ways of
 * labeling nodes as arguments.
 */
public class FeaturesAnnotatedTree
{

	/**
	 * each position in this array represents an argument node, and its value
	 * represents the position of the node in the nodes array
	 */
	short[] args;
	/**
	 * Child positions for each node. This is null for leaves, and the code uses that null as its
	 * leaf test.
	 */
	short[][] nodes;
	short root;
	ActiveFeatures[] nodeFeatures;
	/**
	 * totals[i] is the log of the summed score of node i's subtree: either node i is labeled, or
	 * its children's totals are multiplied.
	 */
	double[] totals;
	double[] insides;
	double[] outsides;

	/**
	 * Static, so a change picks the candidate node set for every tree built afterwards.
	 */
	static boolean palmerSet = false;

	public FeaturesAnnotatedTree(Tree root, Tree predNode, Collection argNodes,
			TreeKernelBase fExtractor, Index featureIndex, boolean train)
			throws Exception {
		createArrays(root, predNode, argNodes, fExtractor, featureIndex, train);
	}

	void createArrays(Tree root, Tree predNode, Collection argNodes,
			TreeKernelBase fExtractor, Index featureIndex, boolean train)
			throws Exception {
		// identify the args
		args = new short[argNodes.size()];

		// identify the nodes
		Tree[] allnodes = root.subTreeList().toArray(new Tree[0]);
		// Tree.depth() is the longest path down to a leaf, so leaves sort first and the root last.
		// Every child has a smaller depth than its parent and so an earlier position. This lets
		// logLik and positive fill their arrays in one forward pass.
		Arrays.sort(allnodes, new Comparator() {

			/**
			 * sort according to the depth of the tree from smallest depth to
			 * largest depth (root first) break ties in any way
			 */
			public int compare(Object o1, Object o2) {
				Tree t1 = (Tree) o1;
				Tree t2 = (Tree) o2;
				int d1 = t1.depth();
				int d2 = t2.depth();
				return d1 - d2;

			}

		});

		HashMap<IntPair, Integer> mapToPositions = new HashMap<IntPair, Integer>();
		nodes = new short[allnodes.length][];
		for (int i = 0; i < allnodes.length; i++) {
			Tree n = allnodes[i];
			IntPair id = AnnotationUtils.id(n, root);

			// A clashing id is only logged. The put below overwrites it, so the earlier node can
			// no longer be found by id.
			if (mapToPositions.containsKey(id)) {
				System.err.println(n);
				System.err.println(allnodes[mapToPositions.get(id).intValue()]);
				System.err.println("clash of ids nodes " + i + "and \t"
						+ mapToPositions.get(id));
			}

			mapToPositions.put(id, i);
			if (!n.isLeaf()) {
				nodes[i] = new short[n.numChildren()];
			}
		}

		int index = 0;
		for (Iterator it = argNodes.iterator(); it.hasNext();) {
			Tree arg = (Tree) it.next();
			// Every argument node must be a subtree of root, or the lookup returns null. Positions
			// are cast to short, which caps a tree at 32767 nodes.
			short pos = mapToPositions.get(AnnotationUtils.id(arg, root))
					.shortValue();
			args[index] = pos;
			index++;
		}
		short rootPos = mapToPositions.get(AnnotationUtils.id(root, root))
				.shortValue();
		this.root = rootPos;

		// set children ids
		for (int i = 0; i < allnodes.length; i++) {
			Tree n = allnodes[i];
			if (!n.isLeaf()) {
				for (int j = 0; j < n.numChildren(); j++) {
					Tree ch = n.getChild(j);
					IntPair id = AnnotationUtils.id(ch, root);
					short pos = mapToPositions.get(id).shortValue();
					nodes[i][j] = pos;
				}
			}
		}

		nodeFeatures = new ActiveFeatures[allnodes.length];
		totals = new double[nodes.length];
		insides = new double[nodes.length];
		outsides = new double[nodes.length];

		// FEATURE EXTRACTION
		fExtractor.setParams(predNode, root);
		Iterator nodeIt = null;

		if (!palmerSet) {
			nodeIt = AnnotationUtils.getPossibleArgNodeIterator(root, predNode);
		} else {
			Set s = AnnotationUtils.getPalmerSet(root, predNode);
			// In training, the gold arguments are added so they receive features even when the
			// Palmer set omits them.
			if (train) {
				s.addAll(argNodes);
			}
			nodeIt = s.iterator();
		}

		while (nodeIt.hasNext()) {
			Tree node = (Tree) nodeIt.next();
			// for each nodeIt node extract features
			Collection features = fExtractor.getFeaturesCollection(node);
			// convert to int[] - no cutoff naturally

			ArrayList indicesArr = new ArrayList();
			index = 0;
			for (Iterator featureIt = features.iterator(); featureIt.hasNext();) {
				Object feature = featureIt.next();
				featureIndex.add(feature);
				int fnum = featureIndex.indexOf(feature);
				// indexOf gives -1 for a feature the index did not take in, and such features are
				// dropped.
				if (fnum > -1) {
					indicesArr.add(fnum);
				}
				index++;
			}

			int[] indices = new int[indicesArr.size()];
			for (int j = 0; j < indices.length; j++) {
				indices[j] = ((Integer) indicesArr.get(j)).intValue();
			}
			// put it in the node feature array at the position of the nodeIt
			int nodePosition = mapToPositions.get(AnnotationUtils.id(node, root))
					.intValue();
			nodeFeatures[nodePosition] = new BinaryActiveFeatures(indices);
		}

		// Nodes the candidate iterator never reached are marked impossible.
		for (int i = 0; i < nodes.length; i++) {
			if (nodeFeatures[i] == null) {
				nodeFeatures[i] = NegativeInfinityFeatures.impossible;
			}
		}
		for (int j = 0; j < args.length; j++) {
			// In training, a gold argument with no features cannot be scored, so the tree is
			// rejected.
			if (nodeFeatures[args[j]] == NegativeInfinityFeatures.impossible
					&& train) {
				throw new Exception("argument nodes overlap");
			}
		}
	}

	void check() {
	}

	/**
	 * Works in log space. A node's outside is its parent's outside plus the summed totals of all
	 * the parent's children, minus the node's own total.
	 */
	void fillOutsides(int nodeIndex, int parentIndex, double logsiblingProduct) {
		if (parentIndex == -1) {
			outsides[nodeIndex] = 0;
		} else {
			outsides[nodeIndex] = (outsides[parentIndex] + logsiblingProduct)
					- totals[nodeIndex];
		}
		if (nodes[nodeIndex] == null) {
			return;
		}
		double logproduct = 0;
		for (int j = 0; j < nodes[nodeIndex].length; j++) {
			logproduct += totals[nodes[nodeIndex][j]];
		}
		for (int j = 0; j < nodes[nodeIndex].length; j++) {
			fillOutsides(nodes[nodeIndex][j], nodeIndex, logproduct);
		}
	}

	float[] addDerivatives(float[] derivatives) {
		outsides[root] = 1.0f;
		fillOutsides(root, -1, 1.0f);

		// add -1 for the true argument assignment
		for (int i = 0; i < args.length; i++) {
			ActiveFeatures feats = nodeFeatures[args[i]];
			for (int j = 0; j < feats.active(); j++) {
				int fNo = feats.getFIndex(j);
				double value = feats.value(j);
				derivatives[fNo] -= value;
			}
		}

		// add for nodes derivative
		double z = totals[root];
		for (int n = 0; n < nodes.length; n++) {

			if (insides[n] != Double.NEGATIVE_INFINITY) {
				double prob = Math.exp(insides[n] + outsides[n] - z);
				ActiveFeatures feats = nodeFeatures[n];

				for (int j = 0; j < feats.active(); j++) {
					int fNo = feats.getFIndex(j);
					double value = feats.value(j);
					derivatives[fNo] += (value * prob);
				}
			}
		}

		return derivatives;
	}

	/**
	 * Adds the gradient of the negative log-likelihood. It subtracts the gold features and adds
	 * each node's features weighted by its marginal exp(inside+outside-z). logLik(double[]) must
	 * run first to fill insides and totals.
	 */
	double[] addDerivatives(double[] derivatives) {
		outsides[root] = 0.0;
		fillOutsides(root, -1, 0.0);

		for (int i = 0; i < args.length; i++) {
			ActiveFeatures feats = nodeFeatures[args[i]];
			for (int j = 0; j < feats.active(); j++) {
				int fNo = feats.getFIndex(j);
				double value = feats.value(j);
				derivatives[fNo] -= value;
			}
		}

		// for each node add (D_a(a)*outside(a))/root total
		double z = totals[root];

		for (int n = 0; n < nodes.length; n++) {
			// Leaves have an inside of -infinity and are skipped.
			if (insides[n] != Double.NEGATIVE_INFINITY) {
				double prob = Math.exp(insides[n] + outsides[n] - z);
				ActiveFeatures feats = nodeFeatures[n];

				for (int j = 0; j < feats.active(); j++) {
					int fNo = feats.getFIndex(j);
					double value = feats.value(j);
					derivatives[fNo] += prob * value;
				}
			}
		}

		return derivatives;
	}

	public double logLik(float[] weights) {
		double loglik = 0.0;
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				totals[i] = 0;
				insides[i] = Double.NEGATIVE_INFINITY;
			} else {
				// take dot product of features with weight
				double dp = nodeFeatures[i].dotProduct(weights);
				insides[i] = dp;
				double log_product = 0.0;
				for (int j = 0; j < nodes[i].length; j++) {
					int chPos = (int) nodes[i][j];
					log_product += totals[chPos];
				}
				// For example, a node scoring 0 whose children are two leaves gets log(e^0 +
				// e^(0+0)) = log 2, about 0.693.
				totals[i] = SloppyMath.logAdd(insides[i], log_product);
			}
		}
		System.err.println("total is " + totals[root]);
		// log score of gold labels
		for (int i = 0; i < args.length; i++) {
			loglik += nodeFeatures[args[i]].dotProduct(weights);
		}
		// The gold score minus the log partition gives a value that is never above zero.
		loglik -= totals[root];
		return loglik;
	}

	/**
	 * get the subtree of the tree at this node for each node get all its
	 * children recursively
	 * 
	 * @param nodeIndex
	 */
	void addNodes(HashSet allNodes, int nodeIndex) {
		if (allNodes.contains(nodeIndex)) {
			System.err.println("node occurs twice " + nodeIndex);
		}

		allNodes.add(nodeIndex);
		if (nodes[nodeIndex] == null) {
			return;
		}
		for (int ch = 0; ch < nodes[nodeIndex].length; ch++) {
			addNodes(allNodes, (int) nodes[nodeIndex][ch]);
		}
	}

	void testTree() {
		HashSet allNodes = new HashSet();
		addNodes(allNodes, root);
	}

	/**
	 * get the accuracy of the parse as 1. true positives 2. false
	 * positives 3. true negatives 4. false negatives
	 */
	public IntQuadruple getAccuracy(double[] weights, boolean independent) {
		// get the best positive scoring trees
		int[] positive = positive(weights, independent);

		// get the set of correct nodes as a hashset
		HashSet correct = new HashSet();
		for (int i = 0; i < args.length; i++) {
			correct.add((int) args[i]);
		}
		// get a hash set of the guess
		HashSet guess = new HashSet();
		for (int i = 0; i < positive.length; i++) {
			guess.add(positive[i]);
		}

		if (guess.size() != positive.length) {
			System.err.println("positives repeating ");
			testTree();
			for (int j = 0; j < positive.length; j++) {
				System.err.print(positive[j] + " ");
			}
		}

		int tp = 0;
		int fp = 0;
		int tn = 0;
		int fn = 0;
		for (Iterator it = guess.iterator(); it.hasNext();) {
			if (correct.contains(it.next())) {
				tp++;
			} else {
				fp++;
			}
		}
		// Example: 10 nodes, 2 guesses and 1 false negative leave 7. If 3 of those nodes are
		// impossible, tn is 4.
		fn = correct.size() - tp;
		tn = nodes.length - guess.size() - fn;
		// check for nodes that are marked impossible because of overlaps
		for (int i = 0; i < nodes.length; i++) {
			if (nodeFeatures[i] == NegativeInfinityFeatures.impossible) {
				tn--;
			}
		}
		return new IntQuadruple(tp, fp, tn, fn);
	}

	/**
	 * Each internal node with a positive score is chosen on its own, so nested nodes can both be
	 * chosen.
	 */
	void calcInsideCollect(ArrayList positive, double[] weights) {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null)
				continue;
			double dp = nodeFeatures[i].dotProduct(weights);
			if (dp > 0) {
				positive.add(i);
			}
		}
	}

	public int[] positive(double[] weights, boolean independent) {
		// go bottom up calculating locally best nodes and finally assigning
		// each node a score. If a node is better than the best of the
		// combination of its children and itself then it is deemed to be better
		// than any of its children even if its children turn out to be better
		// ancestors
		// get the best scores assigned to each of the nodes
		ArrayList positive = new ArrayList();

		// insides is reused as scratch space holding exp(score). Resetting it leaves nodes with a
		// -infinity score at 0, so they are never chosen.
		Arrays.fill(insides, 0.0);

		if (independent) {
			calcInsideCollect(positive, weights);
		} else {
			double[] bestneg = new double[nodes.length];

			for (int i = 0; i < nodes.length; i++) {
				if (nodes[i] == null) {
					insides[i] = 0.0;
					// A value of 1 is neutral in the product, so a leaf never changes its parent's
					// best value.
					bestneg[i] = 1.0;
				} else {
					// take dot product of features with weight
					double dp = nodeFeatures[i].dotProduct(weights);
					if (dp > Double.NEGATIVE_INFINITY) {
						insides[i] = Math.exp(dp);
					} // 0 if minus infinity

					// The best value of leaving node i unlabeled is the product, over its
					// children, of each child's better option. For example, children with best
					// values 2 and 0.5 give 1.0.
					double product = 1.0;
					for (int j = 0; j < nodes[i].length; j++) {
						int chPos = (int) nodes[i][j];
						product *= Math.max(bestneg[chPos], insides[chPos]);
					}
					bestneg[i] = product;
				}
			}

			// add the positive assignments starting at the root node and then
			// recursively adding nodes
			addAssignment(root, positive, bestneg);

		}

		int[] res = new int[positive.size()];
		for (int j = 0; j < res.length; j++) {
			res[j] = ((Integer) positive.get(j)).intValue();

		}
		return res;
	}

	void addAssignment(int nodeId, ArrayList positive, double[] bestneg) {
		// Runs top-down. A node that beats its best-unlabeled value is taken and its subtree is
		// not visited, so chosen nodes never nest.
		if (insides[nodeId] > bestneg[nodeId]) {
			positive.add(nodeId);
			return;
		}

		if (nodes[nodeId] == null)
			return;
		for (int ch = 0; ch < nodes[nodeId].length; ch++) {
			addAssignment(nodes[nodeId][ch], positive, bestneg);
		}
	}

	public double logLik(double[] weights) {
		double loglik = 0.0;
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				totals[i] = 0;
				insides[i] = Double.NEGATIVE_INFINITY;
			} else {
				// take dot product of features with weight
				double dp = nodeFeatures[i].dotProduct(weights);
				insides[i] = dp;
				double log_product = 0.0;
				for (int j = 0; j < nodes[i].length; j++) {
					int chPos = (int) nodes[i][j];
					log_product += totals[chPos];
				}
				totals[i] = SloppyMath.logAdd(insides[i], log_product);
			}
		}

		// gold labels log score
		for (int i = 0; i < args.length; i++) {
			loglik += nodeFeatures[args[i]].dotProduct(weights);
		}

		loglik -= totals[root];
		return loglik;
	}

}
