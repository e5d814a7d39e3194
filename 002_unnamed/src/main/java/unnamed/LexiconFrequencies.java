/*
 * Loads a corpus's entire word-frequency lexicon from a Lucene index into memory once and answers
 * frequency lookups from a map. forSource keeps one instance per corpus in ServiceRegistry, so the
 * index is read only on the first request for that corpus. The constructor sets the source and
 * then calls load, which matches every document by a wildcard on the WORD field and stores its
 * COUNT. Word-id lookups are not supported by this store.
 */
package unnamed;

import it.uniroma1.lcl.jlt.Configuration;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.SimpleFSDirectory;

/**
 * A collection of word statistics on a corpus basis.
 */
public class LexiconFrequencies extends LexiconSource {
	
	/**
	 * Keys are the exact WORD field text; a repeated word keeps the count of the last document
	 * read.
	 */
	private Map<String, Long> frequencies = new HashMap<String, Long>();
	
	
	/**
	 * Factory for access to a lexicon repository given a compute unit.
	 * 
	 * @param src corpus source.
	 * @return the instance for the given source.
	 */
	public static LexiconFrequencies forSource( Corpus src ) {
		ServiceRegistry sr = ServiceRegistry.getInstance();
		// The first call for a corpus reads the whole index; later calls return the cached
		// instance.
		if( !sr.contains(LexiconFrequencies.class, src) )
			sr.put(LexiconFrequencies.class, src, new LexiconFrequencies(src));
		return sr.get(LexiconFrequencies.class, src);
	}
	
	
	private LexiconFrequencies( Corpus src ) {
		// The source must be set before load, which takes the index location from it.
		this.source = src;
		load();
	}
	
	
	private void load() {
		Configuration cfg = Configuration.getInstance();

		// I/O failures are rethrown unchecked, so construction fails instead of caching an empty
		// lexicon.
		try {
			SimpleFSDirectory directory = new SimpleFSDirectory( new File( cfg.getCollocsLocation(this.source)+ "/lexicon" ) );
			IndexSearcher is = new IndexSearcher( directory, true );
			Query query = new WildcardQuery(new Term(ColumnName.WORD.toString(), "*"));
			Hits hits = is.search(query);
			for(int i=0;i<hits.length();i++) {
				Document doc = hits.doc(i);
				String w = doc.get(ColumnName.WORD.toString());
				// A COUNT value that is not a long makes the NumberFormatException escape from
				// construction.
				Long count = Long.parseLong(doc.get(ColumnName.COUNT.toString()));
				this.frequencies.put(w, count);
				
			}
			is.close();
		} catch ( IOException e ) { throw new RuntimeException( e ); } 
	}
	
	
	@Override
	public final long getFrequency( String w ) {
		// Words absent from the lexicon get frequency 0.
		if( !this.frequencies.containsKey(w) )
			return 0;
		return this.frequencies.get(w);
	}


	@Override
	public final Integer getWordId( String token ) {
		// Always throws StorageException.
		throw new StorageException();
	}

}
