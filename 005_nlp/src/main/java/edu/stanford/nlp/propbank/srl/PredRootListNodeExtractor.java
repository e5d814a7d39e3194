package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;

import java.util.Arrays;

/**
 * Extractor that computes all the features of the rest of the predicates arguments for the given
 * argument.  The returned list contains:
 * <pre>
 *   the extractor id;
 *   for each left argument: the other extractor's value, or for the given
 *     argument the current extractor's value followed by C;
 *   REL;                  (literal string REL)
 *   the same for each right argument.
 * </pre>
 */
class PredRootListNodeExtractor  extends PredRootAllArgsNodeExtractor {

	private static final long serialVersionUID = 1102104526593710726L;

NodeExtractor otherExtractor;
  NodeExtractor currentExtractor;

  static String C = "_C";
  static String REL = "REL";

  /**
   * Passes the current predicate and root on to whichever wrapped extractors need them. Other
   * extractors are left untouched.
   */
  @Override
  public void update(){
    if(otherExtractor instanceof PredRootNodeExtractor)
      ((PredRootNodeExtractor)otherExtractor).setParams(predNode,root);
    if(currentExtractor instanceof PredRootNodeExtractor)
      ((PredRootNodeExtractor)currentExtractor).setParams(predNode,root);
  }


  /**
   * Extractor that computes all the features of the rest of the predicates arguments for this
   * argument.
   * 
   */
  public PredRootListNodeExtractor(NodeExtractor c, NodeExtractor nc){
    this.otherExtractor = c;
    this.currentExtractor = nc;

    idS = "CONTEXT"+otherExtractor.key()+currentExtractor.key();
  }

  @Override
  public String[] prefixedValues(Tree t){
    // Slots: one for the id, one per argument, one for REL and one for the C marker after t. If t
    // is in neither array, the last slot stays null.
    String[] values= new String[leftArgs.length + rightArgs.length + 3];
    values[0] = idS.toString();
    int index = 1;
    boolean found = false;
    for(int i=0;i<leftArgs.length;i++){
      Tree node = leftArgs[i];
      // Identity comparison, so the argument must be the very Tree object t, not an equal copy.
      if(node == t){
	if(found)
	  System.err.println("found same argument twice");
	
	// Only the first occurrence of t is followed by C. A repeated occurrence gets
	// currentExtractor's value without C, which keeps the array size correct.
	values[index] = currentExtractor.value(node);
	if(!found){
	  index++;
	  values[index] = C;
	}
	found = true;
      }else{
	values[index] = otherExtractor.value(node);
      }
      index++;
    }
    values[index] = REL;
    index++;
    // For example, left [A, t] and right [B] give [id, other(A), current(t), _C, REL, other(B)].
    for(int i=0;i<rightArgs.length;i++){
      Tree node = rightArgs[i];
      if(node == t){
	if(found)
	  System.err.println("found same argument twice");
	
	values[index] = currentExtractor.value(node);
	if(!found){
	  index++;
	  values[index] = C;
	}
	found = true;
      }else{
	values[index] = otherExtractor.value(node);
      }
      index++;
    }

    return values;
  }

  @Override
  public String value(Tree t){
    String[] arr = prefixedValues(t);
    // The same entries as prefixedValues, rendered by Arrays.toString.
    return Arrays.toString(arr);
  }
}
