/*
 * Ordered, growable sequence of DefinitionToken backed by an ArrayList; the indexed add inserts
 * and shifts later tokens.
 */
package it.uniroma1.lcl.wcl.data.dataset.factories.lucene;

import java.util.ArrayList;
import java.util.List;

public class DefinitionTokens {
	
	private  List<DefinitionToken> tokens;
	
	public DefinitionTokens (){
		tokens = new ArrayList<DefinitionToken>();
	}
	
	/**
	 * Returns the live backing list, so a caller that modifies it changes this sequence.
	 */
	public List<DefinitionToken> getTokens(){
		return tokens;
		
	}
	
	public void add(DefinitionToken definitionToken){
		 tokens.add(definitionToken);
	}
	
	public DefinitionToken get(int i){
		return tokens.get(i);
	}
	public void add(int i, DefinitionToken definitionToken){
		 tokens.add(i, definitionToken);
	}

}
