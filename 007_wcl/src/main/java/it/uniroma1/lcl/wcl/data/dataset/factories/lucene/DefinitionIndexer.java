/*
 * Turns a POS-tagged definition into Definition records in which one noun phrase is replaced by
 * TARGET. generateSentencesWithTarget drops parenthesised tokens, then for growing k collects noun
 * positions with up to k preceding adjectives, groups adjacent positions, merges each group into
 * one noun token and builds one sentence per phrase that passes isAGoodWord. The bad-substring set
 * and the entity map used by unescapeHTML are read from files named by Configuration when the
 * class loads.
 */
package it.uniroma1.lcl.wcl.data.dataset.factories.lucene;

import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.util.Strings;
import it.uniroma1.lcl.wcl.Configuration;
import it.uniroma1.lcl.wcl.data.sentence.Sentence;
import it.uniroma1.lcl.wcl.data.sentence.SentencePolarity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;

public class DefinitionIndexer {

  private static final Log log = LogFactory.getLog(DefinitionIndexer.class);
	protected IndexWriter writer = null;
	protected Document currentDoc = null;
	
	
	
	
  /**
   * Merges each [start, end] segment into one N token, joining words and lemmas with spaces, and
   * copies other tokens unchanged; segments must be ascending and disjoint. Example: a/D big/J
   * dog/N runs/V with [[1,2]] gives a, big dog/N, runs. An empty segment list returns the input
   * object itself.
   */
  public static DefinitionTokens compressMultipleToSingle(DefinitionTokens toBeCompounded,List<List<Integer>> indexOfMultiNom){

		DefinitionTokens result = new DefinitionTokens();
		int indexCursor = 0;
		List<Integer> seg=null;
		if(indexOfMultiNom.size() == 0)return toBeCompounded;
		else seg=  indexOfMultiNom.get(indexCursor);
		int i = 0;
		while(i <toBeCompounded.getTokens().size()){
			String term = "";
			String lemma = "";
			if(seg!=null && i == seg.get(0)){
				// merge the tokens of the segment into a single noun token
				for( int is= seg.get(0);is<=seg.get(1);is++){
					term = term + " "   + toBeCompounded.get(is).getWord();
					lemma = lemma + " "   + toBeCompounded.get(is).getLemma();
					i++;
				}
				
				result.add(new DefinitionToken(term.trim(),"N",lemma.trim()) );
				indexCursor++;
				if(indexCursor<indexOfMultiNom.size()){
					seg=  indexOfMultiNom.get(indexCursor);
				}else{
					seg = null;
				}
			}else{
				result.add(toBeCompounded.get(i));
				i++;
			}
			
		}
		
		return result;
	}
	
  
     /**
      * Drops every token from one with lemma ( through the next with lemma ), inclusive; a single
      * flag tracks this, so inside nested brackets the first ) resumes copying. Lemmas x ( y ) z
      * give x z.
      */
     public static DefinitionTokens cleanTokens(DefinitionTokens toBeCompounded){
    	 DefinitionTokens dts = new DefinitionTokens();
    	 boolean parentesys = false;
    	 for(DefinitionToken dt: toBeCompounded.getTokens()){
    		 if(dt.getLemma().equals("(")) parentesys =true;
    		 if(!parentesys)
    			 dts.add(dt);
    		 if(dt.getLemma().equals(")")) parentesys =false;
    	 }
    	 return dts;
     }
	
	
	
	
   /**
    * Example: a/D large/J red/J car/N is/V a/D vehicle/N gives addresses |3|6, |2|3|6 and |1|2|3|6
    * for k = 0, 1, 2, so car, red car and large red car become targets, with vehicle emitted again
    * at each k; at k = 3 the address repeats and the done check ends the loop. An address over 128
    * characters also stops it.
    */
   public static  List<Definition> generateSentencesWithTarget(DefinitionTokens toBeCompounded, Language lan){
	   int k = 0;
	   // Remove parenthesis decorated tokens
	   DefinitionTokens cleaned = cleanTokens(toBeCompounded);
	   List<Definition> result = new ArrayList<Definition>();
	   boolean noMoreCombinations = false;
	   List<String> done = new ArrayList<String>();
		   while(!noMoreCombinations){
			  List<Integer> nounIndex = getNounIndex( cleaned,k);
			  String address = indexOfTokenOfInterestToAddress(nounIndex);
			  if(address.length() > 128) break;
			  List<List<Integer>> indexOfMultiNoun = getMultipleTermsIndex(nounIndex);
			  DefinitionTokens tokens = compressMultipleToSingle(cleaned, indexOfMultiNoun);
			  // After compression each segment is one N token and no other token is a noun, so the
			  // t-th noun here is the t-th segment, which keeps nounIndex and indexOfMultiNoun
			  // aligned below.
			  nounIndex = getNounIndex( tokens,0);
			  log.info("K:"+k);
			  k++;
			  
			  if(!done.contains(address)){
				  log.info("address to be analyzed:"+address);
				  done.add(address);
			 
			      for(int t=0;t<indexOfMultiNoun.size();t++){
			    	  String term = tokens.get(nounIndex.get(t)).getWord();

				    if(isAGoodWord(term)){
					  
			      // The after lists hold the sentence with TARGET in place of the phrase,
			      // lowercased by the getters; the before lists hold the unchanged compressed
			      // tokens and become the Definition's own lists.
			      DefinitionTokensCompounds rTokens = getCorrespondingCompoundWithJ(nounIndex.get(t),tokens);
			      List<String> iWordTags =rTokens.getAfterCoumpondWordList();
			      List<String> iPosTags =rTokens.getAfterCoumpondPosList();
			
			      List<String> oWordTags =rTokens.getBeforeCoumpondWordList();
			      List<String> oPosTags= rTokens.getBeforeCoumpondPosList();
			      

			      List<String> oLemmaTags =rTokens.getBeforeCoumpondLemmaList();
			      
				 String sentenceString = Strings.join(iWordTags, " ");
				 List<String> tokenS = new  ArrayList<String>();
				 Iterator<String> i = iPosTags.iterator();
				for(String wordTag:iWordTags){
					String posTag = i.next();
					tokenS.add("?_"+ posTag + "_"+ wordTag);
				}
				Sentence s = new Sentence(term.toLowerCase(),sentenceString,
						tokenS.toArray(new String[0]), SentencePolarity.UNKNOWN,lan);
			    Definition d = new Definition(term, oWordTags, oPosTags, oLemmaTags,s);
			    result.add(d);
				}
				   
			     }
			  
			  }else{
				  log.info("address analyzed STOP");
				  noMoreCombinations = true;
			  }
			  nounIndex.clear();
			  
		   }
		   done.clear();
			
			return result;
	   }
   
