/*
 * Normalizes a parse tree for semantic role labeling. It converts labels to CoreLabel, names an
 * unlabeled root, records spans, optionally loads one line of named-entity labels, strips
 * functional tags, adds head words and tags, and optionally rewrites infinitivals. All helper
 * transformers and the NER state are static and shared by every instance. While an NER file is
 * set, each transformTree call reads the next line, so trees must be transformed once each and in
 * file order; getNERLabel answers from the map filled by the most recent call.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.propbank.TreebankFunctionalTagStripper;
import edu.stanford.nlp.trees.CoreLabelTransformer;
import edu.stanford.nlp.trees.HeadWordTagTransformer;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeTransformer;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

public class SRLTransformer implements TreeTransformer {

  public static final String SURFACE_NODE = "surfaceNode";


  /**
   * Shared, stateless helpers, applied in the order they appear in transformTree.
   */
  private static TreeTransformer CoreLabelTransformer = new CoreLabelTransformer();
  private static TreeTransformer treebankFunctionalTagStripper = new TreebankFunctionalTagStripper();
  private static TreeTransformer headWordTagTransformer = new HeadWordTagTransformer();
  private static TreeTransformer infinitivalTransformer = new InfinitivalTransformer();
  public static boolean useMoveTrees = false;

  public static boolean useInfinitivalTransformer = false;
  public static boolean useNERTransformer = true;
  
  /**
   * Replaced on every transformTree call while an NER file is open. It is null before the first
   * such call, so getNERLabel called earlier throws NullPointerException.
   */
  private static Map<Integer, String> termMap;
  
  private static BufferedReader nerReader = null;
  
  /**
   * Opened once when the class loads; if opening fails, the trace is printed and the field stays
   * null.
   */
  static PrintStream nullStream = null;
  
  static{
	  try{
		  nullStream  = new PrintStream(new FileOutputStream("/dev/null/"));
	  }catch(Exception e){
		  e.printStackTrace();
	  }
  }
  
  public static void setNERFile(String _file) throws IOException{
	 nerReader = new BufferedReader(new FileReader(_file));  
  }
  
  /**
   * Term numbers with no entry get "NONE".
   */
  public static String getNERLabel(int termNo){
	  String label = termMap.get(termNo);
	  if(label == null){
		  return "NONE";
	  }
	  return label;
  }
  
  @Override
  public Tree transformTree(Tree t) {
	
	t = CoreLabelTransformer.transformTree(t);
	
	// The cast depends on the label conversion above having produced CoreLabels. A root with no
	// value is named "S1".
	CoreLabel rootLabel = (CoreLabel) t.label();
	if(rootLabel.value() == null){
		rootLabel.setValue("S1");
	}
	
	t.setSpans();
	
	if(nerReader != null){
		try{
			// each line of the NER file holds "index:label" pairs for one tree
			String ln = nerReader.readLine();
			 termMap = new HashMap<Integer, String>();
			  // Example: "3:PER 4:PER" maps terms 3 and 4 to PER. At end of file ln is null, so
			  // split throws after termMap has already been replaced. The map is then left empty
			  // and every term gets "NONE". A piece without exactly one colon also throws, keeping
			  // only the pairs read before it.
			  String[] pieces = ln.split("\\s+");
			  for(int i = 0; i <  pieces.length; ++i){
				  String[] indexLabel = pieces[i].split(":");
				  if(indexLabel.length != 2){
					 throw new RuntimeException("Eror in NER File"); 
				  }else{
					  termMap.put(Integer.parseInt(indexLabel[0]), indexLabel[1]); 
				  }
			  }
		}catch(Exception e){
			System.err.println("Error Reading NER File");
			e.printStackTrace();
		}
	}
	
	t = treebankFunctionalTagStripper.transformTree(t);

	t = headWordTagTransformer.transformTree(t);

	// Off by default.
	if(useInfinitivalTransformer)
		t = infinitivalTransformer.transformTree(t);

	return t;
  }


public static void main(String[] args) throws IOException {
}

}
