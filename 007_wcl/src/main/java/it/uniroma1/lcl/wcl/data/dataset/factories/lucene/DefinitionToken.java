/*
 * One tagged token, holding word, POS tag and lemma, read by DefinitionIndexer as it filters,
 * merges and rewrites token sequences.
 */
package it.uniroma1.lcl.wcl.data.dataset.factories.lucene;

public class DefinitionToken {
	
	 protected String word;
	 protected String pos;
	 protected String lemma;
	 /**
	  * Starts true, and nothing in this class changes it.
	  */
	 protected boolean bGoodToken = true;
	
	 public DefinitionToken(String word,String pos,String lemma){
		 this.word = word;
		 this.pos = pos;
		 this.lemma = lemma;
	 }
	
	 /**
	  * The separator is a regular expression for String.split; a line yields a token only with
	  * exactly three fields and at most 300 characters, otherwise null.
	  */
	 public static DefinitionToken formPosLine(String posLine,String separator){
		 String[] triple = posLine.split(separator);
		 boolean bGoodToken = (triple.length == 3 && posLine.length() <= 300);
		 if(bGoodToken)
			 return new DefinitionToken(triple[0],triple[1],triple[2]);
		 else return null;
	 }
	 
	 public String getLemma(){
		 return lemma;
	 }
	 
	 public String getWord(){
		 return word;
	 }

	 public String getPos(){
		 return pos;
	 }
	 
	 public boolean isAGoodToken(){
		 return bGoodToken;
	 }
}
