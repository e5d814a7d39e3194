/*
 * Wraps a JWNL WordNet dictionary behind a lazily built singleton and measures how many parts of
 * speech and senses a word has. The first getInstance call, with or without a local path,
 * initializes JWNL from a Configuration stream and stores the shared Dictionary in the static d.
 * Later calls reuse that Dictionary whatever path they pass. Each lookup method calls getInstance
 * first, so d is set before it is read. Penn Treebank-style tagger tags are mapped to WordNet POS
 * values when one part of speech is wanted.
 */
package net.sf.telvarex.lapd.utils;

import java.util.Iterator;
import java.util.Vector;

import net.didion.jwnl.JWNL;
import net.didion.jwnl.JWNLException;
import net.didion.jwnl.data.IndexWordSet;
import net.didion.jwnl.data.POS;
import net.didion.jwnl.dictionary.Dictionary;

public class WordnetDictionary
{
	private static WordnetDictionary wd = null;
	private static Dictionary d = null;

	/**
	 * Builds the default singleton only if d is still unset; after getInstance(localPath) has run,
	 * d is already filled and no second initialization happens.
	 */
	public static Dictionary getD() {
		
		if(d==null){
			WordnetDictionary.getInstance();
		}
		
		return d;
	}

	private WordnetDictionary() {
		try {
			JWNL.initialize(Configuration.getInputStream());
		} catch (JWNLException e) {
			throw new RuntimeException("Cannot initialize WordNet: " + e, e);
		}
		d = Dictionary.getInstance();
	}
	
	private WordnetDictionary(String localPath){
		try {
			JWNL.initialize(Configuration.getInputStream(localPath));
		} catch (JWNLException e) {
			throw new RuntimeException("Cannot initialize WordNet: " + e, e);
		}
		d = Dictionary.getInstance();
	}
	
	public static WordnetDictionary getInstance(){
		if(wd==null){
			wd = new WordnetDictionary();
		}
		
		return wd;
	}
	
	/**
	 * Only the call that creates the instance uses localPath; once an instance exists, the path is
	 * ignored.
	 */
	public static WordnetDictionary getInstance(String localPath){
		if(wd==null){
			wd = new WordnetDictionary(localPath);
		}
		
		return wd;
	}
	
	public static void lookupListOfSentencesInWordnet(Vector<String> listOfWords){
		
		Iterator<String> itMethodNames = listOfWords.iterator();
		
		String sentence = "";
		String [] words = null;
		while(itMethodNames.hasNext()){
			sentence = itMethodNames.next();
			// Splits on spaces and on . ? ! : , -; adjacent separators give empty strings, which
			// isPunctuation then skips. For example, "Open it, now." yields "Open", "it", "",
			// "now", because split drops trailing empties.
			words = sentence.split(" |\\.|\\?|!|:|,|\\-");
			for(int i=0;i<words.length;i++){
				
				if(!isPunctuation(words[i])){
					
					WordnetDictionary.lookupWordInWordnet(words[i]);

				}
			}
		}
							
	}
	
	/**
	 * The empty string also counts as punctuation, so empty pieces from the split above are never
	 * looked up.
	 */
	public static boolean isPunctuation(String s){
		if(s.equalsIgnoreCase(".") || s.equalsIgnoreCase("?") || s.equalsIgnoreCase("!") || s.equalsIgnoreCase(":") 
				|| s.equalsIgnoreCase(",") || s.equalsIgnoreCase("-") || s.equalsIgnoreCase(" ") || s.equalsIgnoreCase("")){
			return true;
		}
		else{
			return false;
		}
	}
	
	
	//Method returns true if a given word exists in the WordNet dictionary for a given part of speech
	public static boolean existsWordInWordnetForPos(String word, POS pos) throws JWNLException{
		//lookup the word in the dictionary
		IndexWordSet iw = null;
		
		WordnetDictionary.getInstance();
		// The returned set holds one IndexWord per part of speech under which the word is indexed;
		// getIndexWord gives null for the others.
		iw = WordnetDictionary.getD().lookupAllIndexWords(word);
		

		
		if(iw.getIndexWord(pos)!=null){
			return true;
		}
		else{
			return false;
		}
	}

	
	/**
	 * Counts how many of the four WordNet parts of speech index the word, giving a value from 0 to
	 * 4; a word found as noun and verb returns 2.
	 */
	public static int lookupWordInWordnet(String word)
	{
		WordnetDictionary.getInstance();
			
		int maxSystacticAmbiguity =0;

		IndexWordSet iw = null;
		try {
			iw = d.lookupAllIndexWords(word);
		} catch (JWNLException e) {
			
			e.printStackTrace();
		}


		if(iw.getIndexWord(POS.NOUN)!=null){
			maxSystacticAmbiguity++;
		}

		if(iw.getIndexWord(POS.VERB)!=null){
			maxSystacticAmbiguity++;
		}

		if(iw.getIndexWord(POS.ADJECTIVE)!=null){
			maxSystacticAmbiguity++;
		}

		if(iw.getIndexWord(POS.ADVERB)!=null){
			maxSystacticAmbiguity++;
		}

		return maxSystacticAmbiguity;
						
	}
	
