package unnamed;

import it.uniroma1.lcl.jlt.Configuration;

/**
 * A disk-based database of word co-occurrence statistics.
 */
public abstract class CollocationCounts {	
	
	static { Configuration.getInstance(); };
	
	
	/**
	 * Factory for access to a co-occurrence database repository given the
	 * associated compute unit.
	 * 
	 * @param src corpus source.
	 * @return the instance for the given source.
	 */
	public static CollocationCounts forSource( Corpus src ) {
		// Collocs is checked first, so a source that is both Collocs and Semeval goes to MySQL. A
		// source that is neither throws ConfigException.
		if( src.isCollocs() )
			return MySqlCollocations.forSource(src);
		if( src.isSemeval() )
			return LuceneCollocations.forSource(src);
		throw new ConfigException();
	}
	

	/**
	 * Report co-occurrence count of two words.
	 * 
	 * @param w1 the first word.
	 * @param w2 the second word.
	 * @return the co-occurrence count of the two words.
	 */
	public abstract long count( String w1, String w2 );

}
