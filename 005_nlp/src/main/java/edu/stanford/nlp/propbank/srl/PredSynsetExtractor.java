/*
 * Gives every node of a predicate the same value: the first WordNet verb sense of the predicate's
 * stem, as a string, looked up once in update via the inherited dict. The stem is the shared
 * currentStem when one is set; otherwise it comes from stemming the predicate word as a verb.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.WordTag;
import edu.stanford.nlp.process.Morphology;
import edu.stanford.nlp.trees.Tree;

import net.didion.jwnl.data.IndexWord;
import net.didion.jwnl.data.POS;

class PredSynsetExtractor extends WordNetExtractor{


	private static final long serialVersionUID = 3761559965154333309L;

public PredSynsetExtractor(){
  this.idS = "PredSynSet";
}

String val = "null";

@Override
public void update(){
  try{
	  
	String verb = null;
	if (currentStem!=null) {
		verb = currentStem;
	} else {
	    WordTag wT = Morphology.stemStatic(((CoreLabel)predNode.label()).word(),"V");
	    verb = wT.word();
	}
    IndexWord iw =  dict.getIndexWord(POS.VERB,verb);
    // A lookup that throws leaves val as "null".
    val = iw.getSenses()[0].toString();

    

  }catch(Exception e){
    // lookup failed: fall back to the string "null"
    val = "null";
    }
    
}

@Override
public String value(Tree t){
  return val;
}



}