    /**
     * Builds one Definition for a known term: each token whose lowercased word equals term, which
     * must itself be lowercase to match, becomes TARGET with POS N in the returned lists, while
     * its ?_POS_TARGET entry keeps the original POS. Words here are not lowercased.
     */
    public static  List<Definition> generateSentencesWithTarget2(DefinitionTokens toBeCompounded,
    		 String  term,Language lan){
    	DefinitionTokens cleaned = cleanTokens(toBeCompounded);
    	List<Definition> result = new ArrayList<Definition>();
		   
		 String sentenceString = "";
		 List<String> tokenS = new  ArrayList<String>();
		
		 List<String> oWordTags =new  ArrayList<String>();
	     List<String> oPosTags= new  ArrayList<String>();
	     List<String> oLemmaTags= new  ArrayList<String>();
	    
		for(DefinitionToken wordTag:cleaned.getTokens()){
				if(wordTag.word.toLowerCase().equals(term)){
					oWordTags.add("TARGET");
					oPosTags.add("N");
					oLemmaTags.add("TARGET");
					sentenceString+= "TARGET ";
					tokenS.add("?_"+ wordTag.pos + "_TARGET");
				}else{
					oWordTags.add(wordTag.word);
					oPosTags.add(wordTag.pos);
					oLemmaTags.add(wordTag.lemma);
					sentenceString+= wordTag.word + " "; 	
					tokenS.add("?_"+ wordTag.pos + "_"+ wordTag.word);
				}
			
			}
			sentenceString = sentenceString.trim();
			Sentence s = new Sentence(term.toLowerCase(),sentenceString,
					tokenS.toArray(new String[0]), SentencePolarity.UNKNOWN,lan);
			Definition d = new Definition(term, oWordTags,oPosTags, oLemmaTags,s);
			result.add(d);
		   return result;
	   }
   
   
	  
