/*
 * Answers co-occurrence counts for word pairs from a Lucene index in the corpus's collocs
 * directory. forSource keeps one instance per corpus in ServiceRegistry, and the constructor opens
 * a read-only IndexSearcher that the instance then holds. count hands its words to queryCount,
 * which requires both the WORD1 and the WORD2 term to match and reads the CO_OCCURR field from the
 * single matching document.
 */
package unnamed;

import it.uniroma1.lcl.jlt.Configuration;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.SimpleFSDirectory;

/**
 * Lucene-based handler to the collocations DB.
 */
public class LuceneCollocations extends CollocationCounts {
		
	private IndexSearcher searcher = null;

	
	/**
	 * Factory for access to a lucene index associated with a given corpus
	 * source.
	 * 
	 * @param src the corpus source.
	 * @return the instance for the given corpus source.
	 */
	public static LuceneCollocations forSource( Corpus src ) {
		ServiceRegistry sr = ServiceRegistry.getInstance();
		if( !sr.contains(LuceneCollocations.class, src) )
			sr.put(LuceneCollocations.class, src,	// the instance is keyed by the class and the corpus source
					new LuceneCollocations(src));
		
		return sr.get(LuceneCollocations.class, src);
	}
	

	private LuceneCollocations( Corpus src ) {
		Configuration cfg = Configuration.getInstance();
		
		try{
		SimpleFSDirectory directory = new SimpleFSDirectory( new File( cfg.getCollocsLocation(src)+"/collocs" ) );
		this.searcher = new IndexSearcher( directory, true );		
		}catch( IOException e ){ throw new RuntimeException( e ); }
	}

	
	@Override
	public final long count( String w1, String w2 ) {
	// The words are matched in the given order, and longValue drops any fraction of the stored
	// count; a pair with no document gives 0.
	return (new Double (queryCount(w1, w2,CountKind.CO_OCCURR.toString()))).longValue();
		}
	
	private double queryCount(String q1, String q2, String f) {
	double occurrences = 0.0;
	try {
		BooleanQuery bq = new BooleanQuery();
		Term[] terms = new Term[2];
		
		terms[0] = new Term( CountKind.WORD1.toString(), q1 );
		terms[1] = new Term( CountKind.WORD2.toString(), q2 );
		bq.add( new BooleanClause( new TermQuery( terms[0] ), BooleanClause.Occur.MUST ) );
		bq.add( new BooleanClause( new TermQuery( terms[1] ), BooleanClause.Occur.MUST ) );
		
		int[] docFreqs = searcher.docFreqs( terms );
		// Bounds the hits fetched, at least 1; for example, document frequencies 3 and 5 allow 8.
		int numOfResults = Math.max(1, docFreqs[0] + docFreqs[1]);
		
		TopDocs hits = searcher.search( bq , numOfResults );
		// Exactly one hit is parsed from field f, no hit leaves 0.0, and more than one throws
		// RuntimeException.
		if(hits.totalHits==1)	{
		Document doc = searcher.doc( hits.scoreDocs[0].doc );
		occurrences = Double.valueOf( Double.parseDouble( doc.get( f ) ) );
		}else if(hits.totalHits>1)
			throw new RuntimeException("Malformed Index");
	} catch( IOException e ) {
		// An I/O failure is printed and returns 0.0, the same value as a pair with no document.
		e.printStackTrace();
	}
	return occurrences;
	
}
	

}
