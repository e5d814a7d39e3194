/*
 * Turns a tagged sentence, held as an ordered list of word/lemma/tag triples, into term lists,
 * bag-of-words counts, a sentence with multiword spans merged into single tokens, and local
 * context features around a position. The term, verb, co-occurrence and merge methods share one
 * scan. At each start position it tries spans from longest to shortest and builds a candidate from
 * the surface words of all but the last token, joined with "_", followed by the last token's
 * lemma. Candidates are checked against the WordNet, BabelNet, Wikipedia search or a custom
 * terminology, as selected by a Resource. Sentences are filled through fromLine or addWord before
 * any query. Invalid resource and language combinations end the process with status 1.
 */
package it.uniroma1.lcl.jlt.pipeline.stanford;

import edu.mit.jwi.item.POS;
import edu.stanford.nlp.ling.WordLemmaTag;

import it.uniroma1.lcl.babelnet.BabelNet;
import it.uniroma1.lcl.jlt.util.IntegerCounter;
import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.util.Pair;
import it.uniroma1.lcl.jlt.util.Sets;
import it.uniroma1.lcl.jlt.util.Stopwords;
import it.uniroma1.lcl.jlt.util.Strings;
import it.uniroma1.lcl.jlt.util.Terminology;
import it.uniroma1.lcl.jlt.wiki.SearchWikiCentral;
import it.uniroma1.lcl.jlt.wiki.data.WikiPage;
import it.uniroma1.lcl.jlt.wordnet.WordNet;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.queryParser.ParseException;

import unnamed.MorphologyHolder;
import unnamed.PosTagger;

/**
 * Ordered, serializable sequence of tagged tokens; iteration yields the tokens in sentence order.
 */
public class StanfordSentence implements Serializable, Iterable<WordLemmaTag> {

	/**
	 * Switches for the option-based methods, read through MorphologyHolder.contains; a flag that
	 * is absent counts as false, and a null options array leaves every flag false.
	 */
	public enum Option {
		ALLOW_MULTIWORD_EXPRESSIONS,
		/**
		 * When set, a matched span does not consume its tokens, so shorter spans and later start
		 * positions inside it are still tried and can also be emitted.
		 */
		ALLOW_OVERLAP_OVER_MULTIWORD_EXPRESSIONS,
		/**
		 * Adds "#" plus a one-letter part-of-speech code to each emitted term: the converted tag
		 * for single tokens, a fixed n (or v for verbs) for spans.
		 */
		APPEND_POS,
		/**
		 * Adds "#" plus 1-based token positions, one number for a single token or a
		 * comma-separated list such as "#3,4,5" for a span.
		 */
		APPEND_TOKEN_POSITION,
		/**
		 * Rejects multi-token candidates whose last token's tag does not start with n; single
		 * tokens are not affected by this flag.
		 */
		ALLOW_ONLY_NOUNS_FOR_MULTIWORD_EXPRESSIONS,
	}
	
	/**
	 * Each constant is a set of four source flags; a multi-token candidate is accepted if any
	 * enabled source recognises it, and the sources are tried in the order BabelNet, WordNet,
	 * Wikipedia, custom lexicon, stopping at the first hit.
	 */
	public enum Resource {
		WORDNET ( true, false, false, false ),
		WIKIPEDIA ( false, true, false, false ),
		BABELNET ( false, false, true, false ),
		CUSTOM_LEXICON ( false, false, false, true ),
		WORDNET_OR_WIKIPEDIA ( true, true, false, false ),
		WORDNET_OR_CUSTOM (true, false, false, true ),
		WIKIPEDIA_OR_CUSTOM (false, true, false, true ),
		WORDNET_OR_WIKIPEDIA_OR_CUSTOM (true, true, false, true ),
		BABELNET_OR_CUSTOM(false, false, true, true)
		;
		
		private boolean useWordNet;
		private boolean useWikipedia;
		private boolean useBabelNet;
		private boolean useCustomLexicon;
		
		private Resource(boolean useWordNet, boolean useWikipedia, boolean useBabelNet, boolean useCustomLexicon){
			this.useWordNet = useWordNet;
			this.useWikipedia = useWikipedia;
			this.useBabelNet = useBabelNet;
			this.useCustomLexicon = useCustomLexicon;
		}
		
		public final boolean usesWordNet(){ return useWordNet; }
		public final boolean usesWikipedia(){ return useWikipedia; }
		public final boolean usesBabelNet(){ return useBabelNet; }
		public final boolean usesCustomLexicon(){ return useCustomLexicon; }
	}
	
	private static final long serialVersionUID = 7876288403086125201L;
	
	private static Log log=LogFactory.getLog(StanfordSentence.class);
	
	/**
	 * Spans cover at most five tokens, so the scans count length, the offset of the span's last
	 * token, from 4 down to 0.
	 */
	public static final int MULTIWORD_MAX_LENGTH = 5;
	
	/**
	 * Backing list of tokens; the list-taking constructor stores the caller's list itself, so
	 * later changes to that list show up here.
	 */
	private List<WordLemmaTag> words;
	
	public StanfordSentence ( ) throws IOException {
		words = new ArrayList<WordLemmaTag>();
	}
	
	public StanfordSentence ( List<WordLemmaTag> words ) {
		this.words = words;
	}
	
	public void addWord ( WordLemmaTag word ) {
		words.add(word);
	}
	
	/**
	 * Returns a copy, so adding or removing on the result leaves the sentence unchanged, unlike
	 * iterator(), which exposes the backing list.
	 */
	public List<WordLemmaTag> getWords() {
		return new ArrayList<WordLemmaTag>( words);
	}
	
	
	@Override
	public String toString ( ) {
		// A separator is added only once the buffer already has text, so tokens are single-space
		// joined and an empty sentence gives "".
		StringBuffer buffer = new StringBuffer();
		for ( WordLemmaTag word : words ) {
			if ( buffer.length ( ) > 0 ) 
				buffer.append( " " );
			buffer.append( word.word() );
		}
		return buffer.toString( );
	}
	public String toLemmaString ( ) {
		StringBuffer buffer = new StringBuffer();
		for ( WordLemmaTag word : words ) {
			if ( buffer.length ( ) > 0 ) 
				buffer.append( " " );
			buffer.append( word.lemma() );
		}
		return buffer.toString( );
	}

	@Override
	public Iterator<WordLemmaTag> iterator() {
		return words.iterator();
	}
	
	/**
	 * Compares against lemmas, not surface forms, ignoring case.
	 */
	public boolean contains ( String word ) {
		for ( WordLemmaTag wt : words ) 
			if ( wt.lemma().equalsIgnoreCase( word ) )
				return true;
		return false;
	}
	
