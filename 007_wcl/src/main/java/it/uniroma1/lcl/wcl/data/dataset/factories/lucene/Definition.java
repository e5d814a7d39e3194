/*
 * Holds one candidate definition: the term, parallel word, POS and lemma lists, and the Sentence
 * built around the target. DefinitionIndexer fills the constructor fields; the sentence
 * annotation, token sequence and URL stay null until their setters are called.
 */
package it.uniroma1.lcl.wcl.data.dataset.factories.lucene;

import it.uniroma1.lcl.wcl.data.sentence.Sentence;
import it.uniroma1.lcl.wcl.data.sentence.SentenceAnnotation;

import java.util.List;

/**
 * A definition of a term, with its tokens, POS tags, lemmas and sentence
 *
 */
public class Definition {

  private String term;
  private List<String> tokenList;
  private List<String> posList;
  private List<String> lemmaList;
  private Sentence sentence;
  private SentenceAnnotation sa;
  private DefinitionTokens tokens;
  private String url;
  

  /**
   * The lists are stored by reference, so later edits made by the caller show through these
   * getters.
   */
  public Definition(String term, List<String> tokenList, List<String> posList,List<String> lemmaList,
		  Sentence sentence) {
    this.term = term;
    this.tokenList = tokenList;
    this.posList = posList;
    this.lemmaList = lemmaList;
    this.sentence = sentence;
  }


  public List<String> getTokenList() {
    return tokenList;
  }

  public List<String> getPosList() {
	    return posList;
	  }
  
  public List<String> getLemmaList() {
	    return lemmaList;
	  }

  /**
   * The term is kept as given and lowercased on every read, so Car and car compare equal through
   * this getter.
   */
  public String getTerm() {
    return term.toLowerCase();
  }

  public Sentence getSentence() {
    return sentence;
  }

  public void setSentenceAnnotation(SentenceAnnotation sa) {
	  this.sa=sa;
  }
  
  public void setTokens( DefinitionTokens tokens) {
	  this.tokens= tokens;
  }

  

  public SentenceAnnotation getSentenceAnnotation( ) {
	  return sa;
	  }
  

  public DefinitionTokens getTokens() {
	  return tokens;
  }
  
  public String getUrl() {
	return url;
  }


  public void setUrl(String url) {
	this.url = url;
  }
}