	  /**
	   * [2, 3, 6] becomes |2|3|6 and an empty list becomes an empty string; the string is the key
	   * for spotting repeated index sets.
	   */
	  public static String indexOfTokenOfInterestToAddress(List<Integer> nounIndex){
		  StringBuffer result = new StringBuffer();
		  for (Integer i:nounIndex){
			  result.append("|").append(i.toString());
		  }
		  return result.toString();

	   }
	
	/**
	 * Walks backwards and prepends, so both copies keep the original order; the first holds every
	 * token, the second has TARGET/N/TARGET at index. They fill the before and after slots
	 * respectively.
	 */
	public static DefinitionTokensCompounds getCorrespondingCompoundWithJ(Integer index,
			DefinitionTokens tokens){
		DefinitionTokens resulti = new DefinitionTokens();
		DefinitionTokens resulto = new DefinitionTokens();
		
		for(int t= tokens.getTokens().size()-1;t>=0 ;t--){
		   resulto.add(0,tokens.get(t));
			if(t>index){
				resulti.add(0,tokens.get(t));
			}
			else if(t==index){
				resulti.add(0, new DefinitionToken("TARGET","N","TARGET"));
			}else if(t<index){
				resulti.add(0,tokens.get(t));
			}
			
		}
		return new DefinitionTokensCompounds(resulto,resulti);
	}

	
	   /**
	    * Adds every noun position and, for nouns whose word is among the space-separated words of
	    * originalterm, the directly preceding run of term words of any POS. A preceding term word
	    * that is itself a noun is added twice, so the sorted list can hold repeats.
	    */
	   public static List<Integer> getNounIndex(String originalterm, DefinitionTokens tokens){

		    List<Integer> result = new ArrayList<Integer>();
		    List<String> lista = new ArrayList<String>(Arrays.asList(originalterm.split(" ")));
			for(int c=0;c<tokens.getTokens().size();c++){
				if(tokens.get(c).getPos().startsWith("N")){
					if (lista.contains(tokens.get(c).getWord())){
						int cursor = c-1;
						while (cursor>=0 && lista.contains(tokens.get(cursor).getWord())){
							result.add(cursor);
							cursor--;
						}
					}
					result.add(c);
				   }
			}
			Collections.sort(result);
		  return result;	
	  }
	