	public Set<String> containsWhichOf(Collection<String> terms) {
		return containsWhichOf( terms, null );
	}
	
	/**
	 * A null pos turns off the tag filter. Otherwise the first tag letter picks the part of
	 * speech: "NNS" gives NOUN, "VBD" gives VERB, and "IN" or an empty or null tag gives null,
	 * which never equals a requested pos. Lemmas are lowercased before the lookup, so terms must
	 * hold lowercase forms to match.
	 */
	public Set<String> containsWhichOf(Collection<String> terms, POS pos) {
		Set<String> containedWords=new HashSet<String>();
		
		for ( WordLemmaTag wt : words ) {
			String word=wt.lemma().toLowerCase(),tag;
			
			if ( pos != null ) {
				//maps the first letter of the tag to a WordNet part of speech
				POS currentPOS=null;
				if ( (tag = wt.tag())!=null && !tag.isEmpty() ) {
					switch ( Character.toLowerCase( tag.charAt( 0 ) ) ) {
						case 'j': currentPOS=POS.ADJECTIVE; break;
						case 'n': currentPOS=POS.NOUN; break;
						case 'r': currentPOS=POS.ADVERB; break;
						case 'v': currentPOS=POS.VERB; break;
						default: currentPOS=null; break;
					}
				}
				
				if ( currentPOS!=pos )
					continue;
			}
			
			if ( terms.contains( word ) )
				containedWords.add(word);
			
		}
		return containedWords;
	}
	
	/**
	 * Matches surface words exactly and case-sensitively as a contiguous run. An empty sequence is
	 * found in any sentence, and a sequence longer than the sentence is never found.
	 */
	public boolean containsSequence ( List<String> sequence  ) {
		if ( sequence.isEmpty( ) ) 
			return true;
		if ( sequence.size( )>words.size( ) ) return false;
		boolean found = false; 
		String first = sequence.get(0);
		// The last possible start is size minus sequence length; for 5 tokens and a 2-word
		// sequence, i runs over 0 to 3, so i+j never passes the end.
		for ( int i=0; i<words.size()-sequence.size()+1; i++ ) {
			if ( words.get(i).word().equals(first) ) {
				found =true;
				for ( int j=1; j<sequence.size(); j++ ) {
					WordLemmaTag tag = words.get(i+j);
					String s = sequence.get(j);
					// A mismatch clears found but the inner loop keeps going, so found stays true
					// only if every word of the window matched.
					if ( !tag.word().equals( s ) )
						found = false;
				}
				if ( found ) break;
			}
		}
		
		return found;
	}
	

