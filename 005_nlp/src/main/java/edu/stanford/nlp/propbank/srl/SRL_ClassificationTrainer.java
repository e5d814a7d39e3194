/*
 * Writes ranking-SVM training examples for argument labeling from a file of annotations, one
 * annotation per line. For each annotation it enumerates relabelings of the correct argument
 * labels among the possible labels. Each relabeling is ranked by how many labels it changes. The
 * argument nodes of the transformed tree are relabeled to match. Per-node features are renamed by
 * the new label, tree-kernel features are added, and one example per relabeling is printed under a
 * shared query id. Node labels are changed in place and restored after each example, so the
 * restore must stay after the print. featureIndex lives on the trainer, so in main the feature
 * numbering continues across input files.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.propbank.AnnotationUtils;
import edu.stanford.nlp.propbank.TreebankFunctionalTagStripper;
import edu.stanford.nlp.trees.CoreLabelTransformer;
import edu.stanford.nlp.trees.HeadWordTagTransformer;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.HashIndex;
import edu.stanford.nlp.util.Index;
import edu.stanford.nlp.util.Pair;
import edu.stanford.nlp.util.PermutationGenerator;
import edu.upenn.cis.propbank.Annotation;
import edu.upenn.cis.propbank.Argument;
import edu.upenn.cis.propbank.CorruptDataException;
import edu.upenn.cis.treebank.InvalidAddressException;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class SRL_ClassificationTrainer {
	
	private static final boolean CORE_ONLY = true;
	
	/**
	 * Example: "NP-ARG1-PRD" captures "ARG1" and "-PRD".
	 */
	public static Pattern argPattern = Pattern.compile(".*-(ARG\\d)(.*)");
	
	/**
	 * Scales the averaged node features; at 1.0 they are unchanged.
	 */
	private static final float ALPHA = 1.0f;
	
	/**
	 * Runs the same three-step chain as SRLTreeTransformer and maps each argument label to its
	 * node's flat features. If two nodes share a label, the later one replaces the earlier. A
	 * missing predicate node throws RuntimeException.
	 */
	protected static HashMap<String, HashMap<String, Float>> getInternalArgNodeFeatures(Tree originalTree, Annotation ann){
		Tree argNodeTree =  new CoreLabelTransformer().transformTree(originalTree);
		argNodeTree =  new TreebankFunctionalTagStripper().transformTree(argNodeTree);
		argNodeTree =  new HeadWordTagTransformer().transformTree(argNodeTree);
		
		Collection<Pair<String, Tree>> argNodes = AnnotationUtils.getArgNodes(argNodeTree, ann);
		Tree predNode;
		try{
			predNode = AnnotationUtils.getPredNode(argNodeTree, ann);
		}catch(Exception e){
			throw new RuntimeException("Couldn't Find Pred Node");
		}
		
		HashMap<String, HashMap<String, Float>> argNodeFeatureMap = new HashMap<String, HashMap<String, Float>>();
		
		ArgNodeFeatureExtractor featureExtractor = new ArgNodeFeatureExtractor(argNodeTree, predNode);
		for(Pair<String, Tree> p: argNodes){
			String label = p.first();
			Tree argNode = p.second();
			argNodeFeatureMap.put(label, featureExtractor.getFlatFeatures(argNode));
		}
		
		return argNodeFeatureMap;
		
	}
	
	/**
	 * Assigns feature numbers, shared by every example this trainer prints.
	 */
	protected final Index featureIndex = new HashIndex();
	
	public void printRankSVMTrainingExamples(String trainingFile, PrintStream out){
		BufferedReader in = null;
		// Incremented once per annotation that has a permutation map, so the first group has qid 1
		// and every example of one annotation shares its qid.
		int qid = 0;
		try{
			in = new BufferedReader(new FileReader(trainingFile));
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		
		TreeKernelBase kernel = new LeafPathsExtractor();
		
		while(true){
			try{
				String ln = in.readLine();
				if(ln == null) break;
				
				Annotation ann = AnnotationUtils.newAnnotation(ln);
				
				
				Tree originalTree = AnnotationUtils.getTree(ann);
				
				
				SemanticRoleLabelingTransformer transformer = new SemanticRoleLabelingTransformer(ann);
				Tree tree = transformer.transformTree(originalTree);
				
				Map<Map<String, String>, Integer> permRankMap = getPermutationRankMap(ann);
				if(permRankMap == null){
					System.err.println("I quit");
					continue;
				}else{
					++qid;
				}
				
				HashMap<String, HashMap<String, Float>> argNodeFeatureMap = getInternalArgNodeFeatures(originalTree ,ann);
				
				Collection<Pair<String, Tree>> argNodes = AnnotationUtils.getArgNodes(tree);
				
				// The number of distinct argument labels. Each node feature is divided by this, so
				// a value of 1.0 with two labels contributes 0.5.
				int numNodes = argNodeFeatureMap.keySet().size();

				for(Map<String, String> perm: permRankMap.keySet()){
					int rank = permRankMap.get(perm).intValue();
					
					HashMap<String, Number> featureValueMap = new HashMap<String, Number>();
					
					for(Pair<String, Tree> p: argNodes){
						String original = p.first();
						Tree node = p.second();
						Label l = node.label();
						String replacement = perm.get(original);
						
						// Features are looked up by the original label; a label missing from the
						// internal tree's map throws.
						HashMap<String, Float> argNodeFVs = argNodeFeatureMap.get(original);
						if(argNodeFVs == null){
							throw new RuntimeException("Problem,Houston");
						}
						
						for(String key: argNodeFVs.keySet()){
							// For example, replacement "ARG0" and key "k" give "ARG0-k", so the
							// same node feature differs between relabelings.
							String newKey = replacement + '-' + key;
							float valAverage = argNodeFVs.get(key).floatValue()/numNodes;
							
							Float value = new Float(ALPHA*valAverage);
							
							featureValueMap.put(newKey, value);
						}
						
						
						// relabel the node with the permuted argument label
						String lString = l.value();
						// Example: "NP-ARG1" with replacement "ARG0" becomes "NP-ARG0", and
						// "PP-ARGM-LOC" with "ARG2" becomes "PP-ARG2".
						l.setValue(lString.replaceFirst("-ARG(\\d|(M-[A-Z]+))", '-' + replacement));
					}	
					
					// Computed on the relabeled tree, so the kernel features reflect this
					// permutation.
					featureValueMap = kernel.getFeatures(tree, featureValueMap);
					
					out.println(new RankSVMTrainingExample(featureValueMap, featureIndex, qid, rank, rank-1, numNodes));
				
					
					// restore the original labels before the next permutation
					for(Pair<String, Tree> p: argNodes){
						String original = p.first();
						Tree node = p.second();
						Label l = node.label();
						if(l.value() == null) continue;
						// The same pattern puts the original label back, leaving the tree as it
						// was for the next permutation.
						l.setValue(l.value().replaceFirst("-ARG(\\d|(M-[A-Z]+))", '-' + original));
					}	
					
					
					}

				}catch(Exception e){
					// A failure on one line prints its trace, and reading continues with the next
					// line.
					e.printStackTrace();
				}	
			
			}
	}
	
	
	/**
	 * Example: with possible [ARG0, ARG1, ARG2] and correct {ARG0, ARG1}, indices [0,1,2] give
	 * rank 1, [0,2,1] maps ARG1 to ARG2 for rank 2, and [1,0,2] swaps ARG0 and ARG1 for rank 3.
	 * Only correct labels enter a map, so permutations that differ only on other labels give equal
	 * maps, and the first rank seen is kept. All n! orderings of the possible labels are
	 * generated.
	 */
	protected static Map<Map<String,String>, Integer> getPermutationRankMap(Annotation ann) throws IOException{
		Set<String> correctArgLabels = new HashSet<String>();
		List<Argument> argsList =  ann.getPAStruct().getArgs();

		for(Argument arg: argsList){
			String label = arg.arg_label.toString();
			correctArgLabels.add(label);
		}
		
		HashMap<Map<String,String>, Integer> permRankMap = new HashMap<Map<String,String>, Integer>();
		List<String> possibleArgs = AnnotationUtils.getPossibleArgs(ann);
		PermutationGenerator pg = new PermutationGenerator(possibleArgs.size());

		while(pg.hasNext()){
			int[] indices = pg.getNext();
			Map<String, String> perm = new HashMap<String, String>();
			// rank is one plus the number of correct labels this permutation changes
			int rank = 1;
			for(int i = 0; i < indices.length; ++i){
				if(correctArgLabels.contains(possibleArgs.get(i))){
					perm.put(possibleArgs.get(i), possibleArgs.get(indices[i]));
					if(!possibleArgs.get(i).equals(possibleArgs.get(indices[i]))){
						++rank;
					}
				}
			}
			
			if(!permRankMap.containsKey(perm)){
				permRankMap.put(perm, rank);
			}
			
		}
		
		return permRankMap;
	}
	
	
	/**
	 * Ids 0 to 9 give "ARG0" to "ARG9", 10 gives "ARGM", and any other id throws.
	 */
	private static String getArgLabelStringFromId(int id){
		if(id >= 0 && id <= 9)
			return "ARG"+Integer.toString(id);
		else if(id == 10)
			return "ARGM";
		else
			throw new RuntimeException("Invalid ArgLabel id: "+id);
	}
	
	
	/**
	 * Returns one plus the number of positions where the elements differ, so two differing
	 * positions give 3. Lists of different sizes throw.
	 */
	private static int getRank(List sequence, List correctSequence){
		if(sequence.size() != correctSequence.size())
			throw new RuntimeException("OhOh!");
		int mismatch = 0;
		for(int i = 0; i < sequence.size(); ++i){
			if(sequence.get(i) != correctSequence.get(i))
				++mismatch;
		}
		
		return mismatch+1;
		
	}
	
	
	public static void main(String[] args) throws IOException, InvalidAddressException, CorruptDataException {
			SRL_ClassificationTrainer trainer = new SRL_ClassificationTrainer();

			String outDir = args[0];
			for(int i = 1; i < args.length; ++i){
				// Example: "data/a.ann" gives prefix "data/a" and the output "outDir/data/a.svm".
				// A name with no dot makes substring throw.
				String prefix = args[i].substring(0, args[i].lastIndexOf('.'));
				PrintStream out =  new PrintStream(new FileOutputStream(outDir + '/' +  prefix + ".svm"));
				trainer.printRankSVMTrainingExamples(args[i], out);
			}
		
	}
		
}