	/**
	 * Returns a comma-separated string: POS label, syntactic, semantic, max syntactic, max
	 * semantic. The max values cover all four parts of speech, summing their sense counts. The
	 * first two cover only the POS mapped from taggedPos: 1 and its sense count if the word is
	 * indexed there, else 0 and 0. For an unmapped tag, the label is empty and both values copy
	 * the maxima. Example: a noun with 3 senses and a verb with 2, tagged "VBZ", gives the verb
	 * label then 1,2,2,5.
	 */
	public static String lookupWordInWordnet(String word, String taggedPos)
	{
		WordnetDictionary.getInstance();
		
		POS pos = WordnetDictionary.getWordNetPosForTaggerPos(taggedPos);
		
		String posLabel="";
		int systacticAmbiguity = 0;
		int maxSystacticAmbiguity =0;
		int semanticAmbiguity =0;
		int maxSemanticAmbiguity =0;
		//lookup the word in the dictionary
		IndexWordSet iw = null;
		try {
			iw = d.lookupAllIndexWords(word);
		} catch (JWNLException e) {
			
			e.printStackTrace();
		}

		if(iw.getIndexWord(POS.NOUN)!=null){
			maxSystacticAmbiguity++;
			maxSemanticAmbiguity+=iw.getIndexWord(POS.NOUN).getSenseCount();
		}

		if(iw.getIndexWord(POS.VERB)!=null){
			maxSystacticAmbiguity++;
			maxSemanticAmbiguity+=iw.getIndexWord(POS.VERB).getSenseCount();
		}

		if(iw.getIndexWord(POS.ADJECTIVE)!=null){
			maxSystacticAmbiguity++;
			maxSemanticAmbiguity+=iw.getIndexWord(POS.ADJECTIVE).getSenseCount();
		}

		if(iw.getIndexWord(POS.ADVERB)!=null){
			maxSystacticAmbiguity++;
			maxSemanticAmbiguity+=iw.getIndexWord(POS.ADVERB).getSenseCount();
		}
		
		if(pos!=null){
			
			
			posLabel = pos.getLabel();
			
			if(iw.getIndexWord(pos)!=null){
				systacticAmbiguity++;
				semanticAmbiguity = iw.getIndexWord(pos).getSenseCount();
			}
			
		}
		else{
			systacticAmbiguity = maxSystacticAmbiguity;
			semanticAmbiguity = maxSemanticAmbiguity;
		}
		
			return posLabel+","+systacticAmbiguity+","+semanticAmbiguity+","+maxSystacticAmbiguity+","+maxSemanticAmbiguity;
						
	}
	
	/**
	 * Matches the listed NN, VB, JJ and RB tags case-insensitively; any other tag, such as "DT",
	 * returns null, which lookupWordInWordnet treats as no POS restriction.
	 */
	public static POS getWordNetPosForTaggerPos(String pos){
		if(pos.equalsIgnoreCase("NN") || pos.equalsIgnoreCase("NNP") || pos.equalsIgnoreCase("NNPS") || pos.equalsIgnoreCase("NNS")){
			return POS.NOUN;
		}
		else if(pos.equalsIgnoreCase("VB") || pos.equalsIgnoreCase("VBD") || pos.equalsIgnoreCase("VBG") || pos.equalsIgnoreCase("VBN") || pos.equalsIgnoreCase("VBP") || pos.equalsIgnoreCase("VBZ")){
			return POS.VERB;
		}
		else if(pos.equalsIgnoreCase("JJ") || pos.equalsIgnoreCase("JJR") || pos.equalsIgnoreCase("JJS")){
			return POS.ADJECTIVE;
		}
		else if(pos.equalsIgnoreCase("RB") || pos.equalsIgnoreCase("RBR") || pos.equalsIgnoreCase("RBS")){
			return POS.ADVERB;
		}
		else{
			return null;
		}
	}
	
}