	@Deprecated
	public Set<String> getBOW() throws IOException {
		try {
			return getBOW ( null, false, false, true, Resource.WORDNET, false, Language.EN ).keySet( );
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Same result through the option-based path with an empty Terminology; multiword spans are not
	 * enabled, so no resource is consulted.
	 */
	public Set<String> getBOWNew() throws IOException {
		try {
			return getBOW(null, Language.EN, new Terminology(), Resource.WORDNET, new Option[]{Option.APPEND_POS} ).keySet( );
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		} 
	}
	@Deprecated
	public IntegerCounter<String> getBOW(Collection<String> posFilter, boolean multiword, boolean overlap, boolean appendPOS,Resource resource,boolean commonNounsOnly,Language lang) throws IOException, ParseException {

		List<String> terms=getTerms(posFilter, multiword, overlap, appendPOS, resource,commonNounsOnly,lang);
		
		IntegerCounter<String> bow=new IntegerCounter<String>();
		
		for ( String term : terms ) 
			bow.count( term );
		return bow;
	}
	
	public  IntegerCounter<String> getBOW(Collection<Character> posFilter, Resource resource,Option... options) throws IOException, ParseException {
		// Fills in English and a fresh Terminology, which keeps resources that use the custom
		// lexicon past the null check in the full overload.
		return getBOW(posFilter,Language.EN,new Terminology(), resource, options);
	}
	public  IntegerCounter<String> getBOW(Collection<Character> posFilter,Language lang,Terminology customLexicon, Resource resource,Option... options) throws IOException, ParseException {

		List<String> terms=getTerms(posFilter, lang, customLexicon, resource, options);
		IntegerCounter<String> bow=new IntegerCounter<String>();
		
		for ( String term : terms ) 
			bow.count( term );
		return bow;
	}


	
	@Deprecated
	public List<String> getTerms(String posFilter, boolean multiword, boolean overlap, boolean appendPOS,Resource resource) throws IOException, ParseException {
		Collection<String> singletonList=new HashSet<String>();
		singletonList.add( posFilter );
		return getTerms( singletonList, multiword, overlap, appendPOS,resource );
	}
	@Deprecated
	public List<String> getTerms(String posFilter, boolean multiword, boolean overlap, boolean appendPOS,Resource resource,boolean commonNounsOnly) throws IOException, ParseException {
		Collection<String> singletonList=new HashSet<String>();
		singletonList.add( posFilter );
		return getTerms( singletonList, multiword, overlap, appendPOS,resource,commonNounsOnly );
	}
	@Deprecated
	public List<String> getTerms(String posFilter, boolean multiword, boolean overlap, boolean appendPOS,Resource resource,boolean commonNounsOnly,Language lang) throws IOException, ParseException {
		Collection<String> singletonList=new HashSet<String>();
		singletonList.add( posFilter );
		return getTerms( singletonList, multiword, overlap, appendPOS,resource,commonNounsOnly,lang );
	}
	@Deprecated
	public List<String> getTerms(Collection<String> posFilter, boolean multiword, boolean overlap, boolean appendPOS,Resource resource,boolean commonNounsOnly) throws IOException, ParseException {
		return getTerms( posFilter, multiword, overlap, appendPOS, resource, commonNounsOnly,null,Language.EN );
	}
	@Deprecated
	public List<String> getTerms(Collection<String> posFilter, boolean multiword, boolean overlap, boolean appendPOS,Resource resource,boolean commonNounsOnly,Language lang) throws IOException, ParseException {
		return getTerms( posFilter, multiword, overlap, appendPOS, resource, commonNounsOnly,null,lang );
	}
	
	@Deprecated
	public List<String> getTerms(Collection<String> posFilter, boolean multiword, boolean overlap, boolean appendPOS,Resource resource,boolean commonNounsOnly,Collection<String> customTerms) throws IOException, ParseException {
		return getTerms( posFilter, multiword, overlap, appendPOS, resource, commonNounsOnly,customTerms,Language.EN );
	}
	@Deprecated
	public List<String> getTerms(Collection<String> posFilter, boolean multiword, boolean overlap, boolean appendPOS,Resource resource,boolean commonNounsOnly,Collection<String> customTerms,Language lang ) throws IOException, ParseException {
		return getTerms(posFilter, multiword, overlap, appendPOS, resource, commonNounsOnly,customTerms,lang,false);
	}
	
	@Deprecated
	public List<String> getTerms(Collection<String> posFilter, boolean multiword, boolean overlap, boolean appendPOS,Resource resource,boolean commonNounsOnly,Collection<String> customTerms,Language lang, boolean appendTokenNumber ) throws IOException, ParseException {
		if(resource.usesWordNet() && !lang.equals( Language.EN ))
			{
				log.info( "THERE'S NO WORDNET SUPPORT FOR THE LANGUAGE:"+lang.name( ) );
				System.exit( 1 );
			}
		// The lowercased copy lets a filter entry "N" match a tag such as "NN", whose first letter
		// is also lowercased before the lookup.
		Collection<String> posFilter_=null; 
		if ( posFilter != null ) {
			posFilter_=new ArrayList<String>();
			for ( String s : posFilter ) 
				posFilter_.add( s.toLowerCase( ) );
		}
		StringBuffer buffer = new StringBuffer();
		List<String> ret=new ArrayList<String>();
		Stopwords stopwords=Stopwords.getInstance( );
		int maxLength = multiword?MULTIWORD_MAX_LENGTH:1;
			for ( int pos=0; pos<words.size(); pos++ ) {
				// Longest span first, so with overlap off "computer_science" is taken before the
				// lone token "computer" at the same start is tried.
				for ( int length=maxLength-1; length>=0; length-- ) {
					WordLemmaTag wt = null;
					buffer.setLength( 0 );
					boolean isNoun = false;
					// The span stops at the sentence end. For "bus/bus/NN drivers/driver/NN"
					// starting at bus with length 1, the buffer becomes "bus_driver", the surface
					// word followed by the last lemma.
					for ( int delta=0; (delta<=length && pos+delta<words.size()); delta++ ) {
						wt = words.get(pos+delta);
						if (delta ==length)  {
							buffer.append( wt.lemma() );
							String pcode = wt.tag().substring( 0, 1 ).toLowerCase( );
							// Only the last token decides whether the candidate counts as a noun.
							isNoun = pcode.equals( "n" );
						}
						else
							buffer.append( wt.word() ).append("_");
						
					}
					String word = buffer.toString( ).toLowerCase( );
					// Single tokens are never checked against a resource; they pass or fail on the
					// tag filter alone.
					if ( length==0 ) { 
						Character POS_char;
						// PosTagger.toWordNetPos converts the tag; an unconvertible tag is marked
						// with '?'.
						if (( POS_char = PosTagger.toWordNetPos(wt.tag( )) )==null)
							POS_char='?'; //special case: wordnet POS never contains an interrogative point symbol: it is just a flag.
						if ( appendPOS )
							word += "#"+POS_char;
						if(appendTokenNumber)
							word+= "#" + ( pos+1 );
						String code_=wt.tag().substring( 0, 1 ).toLowerCase();
						// The filter compares the lowercased first tag letter as a one-character
						// string.
						if ((posFilter_==null || posFilter_.contains( code_))&&word.length()>1)
							ret.add(word);
						
					}
					else {
						// The stopword test runs on the whole joined candidate, for example
						// "bus_driver", not on its parts.
						if ( (!isNoun && commonNounsOnly) || stopwords.isStopword(word))
							continue;
						if ((resource.usesBabelNet() && isBabelNetLemma(word,lang)) || 
								 (resource.usesWordNet() && isWordNetLemma( word )) || 
								 (resource.usesWikipedia() && isWikipediaLemma( word,lang )) || 
								 (resource.usesCustomLexicon() && customTerms.contains(word))) {
							if ( appendPOS )
							word += "#n"; 
							if(appendTokenNumber){
							word+= "#" ;
							// Positions are 1-based: pos 2 with length 2 gives "#3,4,5".
							for (int posIndex=pos;posIndex<=pos+length;posIndex++)
								word+= ( posIndex+1 ) +	( ( posIndex<pos+length )?",":"");
								
							}
							ret.add(word);
							// Without overlap, pos is moved to the span's last token and the
							// loop's pos++ then moves past it. The break also skips the single
							// token at pos, so "bus" is not emitted when "bus_driver" was.
							if (!overlap) {
								pos+=length;
								break;
							}
						}
					}
				}	
			}
		return ret;
	}
	@Deprecated
	public List<String> getTerms(Collection<String> posFilter, boolean multiword, boolean overlap, boolean appendPOS,Resource resource,Language lang) throws IOException, ParseException {
		return getTerms( posFilter, multiword, overlap, appendPOS, resource, false,lang );
	}
	
	@Deprecated
	public List<String> getTerms(Collection<String> posFilter, boolean multiword, boolean overlap, boolean appendPOS,Resource resource) throws IOException, ParseException {
		return getTerms( posFilter, multiword, overlap, appendPOS, resource,false );
	}
	
	
	/**
	 * Passes a null Terminology, so any resource that uses the custom lexicon makes the full
	 * overload exit.
	 */
	public List<String> getTerms(Collection<Character> posFilter,Resource resource,Option... options) throws IOException, ParseException {
		return getTerms(posFilter, Language.EN,(Terminology) null,resource,options);
	}
	public List<String> getTerms(Collection<Character> posFilter,Terminology terminology,Resource resource,Option... options) throws IOException, ParseException {
		return getTerms( posFilter,Language.EN,terminology,resource,options);
	}	
	public List<String> getTerms(Collection<Character> posFilter,Language lang,Resource resource,Option... options) throws IOException, ParseException {
		return getTerms(posFilter, lang,(Terminology) null,resource,options);
	}
	
	//posFilter can be null: all words appearing in the sentence pass this filter, otherwise they must be contained in the posFilter set
	public List<String> getTerms(Collection<Character> posFilter,Language lang,Terminology terminology,Resource resource,Option... options) throws IOException, ParseException {	
		//parsing options into plain booleans
		boolean multiword=false, append_POS=false,append_position=false,commonNouns_only=false,overlap=false;
		if(options!=null){
			multiword =MorphologyHolder.contains( options, Option.ALLOW_MULTIWORD_EXPRESSIONS );
			append_POS=MorphologyHolder.contains( options, Option.APPEND_POS );
			append_position=MorphologyHolder.contains( options, Option.APPEND_TOKEN_POSITION );
			commonNouns_only= MorphologyHolder.contains( options, Option.ALLOW_ONLY_NOUNS_FOR_MULTIWORD_EXPRESSIONS);
			overlap=MorphologyHolder.contains( options, Option.ALLOW_OVERLAP_OVER_MULTIWORD_EXPRESSIONS );
		}
		if(resource.usesCustomLexicon() && terminology==null){
			log.info("NULL CUSTOM LEXICON");
			System.exit(1);
		}
		if(resource.usesWordNet() && !lang.equals( Language.EN )){
				log.info( "THERE'S NO WORDNET SUPPORT FOR THE LANGUAGE:"+lang.name( ) );
				System.exit( 1 );
		}
		StringBuffer buffer = new StringBuffer();
		List<String> ret=new ArrayList<String>();
		Stopwords stopwords=Stopwords.getInstance( );
		int maxLength = multiword?MULTIWORD_MAX_LENGTH:1;
			for ( int pos=0; pos<words.size(); pos++ ) {
				for ( int length=maxLength-1; length>=0; length-- ) {
					WordLemmaTag wt = null;
					buffer.setLength( 0 );
					boolean isNoun = false;
					for ( int delta=0; (delta<=length && pos+delta<words.size()); delta++ ) {
						wt = words.get(pos+delta);
						if (delta ==length)  {
							buffer.append( wt.lemma() );
							String pcode = wt.tag().substring( 0, 1 ).toLowerCase( );
							isNoun = pcode.equals( "n" );
						}
						else
							buffer.append( wt.word() ).append("_");
						
					}
					String word = buffer.toString( ).toLowerCase( );
					if ( length==0 ) { 
						Character POS_char;
						if (( POS_char = PosTagger.toWordNetPos(wt.tag( )) )==null)
							POS_char='?'; //special case: wordnet POS never contains an interrogative point symbol: it is just a flag.
						if ( append_POS )
							word += "#"+POS_char;
						if(append_position)
							word+= "#" + ( pos+1 );
						// Filter characters are accepted in either case, since both the lower- and
						// upper-case first tag letters are looked up.
						Character code_ = Character.toLowerCase( wt.tag().charAt( 0 ) );
						if ((posFilter==null || posFilter.contains( code_)||posFilter.contains( Character.toUpperCase( code_ )))&&word.length()>1)
							ret.add(word);
						
					}
					else {
						if ( (!isNoun && commonNouns_only) || stopwords.isStopword(word))
							continue;
						if ((resource.usesBabelNet() && isBabelNetLemma(word,lang)) || 
								 (resource.usesWordNet() && isWordNetLemma( word )) || 
								 (resource.usesWikipedia() && isWikipediaLemma( word,lang )) || 
								 (resource.usesCustomLexicon() && terminology.contains(word))) {
							if ( append_POS )
								word += "#n"; 
							if(append_position){
								word+= "#" ;
								for (int posIndex=pos;posIndex<=pos+length;posIndex++)
									word+= ( posIndex+1 ) +	( ( posIndex<pos+length )?",":"");
							}
							ret.add(word);
							if (!overlap) {
								pos+=length;
								break;
							}
						}
					}
				}	
			}
		return ret;
	}
	
	
	/**
	 * Like getTerms, except that multi-token candidates join the lemmas of every token and are
	 * accepted only if WordNet indexes them as verbs. There is no stopword or noun test here, and
	 * any language other than English exits even though no resource is chosen.
	 */
	public List<String> getVerbs(Collection<Character> posFilter,Language lang,Option... options) throws IOException, ParseException {	
		boolean multiword=false, append_POS=false,append_position=false,overlap=false;
		if(options!=null){
				multiword =MorphologyHolder.contains( options, Option.ALLOW_MULTIWORD_EXPRESSIONS );
				append_POS=MorphologyHolder.contains( options, Option.APPEND_POS );
				append_position=MorphologyHolder.contains( options, Option.APPEND_TOKEN_POSITION );
				overlap=MorphologyHolder.contains( options, Option.ALLOW_OVERLAP_OVER_MULTIWORD_EXPRESSIONS );
		}
		if(!lang.equals( Language.EN )){
				log.info( "THERE'S NO WORDNET SUPPORT FOR THE LANGUAGE:"+lang.name( ) );
				System.exit( 1 );
		}
		StringBuffer buffer = new StringBuffer();
		List<String> ret=new ArrayList<String>();
		int maxLength = multiword?MULTIWORD_MAX_LENGTH:1;
			for ( int pos=0; pos<words.size(); pos++ ) {
				for ( int length=maxLength-1; length>=0; length-- ) {
					WordLemmaTag wt = null;
					buffer.setLength( 0 );
		
					// For "looked/look/VBD up/up/RP" with length 1, the candidate is "look_up".
					for ( int delta=0; (delta<=length && pos+delta<words.size()); delta++ ) {
						wt = words.get(pos+delta);
						if (delta ==length)  
							buffer.append( wt.lemma() );
						else
							buffer.append( wt.lemma() ).append("_");
						
					}
					String word = buffer.toString( ).toLowerCase( );
					if ( length==0 ) { 
						Character POS_char;
						if (( POS_char = PosTagger.toWordNetPos(wt.tag( )) )==null)
							POS_char='?'; //special case: wordnet POS never contains an interrogative point symbol: it is just a flag.
						if ( append_POS )
							word += "#"+POS_char;
						if(append_position)
							word+= "#" + ( pos+1 );
						Character code_ = Character.toLowerCase( wt.tag().charAt( 0 ) );
						if ((posFilter==null || posFilter.contains( code_)||posFilter.contains( Character.toUpperCase( code_ )))&&word.length()>1)
							ret.add(word);
						
					}
					else {
						if ( isWordNetVerb( word )) {
							if ( append_POS )
								word += "#v"; 
							if(append_position){
								word+= "#" ;
								for (int posIndex=pos;posIndex<=pos+length;posIndex++)
									word+= ( posIndex+1 ) +	( ( posIndex<pos+length )?",":"");
							}
							ret.add(word);
							if (!overlap) {
								pos+=length;
								break;
							}
						}
					}
				}	
			}
		return ret;
	}
	
	/**
	 * This overload cannot supply a lexicon, so a custom-lexicon resource exits; otherwise it
	 * delegates with an empty Terminology.
	 */
	public StanfordSentence getMultiwordSentence(Resource resource,Language lang ) throws IOException, ParseException {
		if(resource.usesCustomLexicon()){
				log.info("NO CUSTOM LEXICON SPECIFIED PLEASE USE:getMultiwordSentence(MultiwordBelongingTo belonging,Language sentenceLanguage,Terminology customLexicon) OR CHANGE THE BELONGING PARAMETER");
				System.exit(1);
		}
		return getMultiwordSentence(resource,lang,new Terminology());
	}
	@Deprecated
	public StanfordSentence getMultiwordSentence(Resource resource,
			Language lang,Terminology customLexicon) throws IOException, ParseException {

		if(resource.usesCustomLexicon() && customLexicon==null){
			log.info("NULL CUSTOM LEXICON");
			System.exit(1);
		}
		if(resource.usesWordNet() && !lang.equals( Language.EN )){
				log.info( "THERE'S NO WORDNET SUPPORT FOR THE LANGUAGE:"+lang.name( ) );
				System.exit( 1 );
		}
		StanfordSentence ret=new StanfordSentence( );
		int i;
		List<Pair<Integer,Integer>> multiwords = new ArrayList<Pair<Integer,Integer>>();
		WordLemmaTag wt;
		StringBuffer buffer = new StringBuffer();
		StringBuffer lemma=new StringBuffer();
		StringBuffer word=new StringBuffer();
		StringBuffer tag=new StringBuffer();
			//get multiwords, scanning the sentence with a span of variable size
		Stopwords stopwords=Stopwords.getInstance( );
		// This overload always tries spans of up to MULTIWORD_MAX_LENGTH and requires the last
		// token to be noun-tagged, with no option to turn either off.
		for ( i=0; i<words.size(); i++ ) {
			for ( int length=MULTIWORD_MAX_LENGTH-1; length>=0; length-- ) {
				buffer.setLength( 0 );
				lemma.setLength( 0 );
				word.setLength( 0 );
				tag.setLength( 0 );
				boolean isNoun = false;
				wt = null;
				for ( int k=0; (k<=length && i+k<words.size()); k++ ) {
					// An exception while reading a token, such as a null tag, is logged with the
					// word and sentence, and the scan goes on with whatever the buffer holds.
					try {
						wt = words.get(i+k);
						if (k ==length)  {
							buffer.append( wt.lemma() );
							String pcode = wt.tag().substring( 0, 1 ).toLowerCase( );
							isNoun = pcode.equals( "n" );
						}
						else 
							buffer.append( wt.word() ).append("_");
					}
					catch(Exception e){
						log.info("PROBLEM: existing blank field in the word-lemma-tag triple\n");
						log.info(("at word: "+wt.toString())+ "\n");
						log.info(("at sentence: "+words)+ "\n");
						e.printStackTrace();
					}
					
				}
				
				String s = buffer.toString( ).toLowerCase( );
				// Length 0 is skipped, so a single token never becomes a span.
				if ( length==0  || !isNoun || stopwords.isStopword(s))
					continue;
				if ((resource.usesBabelNet() && isBabelNetLemma(s,lang)) || 
						 (resource.usesWordNet() && isWordNetLemma( s )) || 
						 (resource.usesWikipedia() && isWikipediaLemma( s,lang )) || 
						 (resource.usesCustomLexicon() && customLexicon.contains(s))){
					multiwords.add(new Pair<Integer, Integer>(i,i+length));
					// Jumping to the span's last index, plus the loop's i++, makes spans found
					// here non-overlapping.
					i = i+length;

					break;
				}
				
			}
		}
		i=0;
		while ( i<words.size() ) {
			Pair<Integer,Integer> mwords= null;
			// Linear search for the first recorded span that covers index i.
			for ( Pair<Integer,Integer> k : multiwords ) {
				if ( i>=k.getFirst( ) && i<=k.getSecond() ) {
					mwords = k;
					break;
				}
			}
			if ( mwords==null ) {
				ret.addWord( words.get(i)  );
				i++;
			}
			else {
				lemma.setLength( 0 );
				word.setLength( 0 );
				tag.setLength( 0 );
				
				// Merges the span. For "Computer/computer/NN Science/science/NN" the token gets
				// word "Computer_Science", lemma "computer_science" and tag "N".
				for ( int k=mwords.getFirst(); k<mwords.getSecond()+1; k++ ) {
					wt = words.get(k);
					if (k ==mwords.getSecond())  {
						lemma.append( wt.lemma() );
						word.append( wt.word() );
					}
					else {
						lemma.append( wt.word() ).append("_");
						word.append( wt.word() ).append("_");
					}
				}
				String lemma_  = lemma.toString( ).toLowerCase( );
				String word_ = word.toString();
				wt = new WordLemmaTag( ); 
				wt.setLemma( lemma_ );
				wt.setWord( word_ );
				wt.setTag( "N" );
				ret.addWord( wt );
				// Resumes right after the merged span.
				i = mwords.getSecond( )+1;
			}
		}
		return ret;
		
	}
	
	/**
	 * Option-driven merge. Without ALLOW_MULTIWORD_EXPRESSIONS the maximum length is 1, only
	 * length 0 is tried and skipped, and the result is a token-by-token copy. The noun requirement
	 * applies only with ALLOW_ONLY_NOUNS_FOR_MULTIWORD_EXPRESSIONS.
	 */
	public StanfordSentence getMultiwordSentence(Collection<Character> posFilter,Language lang,Terminology customLexicon, Resource resource,Option... options) throws IOException, ParseException {
		boolean multiword=false, append_POS=false,append_position=false,commonNouns_only=false,overlap=false;
		if(options!=null){
			multiword =MorphologyHolder.contains( options, Option.ALLOW_MULTIWORD_EXPRESSIONS );
			append_POS=MorphologyHolder.contains( options, Option.APPEND_POS );
			append_position=MorphologyHolder.contains( options, Option.APPEND_TOKEN_POSITION );
			commonNouns_only= MorphologyHolder.contains( options, Option.ALLOW_ONLY_NOUNS_FOR_MULTIWORD_EXPRESSIONS);
			overlap=MorphologyHolder.contains( options, Option.ALLOW_OVERLAP_OVER_MULTIWORD_EXPRESSIONS );
		}
		if(resource.usesCustomLexicon() && customLexicon==null){
			log.info("NULL CUSTOM LEXICON");
			System.exit(1);
		}
		if(resource.usesWordNet() && !lang.equals( Language.EN )){
				log.info( "THERE'S NO WORDNET SUPPORT FOR THE LANGUAGE:"+lang.name( ) );
				System.exit( 1 );
		}
		StanfordSentence ret=new StanfordSentence( );
		int i;
		List<Pair<Integer,Integer>> multiwords = new ArrayList<Pair<Integer,Integer>>();
		WordLemmaTag wt;
		StringBuffer buffer = new StringBuffer();
		StringBuffer lemma=new StringBuffer();
		StringBuffer word=new StringBuffer();
		StringBuffer tag=new StringBuffer();
			//get multiwords, scanning the sentence with a span of variable size
		Stopwords stopwords=Stopwords.getInstance( );
		int maxLength = multiword?MULTIWORD_MAX_LENGTH:1;
		for ( i=0; i<words.size(); i++ ) {
			for ( int length=maxLength-1; length>=0; length-- ) {
				buffer.setLength( 0 );
				lemma.setLength( 0 );
				word.setLength( 0 );
				tag.setLength( 0 );
				boolean isNoun = false;
				wt = null;
				for ( int k=0; (k<=length && i+k<words.size()); k++ ) {
					try {
						wt = words.get(i+k);
						if (k ==length)  {
							buffer.append( wt.lemma() );
							String pcode = wt.tag().substring( 0, 1 ).toLowerCase( );
							isNoun = pcode.equals( "n" );
						}
						else 
							buffer.append( wt.word() ).append("_");
					}
					catch(Exception e){
						log.info("PROBLEM: existing blank field in the word-lemma-tag triple\n");
						log.info(("at word: "+wt.toString())+ "\n");
						log.info(("at sentence: "+words)+ "\n");
						e.printStackTrace();
					}
					
				}
				
				String s = buffer.toString( ).toLowerCase( );
				if ( length==0 || ( (!isNoun && commonNouns_only) ||  stopwords.isStopword(s)))
					continue;
				if ((resource.usesBabelNet() && isBabelNetLemma(s,lang)) || 
						 (resource.usesWordNet() && isWordNetLemma( s )) || 
						 (resource.usesWikipedia() && isWikipediaLemma( s,lang )) || 
						 (resource.usesCustomLexicon() && customLexicon.contains(s))){
					if ( append_POS )
					s += "#n"; 
					if(append_position){
					s+= "#";
					for (int int_pos=i;int_pos<=i+length;int_pos++)
						s+= (int_pos+1) +( (int_pos<i+length)?",":"");
					}
					multiwords.add(new Pair<Integer, Integer>(i,i+length));
					// With overlap, matched spans may share tokens; the rebuild below uses the
					// first listed span covering each index.
					if ( !overlap) {
						i = i+length;
						break;
					}
				}
				
			}
		}
		i=0;
		while ( i<words.size() ) {
			Pair<Integer,Integer> mwords= null;
			for ( Pair<Integer,Integer> k : multiwords ) {
				if ( i>=k.getFirst( ) && i<=k.getSecond() ) {
					mwords = k;
					break;
				}
			}
			if ( mwords==null ) {
				ret.addWord( words.get(i)  );
				i++;
			}
			else {
				lemma.setLength( 0 );
				word.setLength( 0 );
				tag.setLength( 0 );
				
				for ( int k=mwords.getFirst(); k<mwords.getSecond()+1; k++ ) {
					wt = words.get(k);
					if (k ==mwords.getSecond())  {
						lemma.append( wt.lemma() );
						word.append( wt.word() );
					}
					else {
						lemma.append( wt.word() ).append("_");
						word.append( wt.word() ).append("_");
					}
				}
				String lemma_  = lemma.toString( ).toLowerCase( );
				String word_ = word.toString();
				wt = new WordLemmaTag( ); 
				wt.setLemma( lemma_ );
				wt.setWord( word_ );
				wt.setTag( "N" );
				ret.addWord( wt );
				i = mwords.getSecond( )+1;
			}
		}
		return ret;
		
	}
	/**
	 * True when the WordNet index holds the string as a verb; multiword strings are looked up with
	 * their underscores.
	 */
	public static boolean isWordNetVerb ( String s ) {
		if ( WordNet.getInstance().getIndexWord( s, POS.VERB ) != null ) return true;
		else return false;
	}
	
	/**
	 * Same lookup against the noun index; every span check uses this form.
	 */
	public static boolean isWordNetLemma ( String s ) {
		if ( WordNet.getInstance().getIndexWord( s, POS.NOUN ) != null ) return true;
		else return false;
	}
	/**
	 * Accepts the string as soon as BabelNet returns a non-null sense result for it as a noun in
	 * the given language.
	 */
	public static boolean isBabelNetLemma ( String s,Language lang ) throws IOException {
		if ( BabelNet.getInstance().getSenses(lang, s, POS.NOUN) != null )
			return true;
		else 
			return false;
	}

	public static boolean isWikipediaLemma ( String s ) throws IOException, ParseException{
		return isWikipediaLemma ( s, Language.EN  );
	}
	/**
	 * Underscores become spaces before searching. A candidate whose first word
	 * Strings.isEnglishArticle accepts is rejected without a search, whatever the language, and a
	 * hit counts only if a returned page's lemma equals the query, ignoring case.
	 */
	public static boolean isWikipediaLemma ( String s, Language lang ) throws IOException, ParseException{
		String replaced=s.replaceAll("_"," ");
		String[] comps;
		if((comps=replaced.split(" "))!=null && comps.length>0 &&  Strings.isEnglishArticle( comps[0] ))
			return false;
		Set<WikiPage> senses = SearchWikiCentral.getInstance(lang).getSenses(replaced);
		if ( senses != null && !senses.isEmpty( ) ){
			//check that WikiCentral is not leading to a wrong choice
			//e.g. searching "company" instead of "companies"
			for(WikiPage p:senses)
				if(p.getLemma().equalsIgnoreCase( replaced ))
					return true;
			return false;
		}
		else
			return false;
	}
	
	/**
	 * Delegates with no custom terms.
	 */
	public Pair<IntegerCounter<String>,List<String>> getCooccurrences(Collection<String> posFilter_,boolean multiword,boolean overlap,boolean appendPOS,int distance,Resource resource) throws IOException, ParseException{
		return getCooccurrences(posFilter_, multiword, overlap, appendPOS, distance, resource, null);
	}
	@Deprecated
	public Pair<IntegerCounter<String>,List<String>> getCooccurrences(Collection<String> posFilter_,boolean multiword,boolean overlap,boolean appendPOS,int distance,Resource resource,Set<String> customTerms) throws IOException, ParseException{
		IntegerCounter<String> bow=new IntegerCounter<String>();
		int maxLength = multiword?MULTIWORD_MAX_LENGTH:1;
		List<String> ret = new ArrayList<String>();
		Stopwords stripper=Stopwords.getInstance( );
		for ( int i=0; i<words.size(); i++ ) {
			for ( int length=maxLength-1; length>=0; length-- ) {
				StringBuffer buffer = new StringBuffer();
				WordLemmaTag wt = null;
				for ( int j=0; (j<=length && i+j<words.size()); j++ ) {
					wt = words.get(i+j);
					if (j ==length)  
						buffer.append( wt.lemma() );
					else
						buffer.append( wt.word() )
						.append("_");
				}
				String word = buffer.toString( ).toLowerCase( );
				if ( length==0 ) { 
					Character POS_char;
					if( ( POS_char=PosTagger.toWordNetPos(wt.tag( )) )==null)
						POS_char='?'; //special case: wordnet POS never contains an interrogative point symbol: it is just a flag.
					if ( appendPOS )
						word += "#"+POS_char;
					String code_ = wt.tag().charAt( 0 )+"";
					if ((posFilter_==null || posFilter_.contains( code_)) && word.length()>1) {
						bow.count( word );
						ret.add(word);
	
					}
				}
				else {
					// The custom-lexicon disjunct lies outside the stopword test, so a custom term
					// is accepted even when it is a stopword.
					if ( !stripper.isStopword(word) && ((resource.usesBabelNet() && isBabelNetLemma(word,Language.EN)) || (resource.usesWordNet() && isWordNetLemma( word )) || (resource.usesWikipedia() && isWikipediaLemma( word ))) || (resource.usesCustomLexicon() && customTerms.contains(word)) ) {
						if ( appendPOS )
						word += "#n"; 
						bow.count( word );
						ret.add(word);
						if ( !overlap) {
							i+=length;
							break;
						}
					}
				}
			}	
		}
		// The counter holds frequencies, and the list keeps every emitted term in sentence order,
		// duplicates included.
		return new Pair<IntegerCounter<String>, List<String>>(bow, ret);
	}
	
	
	/**
	 * Option-driven version of the co-occurrence scan, with the same preconditions and span rules
	 * as the option-based getTerms; each emitted term is both listed and counted.
	 */
	public Pair<IntegerCounter<String>,List<String>> getCooccurrences(Collection<Character> posFilter,Language lang,Terminology customLexicon,Resource resource,int distance,Option... options) throws IOException, ParseException{
		boolean multiword=false, append_POS=false,append_position=false,commonNouns_only=false,overlap=false;
		if(options!=null){
			multiword =MorphologyHolder.contains( options, Option.ALLOW_MULTIWORD_EXPRESSIONS );
			append_POS=MorphologyHolder.contains( options, Option.APPEND_POS );
			append_position=MorphologyHolder.contains( options, Option.APPEND_TOKEN_POSITION );
			commonNouns_only= MorphologyHolder.contains( options, Option.ALLOW_ONLY_NOUNS_FOR_MULTIWORD_EXPRESSIONS);
			overlap=MorphologyHolder.contains( options, Option.ALLOW_OVERLAP_OVER_MULTIWORD_EXPRESSIONS );
		}
		if(resource.usesCustomLexicon() && customLexicon==null){
			log.info("NULL CUSTOM LEXICON");
			System.exit(1);
		}
		if(resource.usesWordNet() && !lang.equals( Language.EN )){
				log.info( "THERE'S NO WORDNET SUPPORT FOR THE LANGUAGE:"+lang.name( ) );
				System.exit( 1 );
		}		
		IntegerCounter<String> bow=new IntegerCounter<String>();
		int maxLength = multiword?MULTIWORD_MAX_LENGTH:1;
		List<String> ret = new ArrayList<String>();
		Stopwords stripper=Stopwords.getInstance( );
		for ( int i=0; i<words.size(); i++ ) {
			for ( int length=maxLength-1; length>=0; length-- ) {
				StringBuffer buffer = new StringBuffer();
				WordLemmaTag wt = null;
				boolean isNoun=false;
				for ( int j=0; (j<=length && i+j<words.size()); j++ ) {
					wt = words.get(i+j);
					if (j ==length)  {
						buffer.append( wt.lemma() );
						String pcode = wt.tag().substring( 0, 1 ).toLowerCase( );
						isNoun = pcode.equals( "n" );
					}
					else
						buffer.append( wt.word() )
						.append("_");
				}
				String word = buffer.toString( ).toLowerCase( );
				if( length==0 ) { 
					Character POS_char;
					if( ( POS_char=PosTagger.toWordNetPos(wt.tag( )) )==null)
						POS_char='?'; //special case: wordnet POS never contains an interrogative point symbol: it is just a flag.
					if ( append_POS )
						word += "#"+POS_char;
					// Single tokens get their 1-based index; spans get comma-separated positions
					// below.
					if ( append_position )
						word += "#"+(i+1);
					Character code_ = Character.toLowerCase( wt.tag().charAt( 0 ) );
					if ((posFilter==null || posFilter.contains( code_)||posFilter.contains( Character.toUpperCase( code_ )) ) && word.length()>1) {
						ret.add(word);
						bow.count( word );
	
					}
				}
				else {
					if ( ( (!isNoun && commonNouns_only) || stripper.isStopword(word))    ) 
						continue;
					else if ( (resource.usesBabelNet() && isBabelNetLemma(word,lang)) || (resource.usesWordNet() && isWordNetLemma( word )) || (resource.usesWikipedia() && isWikipediaLemma( word,lang)) || resource.usesCustomLexicon() && customLexicon.contains(word)) {
						if ( append_POS )
							word += "#n";
						if ( append_position ){
							word += "#";
							for (int int_pos=i;int_pos<=i+length;int_pos++)
								word+=  (int_pos+1) + ((int_pos<i+length)?",":"")  ;
						}
						bow.count(word);
						ret.add(word);
						if ( !overlap) {
							i+=length;
							break;
						}
					}
				}
			}	
		}
		return new Pair<IntegerCounter<String>, List<String>>(bow, ret);
	}

	/**
	 * Out-of-range indices give "??", which lets feature extraction near the sentence edges
	 * proceed without bounds checks.
	 */
	public String getWord(int index) {
		if ( index>=0 && index < words.size())
			return words.get(index).word();
		return "??";
	}
	public String getLemma(int index) {
		if ( index>=0 && index < words.size())
			return words.get(index).lemma();
		return "??";
	}
	public String getPOS(int index) {
		if ( index>=0 && index < words.size())
			return words.get(index).tag();
		return "??";
	}

	/**
	 * Uses the first token whose lemma matches ignoring case; if none matches, the result is an
	 * empty map.
	 */
	public Map<String,String> getLocalFeaturesAroundFirstOccurrence(String lemma){
		for ( int i=0; i<words.size(); i++ )
			if ( words.get(i).lemma().equalsIgnoreCase( lemma ) )
				return getLocalFeaturesAround( i );
		return new LinkedHashMap<String, String>();
	}
	
	
	//words, word pairs and POS tags up to three tokens before and after position i
	public Map<String,String> getLocalFeaturesAround ( int i ) {
		LinkedHashMap<String, String> ret = new LinkedHashMap<String, String>();
		ret.put( "c-3", getWord(i-3) );
		ret.put( "c-2", getWord(i-2) );
		ret.put( "c-1", getWord(i-1) );
		ret.put( "c-3-2", getWord(i-3)+"_"+getWord(i-2) );
		ret.put( "c-3-1", getWord(i-3)+"_"+getWord(i-1) );
		ret.put( "c-2-1", getWord(i-2)+"_"+getWord(i-1) );
		ret.put( "p-3", getPOS(i-3) );
		ret.put( "p-2", getPOS(i-2) );
		ret.put( "p-1", getPOS(i-1) );
		ret.put( "c+3", getWord(i+3) );
		ret.put( "c+2", getWord(i+2) );
		ret.put( "c+1", getWord(i+1) );
		ret.put( "c+3+2", getWord(i+3)+"_"+getWord(i+2) );
		ret.put( "c+3+1", getWord(i+3)+"_"+getWord(i+1) );
		ret.put( "c+2+1", getWord(i+2)+"_"+getWord(i+1) );
		ret.put( "p+3", getPOS(i+3) );
		ret.put( "p+2", getPOS(i+2) );
		ret.put( "p+1", getPOS(i+1) );
		ret.put( "c-1+1", getWord(i-1)+"_"+getWord(i+1) );
		ret.put( "c-1+2", getWord(i-1)+"_"+getWord(i+2) );
		ret.put( "c-1+3", getWord(i-1)+"_"+getWord(i+3) );
		ret.put( "c-2+1", getWord(i-2)+"_"+getWord(i+1) );
		ret.put( "c-2+2", getWord(i-2)+"_"+getWord(i+2) );
		ret.put( "c-2+3", getWord(i-2)+"_"+getWord(i+3) );
		ret.put( "c-3+1", getWord(i-3)+"_"+getWord(i+1) );
		ret.put( "c-3+2", getWord(i-3)+"_"+getWord(i+2) );
		ret.put( "c-3+3", getWord(i-3)+"_"+getWord(i+3) );
		return ret;
	}
	 
	/**
	 * Renders the features as space-separated "key:value" pairs, such as "c-3:?? c-2:??", and
	 * deletes the trailing space.
	 */
	public String getFeatureVectorAround(int pos) {
		StringBuffer ret = new StringBuffer();
		Map<String,String> features = getLocalFeaturesAround(pos);
		for ( String s : features.keySet( ) ) {
			String afeat = features.get(s);
			ret.append( s ).append(":").append(afeat).append(" ");
		}
		if ( !features.isEmpty( ) )
			ret.deleteCharAt( ret.length()-1 );
		
		return ret.toString( );
	}
	
	public static StanfordSentence fromLine(String line){
		return fromLine(line," ");
	}
	/**
	 * The delimiter is a regular expression passed to String.split. A line made only of
	 * delimiters, such as " ", splits into an empty array and raises the exception.
	 */
	public static StanfordSentence fromLine(String line,String delimiter){
		List<WordLemmaTag> words=new ArrayList<WordLemmaTag>();
		
		String[] tokens =null;
		if ((tokens=line.split(delimiter)).length==0)				
			throw new RuntimeException("Invalid word/lemma/tag sequence: "+Arrays.asList(tokens));

		for(String token:tokens){
			String[] components=null;
			// Three parts make one token. An odd count above three, such as
			// "New/York/new/york/NNP", splits into words, then lemmas, then one shared tag:
			// (New,new,NNP) and (York,york,NNP). Any other count, such as "a/b", is logged and
			// skipped.
			if((components=token.split("/")).length!=3){
					//odd number of parts: the words, then their lemmas, then one shared tag
					if(components.length>3 && components.length%2==1){
						int wordNum=components.length/2;
						for(int i=0;i<wordNum;i++)
							words.add( new WordLemmaTag(components[i],components[wordNum+i],components[components.length-1]) );
						
					}
					else
						log.warn("Invalid word/lemma/tag : "+Arrays.asList(components));
			}
			else
				words.add( new WordLemmaTag(components[0],components[1],components[2]) );
		}
		
		return new StanfordSentence(words);
	}
	
	
	/**
	 * Runs only the English example.
	 */
	public static void main(String args []) throws IOException, ParseException{
		
		testOldEnglish();
	}

/**
 * Scans with multiword spans, overlap and POS suffixes on, nouns only, against BabelNet; the
 * filter "N" is lowercased to match NN tags. Because BABELNET does not use the custom lexicon, the
 * term set passed in is not consulted.
 */
public static void testOldEnglish() throws IOException, ParseException{
	
	
	List<String> posFilter= Arrays.asList( "N" );

	List<String> terms=StanfordSentence.fromLine("World/world/NN Health/health/NN Organizations/organization/NN to/to/TO be/be/VB The/the/DT high/high/JJ level/level/NN Computer/computer/NN Science/science/NN of/of/IN a/a/DT University/university/NN hack/hack/NN drivers/driver/NN bus/bus/NN drivers/driver/NN").getTerms( posFilter, true, true, true, Resource.BABELNET,true,Sets.varargsToHashSet(new String[]{"bus_driver","computer_science"}),Language.EN);

	System.out.println("Original");
	log.info("FOUND:");
	for ( String p : terms )
		log.info(p);
	
}
/**
 * French example using Wikipedia: non-overlapping terms, then the merged multiword sentence, then
 * counts restricted to noun-final spans.
 */
public static void testOld_French() throws IOException, ParseException{
	List<String> posFilter= Arrays.asList( "N","V","J" );
	StanfordSentence sent;
	List<String> terms=(sent=StanfordSentence.fromLine("Le/le/DT Languedoc-Roussillon/Languedoc-Roussillon/NN est/est/VB une/une/DT région/région/NN française/française/JJ Languedoc-Roussillon/Languedoc-Roussillon/NN ././SENT")).getTerms( posFilter, true, false, true, Resource.WIKIPEDIA,Language.FR);

	log.info("FOUND:");
	for ( String p : terms )
		log.info(p);
	
	System.out.println(sent.getMultiwordSentence(Resource.WIKIPEDIA,Language.FR).toString());
	IntegerCounter<String> termCounter=sent.getBOW(null, true, false, true, Resource.WIKIPEDIA,true,Language.FR);
	System.out.println(termCounter);
}
}