	   /**
	    * Collects each token whose POS starts with N plus, when k > 0, up to k directly preceding
	    * tokens whose POS starts with J, stopping at the first that does not; sorting gives the
	    * ascending order getMultipleTermsIndex needs.
	    */
	   public static List<Integer> getNounIndex(DefinitionTokens tokens,int k){

		    List<Integer> result = new ArrayList<Integer>();
		    
			for(int c=0;c<tokens.getTokens().size();c++){
				if(tokens.get(c).getPos().startsWith("N")){
					// include up to k preceding adjectives
					if(k!=0){
						boolean bIsAdjective = true;
						int cursor = c-1;
						while (bIsAdjective &&  Math.abs(c-cursor)<=k && cursor>=0 ){
							bIsAdjective = tokens.get(cursor).getPos().startsWith("J");
							if(bIsAdjective && !result.contains(cursor))
							result.add(cursor);
							
							cursor--;
							
						}
					}
					result.add(c);
				   }
			}
			Collections.sort(result);
		  return result;	
	  }
	
	
	  /**
	   * Splits an ascending list into maximal runs of consecutive values as [start, end] pairs:
	   * [2, 3, 6] gives [[2, 3], [6, 6]]. A repeated value differs by 0, not 1, so it starts a new
	   * run.
	   */
	  public static  List<List<Integer>> getMultipleTermsIndex(List<Integer> nounIndex){
		  List<List<Integer>> result = new ArrayList<List<Integer>>();
		  int start = 0;
		  int end = 0;
		  int i=0;
		  while(i < nounIndex.size()){
			  start = nounIndex.get(i);
			  end = start;
			  boolean bFound = false;
			  while(!bFound){
				  i++;
				  if(i<nounIndex.size()){
			      if(nounIndex.get(i) - end==1 ){ end = nounIndex.get(i);}
			      else{ bFound = true;}
				 }else{bFound = true;}
		       }
			  List<Integer> seg = new ArrayList<Integer>(); 
			  seg.add(start);
			  seg.add(end);
			  result.add(seg);
		  }
	    return result;
	  }
	  
	 // get a string and return a decoded string
	  public static final String unescapeHTML(String source){
	       	int skip=0;
			// find the next entity reference
			boolean continueLoop;
			do{
				continueLoop = false;
				// find the next ampersand and the following semicolon
				int i=source.indexOf("&",skip);
				if(i>-1){
					int j=source.indexOf(";",i);
					if(j>i){
						String entityToLookFor=source.substring(i,j+1); 
						String value = htmlEntities.get(entityToLookFor);
						if(value != null){
								source=new StringBuilder(String.valueOf(source.substring(0,i)))
							    .append(value)
							    .append(source.substring(j+1)).toString();
								continueLoop = true;
						}else{
							skip = i+1;
							continueLoop = true;
						}
						 
					}
				}			
			} while(continueLoop);
			return source;
		}
  // html entities, html char codes etc to actual Unicode
	  private static HashMap<String, String> htmlEntities = new HashMap<String, String>();
	  private static HashSet<String> badChars;
	    	//read the file
	    static{
	    	  String mapfile = Configuration.getInstance().getHtmlUtf8EncodeFile();
	    	   try {
	    		    BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(mapfile),"UTF8"));
	    			while ( in.ready() ){
	    				String line = in.readLine();
	   			    String[] splittedLine = line.split("\t");
	    			if(splittedLine.length==2)   
	    			htmlEntities.put(splittedLine[0],splittedLine[1]);  
	    			else htmlEntities.put(splittedLine[0],"");
	    			}
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    	 }

	    static{
	    	  // Each line of the file becomes one forbidden substring for containsBadChar.
	    	  badChars = new HashSet<String>();
	    	  String mapfile = Configuration.getInstance().getBadCharsFile();
	    	  
	    	   try {
	    		    BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(mapfile),"UTF8"));
	    			while ( in.ready() ){
	    				String line = in.readLine();

	    			badChars.add(line);
	    			}
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
	      }	  
	    
	    
	    /**
	     * A word containing 4wd is accepted before any other check; otherwise it is rejected if
	     * shorter than two characters, containing a bad substring, or starting or ending with an
	     * apostrophe or hyphen, so -ing and a fail.
	     */
	    public static boolean isAGoodWord(String word){
	    	if(word.contains("4wd"))
	    		return true;
	    	if(word.length()<2 || containsBadChar(word) 
	    			|| word.startsWith("'") || word.endsWith("'")
	    			|| word.startsWith("-") || word.endsWith("-")
	    			)return false;
	    	return true;
	    }
	
	 public static boolean containsBadChar(String hyper){
	    	
	    	Iterator iterator = badChars.iterator();
	    	  while( iterator.hasNext() ) {
	    	    String s = (String)iterator.next();
	    	    	if ( hyper.contains(s) ) {
	    	    	    return true;
	    	   	    }
	    	    
	    	  }
              return false;
	    }
}
