/*
 * Turns a parse-tree node into integer-tuple features by running each NodeExtractor in the
 * extractors set on it and mapping every returned string to its position in a shared string index,
 * which grows as new strings appear. setParams stores the predicate node, the root and the
 * left/right arrays and passes them to the extractors that use them, so it has to run before
 * features are taken for a new predicate. The same index turns tuples back into text. saveCore and
 * readCore write and read the extractor keys and the index strings, and the addPairs helpers add
 * extractors that join two others.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Function;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.IntTuple;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public abstract class ExtractorsListFeatureExtractor extends TreeKernelBase implements Serializable, Function<IntTuple,String> 
{

	/**
	 * Context for the current predicate, set only through setParams and passed on to
	 * predicate-aware extractors.
	 */
	Tree predNode;
	Tree root;
	Tree[] left;
	Tree[] right;
	
	/**
	 * Maps each feature string to an int; convertIT adds to it, so it grows during extraction, and
	 * toString reads positions back into strings.
	 */
	Index<String> stringIndex;
	Set<NodeExtractor> extractors;

	private static final long serialVersionUID = -2969638556151090175L;
	
	@Override
	public void summaryStatistics() {
		// Reports distinct feature strings, not distinct tuples.
		System.err.println("number of features "+stringIndex.size());
	}
	
	protected abstract void init();
	
	/**
	 * Format: an int count, one UTF key per extractor, then an int count and every index string in
	 * index order, which is the order readCore reads back.
	 */
	public void saveCore(DataOutputStream out) throws IOException {
		out.writeInt(extractors.size());
		for (NodeExtractor ne: extractors) {
			out.writeUTF(ne.key().toString());
		}
		out.writeInt(stringIndex.size());
		List<String> strings = stringIndex.objectsList();
		for (String next: strings) {
			out.writeUTF(next);
		}
	}
	
	public String listExtractors() {
		StringBuilder sb = new StringBuilder();
		sb.append(extractors.size()).append(" extractors\n");
		for (NodeExtractor e: extractors) {
			sb.append(e.toString());
			sb.append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * Extractor keys are only read and printed to standard error; the string index is replaced by
	 * a new HashIndex filled in the saved order.
	 */
	public void readCore(DataInputStream in) throws IOException {
		int size = in.readInt();
		System.err.print("Extractors:");
		for (int i=0; i<size; i++) {
			String exS = in.readUTF();
			System.err.print(" ");
			System.err.print(exS);
		}
		System.err.println();
		int indexSize = in.readInt();
		System.err.println("Size of string index: "+indexSize);
		stringIndex = new HashIndex<String>();
		for (int i=0; i<indexSize; i++) {
			String str = in.readUTF();
			stringIndex.add(str);
		}
	}
	
	/**
	 * The all-args type is tested first, so an extractor of that type gets the left/right arrays
	 * and not the two-argument call.
	 */
	protected void updatePredRootExtractors() {
		for (NodeExtractor extr: extractors) {
			if (extr instanceof PredRootAllArgsNodeExtractor) {
				((PredRootAllArgsNodeExtractor)extr).setParams(predNode, root, left, right);
			} else if (extr instanceof PredRootNodeExtractor) {
				((PredRootNodeExtractor)extr).setParams(predNode, root);
			}
		}
	}
	
	@Override
	void setParams(Tree predNode, Tree root, Tree[]left, Tree[]right) {
				this.predNode = predNode;
		this.root = root;
		this.left=left;
		this.right=right;
		updatePredRootExtractors();
	}
	
	/**
	 * With an empty index, keys {"NP","VBD"} become (0,1), and a later {"VBD"} becomes (1), so
	 * equal strings always share a position.
	 */
	protected IntTuple convertIT(String[] keys) {
		IntTuple res = IntTuple.getIntTuple(keys.length);
		for (int j=0; j<keys.length; j++) {
			stringIndex.add(keys[j]); // if present no effect
			int index = stringIndex.indexOf(keys[j]);
			res.set(j, index);
		}
		return res;
	}
	/**
	 * Each string is followed by a comma, so (0,1) above prints "NP,VBD,".
	 */
	protected String toString(IntTuple feature) {
		StringBuilder sB = new StringBuilder();
		for (int i=0; i<feature.length(); i++) {
			sB.append(stringIndex.get(feature.get(i)));
			sB.append(',');
		}
		return sB.toString();
	} 
	@Override
	public String apply(IntTuple feature) {
		return toString(feature);
	}
	
	/**
	 * Prints the features as readable tab separated Strings
	 */
	@Override
	public void dumpFeatures(Collection<IntTuple> features, PrintStream out) {
		for (IntTuple feature: features) {
			out.print(toString(feature));
			out.print('\t');
		}
		out.println();
	}
	
	/**
	 * NB: The features are represented as a k-tuple (i_0, i_1....i_{k-1}) of integers
	 * representing Strings, which may be new or indices to Strings in an Index.
	 */
	@Override
	Collection<IntTuple> getFeaturesCollection(Tree tree) 
	{
		// One tuple per extractor, in the set's iteration order; any extractor exception is
		// rethrown unchecked and aborts the whole node.
		Collection<IntTuple> c = new ArrayList<IntTuple>();
		for (NodeExtractor next: extractors) {
			try {
				String[] keys = next.prefixedValues(tree);
				IntTuple key = convertIT(keys);
				c.add(key);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return c;
	}
	

	/**
	 * New extractors are gathered separately because adding to the list while iterating it would
	 * throw ConcurrentModificationException.
	 */
	static void addPairs(NodeExtractor nE, ArrayList<NodeExtractor> extractors) {
		ArrayList<NodeExtractor> pairExtractors = new ArrayList<NodeExtractor>();
		for (NodeExtractor extractor: extractors) {
			pairExtractors.add(new ConcatenationNodeExtractor(nE, extractor));
		}
		extractors.addAll(pairExtractors);
	}
	
	/**
	 * Same pairing as addPairs, but the argument is left unchanged and the pairs are returned.
	 */
	static ArrayList<NodeExtractor> getPairs(NodeExtractor nE, Collection<NodeExtractor> extractors) {
		ArrayList<NodeExtractor> pairExtractors = new ArrayList<NodeExtractor>();
		for (NodeExtractor other: extractors) {
			pairExtractors.add(new ConcatenationNodeExtractor(nE, other));
		}
		return pairExtractors;
	}
	
	/**
	 * Adds every unordered pair i<j, so n extractors gain n(n-1)/2 more: 3 become 6, and the new
	 * ones are not paired again.
	 */
	static void addPairs(List<ConcatenationNodeExtractor> extractors) {
		ArrayList<ConcatenationNodeExtractor> pairExtractors = new ArrayList<ConcatenationNodeExtractor>();
		for (int i=0; i<extractors.size(); i++) {
			for (int j=i+1; j<extractors.size(); j++) {
				pairExtractors.add(new ConcatenationNodeExtractor(extractors.get(i),extractors.get(j)));
			}
 		}
		extractors.addAll(pairExtractors);
	}
	
	
	/**
	 * Returns the counts of the features of the tree
	 */
	@Override
	ClassicCounter<IntTuple> getFeatures(Tree tree) 
	{
		// A tuple produced by two extractors gets count 2.0.
		ClassicCounter<IntTuple> c = new ClassicCounter<IntTuple>();
		Collection<IntTuple> features = getFeaturesCollection(tree);
		for (IntTuple key: features) {
			c.incrementCount(key, 1.0);
		}
		return c;
	}
	
	void addPairs() {
		addPairs(extractors);
	}
	
	void addPairs(Collection<NodeExtractor> extractors1) {
                // Copying first fixes the size and order, which matters when the argument is the
                // extractors field itself; the results always go into that field.
                List<NodeExtractor> lst = new ArrayList<NodeExtractor>(extractors1);
		ArrayList<NodeExtractor> pairExtractors = new ArrayList<NodeExtractor>();
                int sz = lst.size();
		for (int i=0; i<sz; i++) {
			for (int j=i+1; j<sz; j++) {
				pairExtractors.add(new ConcatenationNodeExtractor(lst.get(i),lst.get(j)));
			}
		}
		extractors.addAll(pairExtractors);
	}

}
