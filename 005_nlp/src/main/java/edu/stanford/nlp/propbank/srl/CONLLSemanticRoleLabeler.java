/*
 * Runs semantic role labelling over parsed sentences and writes CoNLL-style columns. main builds
 * one weighted set of candidate trees per sentence: from a single treebank, from several sampled
 * treebanks zipped together, or from a k-best list with log probabilities. It reads the predicate
 * positions for each sentence and has the joint identifier-and-labeler score the top assignments
 * of every tree for every predicate. Identical output columns pool their log scores, and the best
 * column is kept. The tree iterator and the target lists advance together, one sentence at a time.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.Datum;
import edu.stanford.nlp.math.ArrayMath;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.trees.MemoryTreebank;
import edu.stanford.nlp.trees.PennTreeReaderFactory;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeReader;
import edu.stanford.nlp.trees.TreeReaderFactory;
import edu.stanford.nlp.util.AbstractIterator;
import edu.stanford.nlp.util.IntPair;
import edu.stanford.nlp.util.Pair;
import edu.stanford.nlp.util.Triple;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CONLLSemanticRoleLabeler {

	private static boolean useTopN = false;
	private static boolean flat = true;
	private static boolean singleJoint = false;

	//list of list of position-predicate pairs, one list per sentence
	private static List<List<Pair<Integer,String>>> listOfTargetLists = 
			new ArrayList<List<Pair<Integer,String>>>();

	/**
	 * One integer per line of the file given to readNumTermsFile, which replaces this list rather
	 * than appending to it.
	 */
	private static List<Integer> numTermsList = new ArrayList<Integer>();

	//list of maps from spans to argument labels
	private static List<Map<IntPair, String>> spanMapList = 
		new ArrayList<Map<IntPair,String>>();

	/**
	 * Default model locations for the flat identifier, the flat classifier and the joint model
	 * directory. The -flatIdModel, -flatClsModel and -singleJointPath flags replace them before
	 * the labeler is built.
	 */
	private static String flatIdModel = "c:/save/argmplus/id/flat/xpbase/dev.5k.ann";
	private static String flatClsModel = "c:/save/argmplus/cls/flat/xpbase/dev.5k.ann";
	private static String singleJointPath = "/scr/srluser/propbank/thesisruns/add_features/auto/jic/num10/jicdata/";
	
	private static String jointClsModel = "/u/srluser/scr/conll05/experiments/xpbase/Ifeb04/cls/argmplus/";
	private static String jointIdModel = "/u/srluser/scr/conll05/experiments/xpbase/Ifeb04/id/argm/";

    private static int topNFlat = 4;
    private static int topNId = 4;
    private static int topNCls = 4;
    /**
     * main passes topFlat and flatPriorAlpha to SRLText.getSingleJointIdentifierAndLabeler along
     * with the model paths.
     */
    private static int topFlat = 15;
    private static double idWeight = 1.0;
    private static double topNAlpha = 1.0;
    private static double flatPriorAlpha = 1.0;
    private static int topNCap = 5;

	private static String exampleString(
			Pair<Triple<Double,Double,Double>,Integer> datum) {
		String s =
			((Triple<Double,Double,Double>) datum.first()).first() +
			"\t" + ((Triple<Double,Double,Double>) datum.first()).second() + "\t" + 
			((Triple<Double,Double,Double>) datum.first()).third() + "\t" + datum.second();
		return s;
	}

	public static void readNumTermsFile(String numTermsFile) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(numTermsFile));
		numTermsList = new ArrayList<Integer>();
		String line;
		while ((line = br.readLine()) != null) {
			int numTerms = Integer.parseInt(line.trim());
			numTermsList.add(numTerms);
		}
		br.close();
	}

	/**
	 * Each line is one sentence of whitespace-separated start-end:LABEL tokens. For example,
	 * 3-5:R-ARG0 becomes span (3,5) mapped to ARG0, because every R- and C- substring is removed.
	 * A token without exactly one colon, or without two hyphen-separated numbers, throws; a blank
	 * line yields one empty token and so throws too. Maps are appended without clearing
	 * spanMapList, so repeated calls add more sentences.
	 */
	public static void readSpanFile(String spanFile) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(spanFile));
		String line;
		while ( (line = br.readLine()) != null) {
			String[] args = line.split("\\s+");
			Map<IntPair,String> spanMap = new HashMap<IntPair,String>();
			for (int i = 0; i < args.length; i++) {
				String[] pieces = args[i].split(":");
				if (pieces.length != 2) {
					throw new RuntimeException("Error!");
				}
				String arg = pieces[1];
				arg = arg.replaceAll("R-", "");
				arg = arg.replaceAll("C-", "");
				String[] spanArray = pieces[0].split("-");
				if (spanArray.length != 2) {
					throw new RuntimeException("Error!");
				}
				IntPair span = new IntPair(Integer.parseInt(spanArray[0]), 
						Integer.parseInt(spanArray[1]));
				spanMap.put(span, arg);
			}
			spanMapList.add(spanMap);
		}
		br.close();
	}

	/**
	 * Re-keys a tree-to-label map by each tree's span. Every tree must already carry a span or
	 * this throws, and when two trees share a span, the one visited last wins.
	 */
	public static Map<IntPair,String> getArgSpanMap(Map<Tree, String> m) {
		Map<IntPair, String> spanMap = new HashMap<IntPair, String>();
		for (Tree t : m.keySet()) {
			IntPair span = t.getSpan();
			if (span == null) {
				throw new RuntimeException("Horrible Error");
			}
			spanMap.put(span, m.get(t));
		}
		return spanMap;
	}

	/**
	 * Each line holds alternating position and predicate tokens, so 3 run.01 7 give.01 gives
	 * [(3,run.01),(7,give.01)]. A line with fewer than two tokens, blank ones included, still adds
	 * an empty list, which keeps list indexes aligned with sentence numbers. Tokens must come in
	 * pairs.
	 */
	public static void readListOfTargetListsFile(String predIndicesFile) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(predIndicesFile));
		listOfTargetLists = new ArrayList<List<Pair<Integer,String>>>();
		String line;
		while ( (line = br.readLine()) != null) {
			String s[] = line.split("\\s+");
			List<Pair<Integer,String>> targetList = new ArrayList<Pair<Integer,String>>();
			if (s.length >= 2) {
				for (int i = 0; i < s.length; i += 2) {
					Integer pos = Integer.parseInt(s[i]);
					String pred = s[i+1];
					targetList.add(new Pair<Integer,String>(pos,pred));
				}
			}
			listOfTargetLists.add(targetList);
		}
		br.close();
	}

	private static StringBuffer getEmptyColumns(int numTerms, List<Pair<Integer,String>> targetList) {
		StringBuffer buffer = new StringBuffer();
		
		int targetIndex = 0;
		int numProps = targetList.size();

		for (int i = 0; i < numTerms; i++) {
			Integer targetPosition = targetList.get(targetIndex).first();
			if (i == targetPosition) {
				String pred = targetList.get(targetIndex).second();
				buffer.append(pred);
			} else {
				buffer.append("-");
			}
			for (int j = 0; j < numProps; j++) {
			    buffer.append("\t*");
			}
			buffer.append("\n");
		}
		return buffer;
	}


	private static double getFlatAssignmentScore(IdentifierAndLabeler flatIAndL, 
			Tree root, Tree predNode, HashMap<Tree, String> assignment) {
		FlatModel flatIdModel = ((FlatIdentifier) flatIAndL.idModel).idModel;
		FlatModel flatClsModel = ((FlatSemanticLabeler) flatIAndL.clsModel).clsModel;
		flatIdModel.setParams(root, predNode);
		flatClsModel.setParams(root, predNode);
		
		double flatLogSum = 0;
		for (Tree t : assignment.keySet()) {
			String clsLabel = assignment.get(t);
			Datum idDatum = flatIdModel.getDatum(t);
			Datum clsDatum = flatClsModel.getDatum(t);
			
			Counter idCounter = flatIdModel.scoresOf(idDatum);
			Counter clsCounter = flatClsModel.scoresOf(clsDatum);

			Counter normIdCounter = 
				ArgumentNodePriorTransformer.logProbabilityOf(idDatum, idCounter);
			Counter normClsCounter = 
				ArgumentNodePriorTransformer.logProbabilityOf(clsDatum, clsCounter);

			flatLogSum += normIdCounter.getCount("ARG");
			flatLogSum += normClsCounter.getCount(clsLabel);
		}
		return flatLogSum;
	}

	/**
	 * Loads the whole file into memory and wraps each tree as a one-entry counter with count 1,
	 * one counter per sentence.
	 */
	private static Iterator<ClassicCounter<Tree>> getTreebankIterator(String path) {
		MemoryTreebank tb = new MemoryTreebank();
		tb.processFile(new File(path));
		List<ClassicCounter<Tree>> l = new ArrayList<ClassicCounter<Tree>>();
		for (Tree t : tb) {
			ClassicCounter<Tree> c = new ClassicCounter<Tree>();
			c.incrementCount(t);
			l.add(c);
		}
		return l.iterator();
	}
	
	/**
	 * Opens files path+start through path+end inclusive, so start 1 and end 3 read prefix1 to
	 * prefix3, and zips them. The n-th counter holds the n-th tree of every file, so a parse
	 * shared by two of three samples gets count 2. Iteration stops as soon as any file runs out,
	 * and the partly filled counter is dropped.
	 */
	private static Iterator<ClassicCounter<Tree>> getSampledTreebankIterator(String path, 
			int start, int end) {
		List<Iterator<Tree>> tbs = new ArrayList<Iterator<Tree>>();
		for (int i = start; i <= end; i++) {
			MemoryTreebank tb = new MemoryTreebank();
			tb.processFile(new File(path + i));
			tbs.add(tb.iterator());
		}
		List<ClassicCounter<Tree>> l = new ArrayList<ClassicCounter<Tree>>();
		
		while (true) {
			ClassicCounter<Tree> c = new ClassicCounter<Tree>();
			for (Iterator<Tree> it : tbs) {
				if (!it.hasNext()) {
					return l.iterator();
				}
				Tree t = it.next();
				c.incrementCount(t);
			}
			l.add(c);
		}


	}
	
	/**
	 * Reads blocks made of a tree-count line followed, for each tree, by a log-probability line
	 * and then the tree's bracketed lines ended by a blank line. Each block becomes one counter
	 * whose values are those log probabilities rather than counts.
	 */
	public static Iterator<ClassicCounter<Tree>> getKBestTreebankIterator(String path) {
		final TreeReaderFactory trf = new PennTreeReaderFactory();
	      BufferedReader in;
	      try {
	        in = new BufferedReader(new FileReader(path));
	      } catch (Exception e) {
	        throw new RuntimeException(e);
	      }

			Iterator<ClassicCounter<Tree>> iter = new AbstractIterator<ClassicCounter<Tree>>() {		

	        // Lookahead holding the next block's count line; it is null once the file is
	        // exhausted, which is what hasNext reports.
	        private String line;

	        {
	          // Read at construction so that hasNext is correct before the first call to next.
	          try {
	            line = in.readLine();
	          } catch (Exception e) {
	            throw new RuntimeException(e);
	          }
	        }

	        @Override
	        public boolean hasNext() {
	          return line != null;
	        }

	        @Override
	        public ClassicCounter<Tree> next() {
	          try {
	            if (line == null) {
	              return null;
	            }
	            int numTrees = Integer.parseInt(line);
	            ClassicCounter<Tree> c = new ClassicCounter<Tree>();
	            for (int i = 0; i < numTrees; i++) {
	              line = in.readLine();
	              double logProb = Double.parseDouble(line);
	              StringBuffer sb = new StringBuffer();
	              // A tree may span several lines, which are joined with spaces until a blank line
	              // or end of file.
	              line = in.readLine().trim();	              
	              while (line != null && line.length() > 0) {
	                sb.append(line).append(" ");
	                line = in.readLine();
	                if (line != null) {
	                  line = line.trim();
	                }
	              }
	              sb.append("\n");
	              Reader sr = new StringReader(sb.toString());
	              TreeReader tr = trf.newTreeReader(sr);
	              Tree t = tr.readTree();
	              c.incrementCount(t, logProb);
	            }
	            // The blank line after the block's last tree is already consumed, so this reads
	            // the following block's count line.
	            line = in.readLine();
	            return c;
	          } catch (Exception e) {
	            throw new RuntimeException(e);
	          }
	        }
	      };
	      return iter;
	}

	public static void main(String[] args) throws IOException {
		String outFile = null;
		String treebank = null;
		String topKTreebank = null;
		String samplePrefix = null;
		boolean sample = false;
		boolean kBestTrees = false;
		int sampleStart = -1;
		int sampleEnd = -1;
		String predIndices = null;
		int topN = 15;
		boolean normalize = false;

		// Value flags consume the next argument through ++i. Any unrecognized flag prints a
		// message and exits with status 0.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-samplePrefix")) {
				samplePrefix = args[++i];
			} else if (args[i].equals("-normalize")) {
				normalize = true;
			} else if (args[i].equals("-flatClsModel")) {
				flatClsModel = args[++i];
			} else if (args[i].equals("-flatIdModel")) {
				flatIdModel = args[++i];
			} else if (args[i].equals("-singleJointPath")) {
				singleJointPath = args[++i];
			} else if (args[i].equals("-outFile")) {
				outFile = args[++i];
			} else if (args[i].equals("-predIndices")) {
				predIndices = args[++i];
			} else if (args[i].equals("-topN")) {
				topN = Integer.parseInt(args[++i]);
			} else if (args[i].equals("-sample")) {
				sample = true;
				sampleStart = Integer.parseInt(args[++i]);
				sampleEnd = Integer.parseInt(args[++i]);
			} else if (args[i].equals("-treebank")) {
				treebank = args[++i];
			} else if (args[i].equals("-topKTreebank")) {
				kBestTrees = true;
				topKTreebank = args[++i];
			} else {
				System.err.println("Unrecognized flag: " + args[i]);
				System.exit(0);
			}
		}

		Iterator<ClassicCounter<Tree>> treeIter;
		// -sample takes precedence over -topKTreebank, with -treebank as the fallback. The chosen
		// source decides how treeScore is combined below.
		if (sample) {
			treeIter = getSampledTreebankIterator(samplePrefix, sampleStart, sampleEnd);
		} else if (kBestTrees) {
			treeIter = getKBestTreebankIterator(topKTreebank);
		} else {
			treeIter = getTreebankIterator(treebank);
		}
		AnnotationUtils.CORE_ONLY = false;
		AnnotationUtils.ARGM_PLUS = true;
		IdentifierAndLabeler iAndL = 
			SRLText.getSingleJointIdentifierAndLabeler(singleJointPath, 
					flatIdModel, flatClsModel,topFlat,flatPriorAlpha);
		
		PrintStream outStream = new PrintStream(new FileOutputStream(outFile));
		SRLTransformer srlTransformer = new SRLTransformer();

		readListOfTargetListsFile(predIndices);
		// One target list is consumed per sentence in step with treeIter, so the file needs a line
		// for every sentence or targetListIt.next() throws.
		Iterator<List<Pair<Integer,String>>> targetListIt = listOfTargetLists.iterator();
		CONLLPrinter printer = new CONLLPrinter();
		int num = 0;

		int numOutSamples = 0;
		int numPreds = 0;

		while (treeIter.hasNext()) {
			System.out.println("Sentence: " + (++num));
			ClassicCounter<Tree> counter = treeIter.next();
			// Sentence length comes from the first candidate tree's yield, and the columns assume
			// every candidate has that many leaves.
			int numTerms = counter.keySet().iterator().next().yield().size();
			List<Pair<Integer,String>> targetList = targetListIt.next();
			int numProps = targetList.size();
			System.err.println(counter.keySet().iterator().next().yield());
			
			// Column 0 shows each predicate at its position and - everywhere else. toPrint then
			// gains one column per predicate, in target-list order.
			List<String> firstColumn = new ArrayList<String>();
			for (int i = 0; i < numTerms; i++) { firstColumn.add("-"); }
			List<List<String>> toPrint = new ArrayList<List<String>>();
			toPrint.add(firstColumn);

			for (Pair<Integer,String> p : targetList) {
				numPreds++;
				Integer pos = p.first();
				String pred = p.second();
				firstColumn.set(pos, pred.trim());
				
				ClassicCounter<List<String>> srlScores = new ClassicCounter<List<String>>();

		      // The predicate stem goes into PredRootNodeExtractor's static state before any tree
		      // is scored for this predicate.
		      PredRootNodeExtractor.setStem(pred);
				
				
		    	  for (Tree tree : counter.keySet()) {
		    		
		    		  double treeScore = counter.getCount(tree);
		    		  tree = tree.transform(srlTransformer);

		    		  // The predicate node is the parent of leaf pos in the transformed tree,
		    		  // which is the same tree passed to topAssignments.
		    		  Tree predNode = tree.getLeaves().get(pos).parent(tree);
		    		  Collection<SortedSequenceAssignment> assignments = 
		    			  iAndL.topAssignments(tree, predNode, topN, null);

		    		  // total log mass of the assignments, used to normalize their scores
		    		  double totalMass = 0;
		    		  // With -normalize, scores become log probabilities over just these top-N
		    		  // assignments. For scores log 0.3 and log 0.1 the total is log 0.4, which
		    		  // gives log 0.75 and log 0.25.
		    		  if (normalize) {
		    			  double[] scores = new double[assignments.size()];
		    			  int i = 0;
		    			  for (SortedSequenceAssignment ssa : assignments) {
		    				  scores[i++] = ssa.score();
		    			  }
		    			  totalMass = ArrayMath.logSum(scores);
		    		  }
		    		  
		    		  for (SortedSequenceAssignment ssa : assignments) {
		    			  TreeTargetRoles ttr = 
		    				  new TreeTargetRoles(ssa.root, ssa.predNode, ssa.mapLabels());
		    				  
		    				  // This is the predicate's output column, one string per token. It
		    				  // serves as the counter key, so the same labelling from different
		    				  // trees or assignments pools its score through logIncrementCount.
		    				  List<String> ttrAnswer = 
		    					  Arrays.asList(printer.printTree(ttr.tree(), predNode, ttr.argMap()).toString().trim().split("\n+"));
		    				  double ssaScore = ssa.score();
		    				  if (normalize) ssaScore -= totalMass;
		    				  // Sampled trees carry a count, so its log is added; a parse found in
		    				  // 2 samples adds log 2. K-best weights are already log
		    				  // probabilities, and a single treebank uses the assignment score
		    				  // alone.
		    				  if (sample) {
		    					  srlScores.logIncrementCount(ttrAnswer, Math.log(treeScore) + ssaScore);
		    				  } else if (kBestTrees) {
		    					  srlScores.logIncrementCount(ttrAnswer, treeScore + ssaScore);
		    				  } else {
		    					  srlScores.logIncrementCount(ttrAnswer, ssaScore);
		    				  }
		    				  
		    		  }
		    	  } 

		    	  // numOutSamples totals the distinct columns over all predicates so far, and avg
		    	  // divides that total by the predicates seen.
		    	  numOutSamples += srlScores.keySet().size();
		    	  System.out.println("size: " + srlScores.keySet().size());
		    	  System.out.println("avg: " + (double) numOutSamples / numPreds);
		    	  
		    	  // The column with the highest pooled log score becomes this predicate's output.
		    	  toPrint.add(Counters.argmax(srlScores));

			} 
			StringBuffer result = new StringBuffer();
			// Transposes columns into rows: token i prints entry i of every column, tab-separated,
			// so with two predicates each row has three fields.
			for (int i = 0; i < numTerms; i++) {
				for (int j = 0; j < toPrint.size(); j++) {
					result.append(toPrint.get(j).get(i));
					if (j == toPrint.size()-1) {
						result.append("\n");
					} else {
						result.append("\t");
					}
				}
			}
			
			// println adds a newline after the last row's own, which leaves a blank line between
			// sentences.
			outStream.println(result);
		} //while (treeIter.hasNext())
		outStream.close();
	}
}
