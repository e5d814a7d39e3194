package unnamed;

import it.uniroma1.lcl.jlt.Configuration;

/**
 * A lexicon storage associated with a compute unit.
 */
public abstract class LexiconSource {
	
	static { Configuration.getInstance(); }
	
	/**
	 * The corpus this lexicon was built from, set by subclasses.
	 */
	protected Corpus source;
	
	
	/**
	 * Factory for access to a lexicon repository given the associated compute
	 * unit.
	 * 
	 * @param src the corpus source.
	 * @return the instance for the given corpus source.
	 */
	public static LexiconSource forSource( Corpus src ) {
		// Collocs sources use the database lexicon and Semeval sources the in-memory frequency
		// table. Collocs wins when both apply, and neither throws ConfigException.
		if( src.isCollocs() ) return LexiconDatabase.getInstance(src);
		if( src.isSemeval() ) return LexiconFrequencies.forSource(src);
		throw new ConfigException();
	}
	
	
	/**
	 * Retrieve the frequency of a word.
	 * 
	 * @param w the word of interest.
	 * @return the frequency of the given word.
	 */
	public abstract long getFrequency( String w );
	
	
	/**
	 * Obtain the identifier of a word as stored in the lexicon source.
	 * 
	 * @param token the word of interest.
	 * @return the word identifier if the word is found in the database,
	 * 			<code>null</code> otherwise.
	 */
	public abstract Integer getWordId( String token );

}
