/*
 * Builds a role annotation file from CoNLL-format semantic role columns, with one line per
 * predicate, keyed to treebank trees by sentence index. For each section, main reads the gzipped
 * props file block by block in step with the trees. The trees come either from CoNLL parse columns
 * rebuilt with words from the .mrg files, or from the .mrg trees directly. Each predicate column
 * becomes a bracketing through makeTree, getSpans turns it into word spans per label, and
 * getAnnotationLine formats the line. The index counter runs across all sections and must keep
 * matching tree order in the treebank output.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.io.RegExFileFilter;
import edu.stanford.nlp.trees.MemoryTreebank;
import edu.stanford.nlp.trees.PennTreeReaderFactory;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreePrint;
import edu.stanford.nlp.trees.TreeReader;
import edu.stanford.nlp.trees.Trees;
import edu.stanford.nlp.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class ConvertCoNLLToPTB {

	public static void main(String[] args) throws Exception {

		// Otherwise all nine positional arguments args[0] to args[8] are read, so a shorter
		// argument list fails here.
		if (args.length > 0 && args[0].equalsIgnoreCase("-help")) {
			System.err.println("Usage: edu.stanford.nlp.propbank.srl.ConvertCoNLLToPTB " +
					"[conllTreesDir] [conllTreeFilePrefix] [conllTreeFileSuffix] "+
				" [conllPropsDir] [ptbTreesDir] [startSection] [endSection] [outputPrefix] [ptbTrees|conllTrees]");
			return;
		}
		
		String conllTreesDir = args[0];
		String conllTreeFilePrefix = args[1];
		String conllTreeFileSuffix = args[2];
		String conllPropsDir = args[3];
		String ptbTreesDir = args[4];
		int startSection = Integer.parseInt(args[5]);
		int endSection = Integer.parseInt(args[6]);
		String outName = args[7];
	
		PrintWriter outAnn = new PrintWriter(new BufferedOutputStream(new FileOutputStream(outName+".ann")));

		int index = 0;
		// conllTrees mode rebuilds each tree from the CoNLL tag and parse columns and writes it to
		// the .treebank file; ptbTrees mode below uses the .mrg trees directly and writes no
		// treebank.
		if (args[8].equalsIgnoreCase("conllTrees")) {
			TreePrint treePrint = new TreePrint("penn");
			PrintWriter outTreebank = new PrintWriter(new BufferedOutputStream(new FileOutputStream(outName+".treebank")));
			for (int section = startSection; section <= endSection; section++) {
				System.err.println("Section: " + section);
				List<List<String>> sentences = getWords(ptbTreesDir, section);
				try {
					// Sections below 10 are zero padded, e.g. prefix "test.", section 3 and suffix
					// ".gz" give "dir/test.03.gz".
					String conllTreesFilename = conllTreesDir + "/"
					+ conllTreeFilePrefix + (section < 10 ? "0" : "") + section + conllTreeFileSuffix;
					BufferedReader conllTreesReader = 
						new BufferedReader(
								new InputStreamReader(
										new BufferedInputStream(
												new GZIPInputStream(
														new FileInputStream(conllTreesFilename)))));
					// TODO: Make sure these are in the same order!
					String propsFilename = conllPropsDir + "/"
					+ conllTreeFilePrefix + (section < 10 ? "0" : "") + section + ".props.gz";
					BufferedReader propsReader = 
						new BufferedReader(
								new InputStreamReader(
										new BufferedInputStream(
												new GZIPInputStream(
														new FileInputStream(propsFilename)))));
					int i = 0;
					for (List<String> sentence : sentences) {

						// Both readers consume one sentence block before the skip check, so the
						// CoNLL files stay aligned with the .mrg sentence list; column 0 supplies
						// tags and column 1 the parse fragments.
						String[][] treeInfo = readConllTrees(conllTreesReader);
						String[][] propsInfo = readConllTrees(propsReader);
						
						String[] leaves = makeLeaves(sentence, treeInfo[0]);
						if (leaves == null)
							continue;
						Pair<Tree, String> p = makeTree(leaves, treeInfo[1]);
						Tree tree = p.first;
						outTreebank.print(p.second);
						// Column 0 of the props block becomes the leaf text; the leading space
						// keeps a fragment like "(A0*" from fusing into "(A0word" when makeTree
						// substitutes it.
						prependSpaces(propsInfo[0]);
						// Each later column holds one predicate's role bracketing over the same
						// words.
						for (int j = 1; j < propsInfo.length; j++) {
							Tree spansTree = makeTree(propsInfo[0], propsInfo[j]).first;
							Map<String, List<Pair<Integer, Integer>>> spans = getSpans(spansTree);
							String ann = getAnnotationLine(tree, spans, outName+".treebank", index, sentence);
							if (ann == null) continue;
							// Only lines naming both a REL and at least one ARG label are written.
							if (ann.indexOf("REL") < 0
									|| ann.indexOf("ARG") < 0) continue;
							outAnn.write(ann+"\n");
						}
						// Skipped sentences never reach this increment, so the index counts only
						// trees printed to the treebank.
						index++;
					}
				} catch (Exception e) {
					System.err.println("Error reading file");
					e.printStackTrace();
					return;
				}
			}
			outTreebank.close();
		} else if (args[8].equalsIgnoreCase("ptbTrees")) {
			for (int section = startSection; section <= endSection; section++) {
				System.err.println("Section: " + section);
				MemoryTreebank treebank = new MemoryTreebank();
				treebank.loadPath(new File(ptbTreesDir + "/" + (section < 10 ? "0" + section : section)), new RegExFileFilter(Pattern.compile(".*\\.mrg")));
				try {
					String propsFilename = conllPropsDir + "/"
					+ conllTreeFilePrefix + (section < 10 ? "0" : "") + section + ".props.gz";
					BufferedReader propsReader = 
						new BufferedReader(
								new InputStreamReader(
										new BufferedInputStream(
												new GZIPInputStream(
														new FileInputStream(propsFilename)))));
					int i = 0;
					for (Tree tree : treebank) {
						List<String> sentence = new ArrayList<String>();
						for (Object o : tree.yield()) {
							sentence.add(o.toString());
						}
						String[][] propsInfo = readConllTrees(propsReader);
						prependSpaces(propsInfo[0]);
						for (int j = 1; j < propsInfo.length; j++) {
							Tree spansTree = makeTree(propsInfo[0], propsInfo[j]).first;
							Map<String, List<Pair<Integer, Integer>>> spans = getSpans(spansTree);
							String ann = getAnnotationLine(tree, spans, outName+".treebank", index, sentence);
							if (ann == null) continue;
							if (ann.indexOf("REL") < 0
									|| ann.indexOf("ARG") < 0) continue;
							outAnn.write(ann+"\n");
						}
						index++;
					}
				} catch (Exception e) {
					System.err.println("Error reading file");
					e.printStackTrace();
					return;
				}
			}
		}
		outAnn.close();
	}
	
	/**
	 * Builds "treebankName treeIndex verbIndex charniak verb.01 ----- " and appends one
	 * "spans-LABEL" item per label, in HashMap order. The verb position is the end of the first
	 * REL span. Multiple spans join with "," when adjacent and "*" when not, and any label whose
	 * result holds a comma is dropped. For example, spans (2,3),(4,5) are dropped, while
	 * (2,3),(6,7) give "a*b-ARG1". The flag passed is true only for single-span labels not
	 * starting with ARGM. Returns null when no label survives.
	 */
	private static String getAnnotationLine(Tree tree, Map<String, List<Pair<Integer,Integer>>> spansMap, String treebankName, int treeIndex, List<String> words) {
		Pair<Integer,Integer> verbLoc = spansMap.get("REL").get(0);
		String verb = words.get(verbLoc.second);
		String newAnnotation = treebankName
		+ " " + treeIndex + " "
		+ verbLoc.second + " charniak "
		+ verb + ".01 ----- ";
		String spanInfo = "";
		for (String label : spansMap.keySet()) {
			List<Pair<Integer,Integer>> spans = spansMap.get(label);
			String ann = "";
			int last = -1;
			String suffix = "";
			for (Pair<Integer,Integer> span : spans) {
				Pair<String,String> p = AnnotationFileMaker.getAnnotationString(tree, span, (spans.size() == 1 && !label.startsWith("ARGM")));
				suffix = p.second;
				ann += (ann.length() > 0 ? (span.first == last + 1 ? "," : "*") : "")+p.first;
				last = span.second;
			}
			if (ann.indexOf(",") < 0) {
				spanInfo += ann+"-"+label+suffix+" ";
			}
		}
		if (spanInfo.length() > 0) { // We could conceivably not include a line with no non-REL label info.  On the other hand, including it catches errors.
			return newAnnotation + spanInfo.trim();
		}
		return null;
	}

	/**
	 * Labels are normalised: V and C-V become REL; "R-A1" and "C-A0" drop three characters to give
	 * ARG1 and ARG0; otherwise the first character goes, so "A0" gives ARG0 and "AM-TMP" gives
	 * ARGM-TMP.
	 */
	private static Map<String,List<Pair<Integer,Integer>>> getSpans(Tree srlTree) {
		List<Tree> subtrees = srlTree.subTreeList();
		Map<String,List<Pair<Integer,Integer>>> result = new HashMap<String,List<Pair<Integer,Integer>>>();
		for (Tree t : subtrees) {
			if (t.isLeaf() || t.label().value().equals("ROOT")) continue;
			String label = t.label().value();
			if (label.equals("V") || label.equals("C-V")) {
				label = "REL";
			} else if (label.startsWith("R-")) {
				label = "ARG"+label.substring(3);
			} else if (label.startsWith("C-")) {
				label = "ARG"+label.substring(3);
			} else { 
				label = "ARG" + label.substring(1);
			}
			int left = Trees.leftEdge(t, srlTree);
			int right = Trees.rightEdge(t, srlTree);

			List<Pair<Integer,Integer>> spans = result.get(label);
			// Subtracting one makes the end inclusive, which the adjacency test in
			// getAnnotationLine relies on.
			Pair<Integer,Integer> span = new Pair<Integer,Integer>(left, right-1);
			if (spans == null) {
				spans = new ArrayList<Pair<Integer,Integer>>();
				result.put(label, spans);
			}
			spans.add(span);
		}
		return result;
	}

	/**
	 * Produces preterminal strings "(TAG word)". Parenthesis tags become -LRB-/-RRB- so the
	 * bracket reader doesn't take them as structure. The tags array is changed in place. A length
	 * mismatch is only reported, and the loop runs over the tag count.
	 */
	private static String[] makeLeaves(List<String> words, String[] tags) {
		if (words.size() != tags.length) {
			System.err.println(words);
			System.err.println(Arrays.asList(tags));
			System.err.println("Size mismatch!");
		}
		String[] leaves = new String[tags.length];
		for (int i = 0; i < leaves.length; i++) {
			if (tags[i].equals("(")) {
				tags[i] = "-LRB-";
			} else if (tags[i].equals(")")) {
				tags[i] = "-RRB-";
			}
			leaves[i] = "(" + tags[i] + " " + words.get(i) + ")";
		}
		return leaves;
	}
	
	private static void prependSpaces(String[] s) {
		for (int i  = 0; i < s.length; i++) {
			s[i] = " " + s[i];
		}
	}

	/**
	 * Returns each tree's yield from every .mrg file under the zero-padded section directory, in
	 * load order, which main assumes matches the CoNLL file order.
	 */
	private static List<List<String>> getWords(String ptbTreesDir, int section) {
		List<List<String>> sentences = new ArrayList<List<String>>();
		String filename = ptbTreesDir + "/" + (section < 10 ? "0" + section : section);
		MemoryTreebank tb = new MemoryTreebank();
		FileFilter ff = new RegExFileFilter(Pattern.compile(".*\\.mrg"));
		tb.loadPath(new File(filename), ff);
		for (Tree tree : tb) {
			List yield = tree.yield();
			List<String> words = new ArrayList<String>();
			for (Object o : yield) {
				words.add(o.toString());
			}
			sentences.add(words);
		}
		return sentences;
	}

	/**
	 * Each line's last "*" is replaced by its leaf, e.g. "(NP*" with "(DT the)" gives "(NP(DT
	 * the)". If the text holds more than one complete tree, as props columns with several
	 * top-level spans do, it is reparsed wrapped in "(ROOT ...)". Returns the tree with the raw
	 * bracketed text; mismatched lengths or parse errors dump the input and throw
	 * RuntimeException.
	 */
	private static Pair<Tree,String> makeTree(String[] leaves, String[] treeInfo) {
		try {
		if (treeInfo.length != leaves.length) {
			System.err.println("Size mismatch!");
			throw new RuntimeException();
		}
		PennTreeReaderFactory treeReaderFactory = new PennTreeReaderFactory();
		int numWords = leaves.length;
		StringBuffer treeSB = new StringBuffer();
		for (int i = 0; i < numWords; i++) {
			int j = treeInfo[i].lastIndexOf("*");
			treeSB.append(treeInfo[i].substring(0, j)+leaves[i]+treeInfo[i].substring(j+1)).append("\n");
		}
		String treeString = treeSB.toString();
		TreeReader tr = treeReaderFactory.newTreeReader(new BufferedReader(new StringReader(treeString)));
		Tree tree = tr.readTree();
		if (tr.readTree() != null) {
			// If there are two complete trees, we need to wrap.
			tr = treeReaderFactory.newTreeReader(new BufferedReader(new StringReader("(ROOT "+treeString+")")));
			tree= tr.readTree();
		}
		return new Pair<Tree,String>(tree,treeSB.toString());
		} catch (Exception e) {
			System.err.println("Error reading tree: \n" + Arrays.asList(leaves));
			System.err.println(Arrays.asList(treeInfo));
			for (String s : leaves) {
				System.err.print(s + " ");
			}
			System.err.println();
			for (String s : treeInfo) {
				System.err.print(s + " ");
			}
			System.err.println();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads lines up to a blank line or end of stream and transposes them so result[column][row];
	 * the column count comes from the first line. At end of stream with no lines, get(0) throws,
	 * wrapped as RuntimeException.
	 */
	private static String[][] readConllTrees(BufferedReader treeReader) {
		// Since all the trees in a single CoNLL file have the same words, I'm just going
		// to accumulate the bits of each column in separate Strings.
		// If you want the actual String tree, then you have to keep the lines separate.
		try {
		List<String[]> lines = new ArrayList<String[]>();
		String line = null;
		while((line = treeReader.readLine()) != null && line.trim().length() != 0) {
			lines.add(line.split("\\s+"));
		}
		String[][] result = new String[lines.get(0).length][lines.size()];
		for (int i = 0; i < lines.size(); i++) {
			for (int j = 0; j < lines.get(i).length; j++) {
				result[j][i] = lines.get(i)[j];
			}
		}
		return result;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
