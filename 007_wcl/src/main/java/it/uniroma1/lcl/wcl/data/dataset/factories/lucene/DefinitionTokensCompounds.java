/*
 * Pairs two token sequences and exposes each as separate word, POS and lemma lists.
 * DefinitionIndexer puts the full compressed tokens in the before slot and the same tokens with
 * the target replaced by TARGET in the after slot, then builds a Definition's lists from the first
 * and its Sentence from the second.
 */
package it.uniroma1.lcl.wcl.data.dataset.factories.lucene;

import java.util.ArrayList;
import java.util.List;

public class DefinitionTokensCompounds {
	

	private DefinitionTokens beforeCompound;
	private DefinitionTokens afterCompound;
	
	
	/**
	 * Both slots start as empty sequences rather than null.
	 */
	public DefinitionTokensCompounds (){
		  beforeCompound = new DefinitionTokens();
		  afterCompound =  new DefinitionTokens();
	}
	
	/**
	 * Stores both sequences by reference; the argument order is before, then after.
	 */
	public DefinitionTokensCompounds (DefinitionTokens beforeCompound,DefinitionTokens afterCompound){
		this.beforeCompound = beforeCompound;
		this.afterCompound = afterCompound;
	}
	
	public void setAftercompound(DefinitionTokens afterCompound){
		this.afterCompound = afterCompound;
	}
	
	public DefinitionTokens getAftercompound(){
		return afterCompound;
	}
	
	
	public  void setBeforeCompound(DefinitionTokens beforeCompound){
			this.beforeCompound = beforeCompound;
			 
	}
	
	public DefinitionTokens getBeforeCompound(){
		return beforeCompound;
	}
	
	/**
	 * Each list getter builds a fresh list on every call by walking the sequence by index; words
	 * and lemmas are lowercased, so TARGET comes back as target, while POS tags are returned
	 * unchanged.
	 */
	public List<String> getBeforeCoumpondWordList(){
		List<String> result = new ArrayList<String>();
		for(int i =0;i<beforeCompound.getTokens().size();i++){
			result.add(beforeCompound.get(i).getWord().toLowerCase());
		}
		return result;
	}

	public List<String> getAfterCoumpondWordList(){
		List<String> result = new ArrayList<String>();
		for(int i =0;i<afterCompound.getTokens().size();i++){
			result.add(afterCompound.get(i).getWord().toLowerCase());
		}
		return result;
	}
	
	
	
	
	public 	List<String>  getBeforeCoumpondPosList(){
		List<String> result = new ArrayList<String>();
		for(int i =0;i<beforeCompound.getTokens().size();i++){
			result.add(beforeCompound.get(i).getPos());
		}
		return result;
	 }
	
	public 	List<String>  getAfterCoumpondPosList(){
		List<String> result = new ArrayList<String>();
		for(int i =0;i<afterCompound.getTokens().size();i++){
			result.add(afterCompound.get(i).getPos());
		}
		return result;
	 }
	
	public List<String> getBeforeCoumpondLemmaList(){
		List<String> result = new ArrayList<String>();
		for(int i =0;i<beforeCompound.getTokens().size();i++){
			result.add(beforeCompound.get(i).getLemma().toLowerCase());
		}
		return result;
	}
	
	public List<String> getAfterCoumpondLemmaList(){
		List<String> result = new ArrayList<String>();
		for(int i =0;i<afterCompound.getTokens().size();i++){
			result.add(afterCompound.get(i).getLemma().toLowerCase());
		}
		return result;
	}

}
