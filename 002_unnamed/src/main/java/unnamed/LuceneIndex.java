/*
 * Opens a Lucene index directory read-only for searching. It runs conjunctive exact-term queries
 * that return each hit's stored fields as DocumentFields, and deletes documents matching such a
 * query through a short-lived IndexWriter on the same directory.
 */
package unnamed;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.SimpleFSDirectory;
import org.apache.lucene.util.Version;

public final class LuceneIndex extends IndexBase 
{	
	public final IndexSearcher searcher;
	
	public LuceneIndex (String path) throws IOException
	{
		SimpleFSDirectory tmp = new SimpleFSDirectory(new File(path));
		// The true flag opens the reader read-only, so deletions need a separate writer. This
		// searcher keeps seeing the index as it was when opened.
		searcher = new IndexSearcher(tmp, true);
	}

	/**
	 * Returns the fields of all indexed documents matching every given
	 * (field, value) pair, up to the configured maximum number of hits
	 */
	public final List<DocumentFields> search (List<Pair<String, String>> terms) throws IOException
	{
		// Caps the hits: a larger match set is cut to the top-scoring maxHits documents.
		Integer maxHits = Configuration.getInstance().getMaxTopDocs();
		BooleanQuery query = new BooleanQuery();
		
		// Each pair becomes a required TermQuery on the exact, unanalyzed value, so a hit must
		// hold every value in its field. An empty list gives a query with no clauses, which
		// matches no documents.
		for (Pair<String, String> pair : terms)
			query.add(new BooleanClause(new TermQuery
				(new Term(pair.getFirst(), pair.getSecond())), BooleanClause.Occur.MUST));
		
		TopDocs hits = searcher.search(query, maxHits);
		List<DocumentFields> results = new ArrayList<DocumentFields>();
		
		for (ScoreDoc scoreDoc : hits.scoreDocs)
		{
			int docId = scoreDoc.doc;
			Document doc = searcher.doc(docId);
			
			DocumentFields fieldsHolder = new DocumentFields();
			for (Field field : (List<Field>) (List) doc.getFields())
			{
				String fieldName = field.name();
				fieldsHolder.addValues(fieldName, doc.getValues(fieldName));
			}
			results.add(fieldsHolder);
		}
		
		return results;
	}
	
	public final void deleteMatching (List<Pair<String, String>> terms) throws IOException
	{
		BooleanQuery query = new BooleanQuery();
		
		for (Pair<String, String> pair : terms)
			query.add(new BooleanClause(new TermQuery
				(new Term(pair.getFirst(), pair.getSecond())), BooleanClause.Occur.MUST));
		
		// false opens the existing index instead of creating a new one. The reader's directory is
		// reused, so deletions hit the same files the searcher reads.
		IndexWriter writer = new IndexWriter(searcher.getIndexReader().directory(), 
			new StandardAnalyzer(Version.LUCENE_29), false, 
			IndexWriter.MaxFieldLength.UNLIMITED);
		writer.deleteDocuments(query);
		// Closing the writer commits the deletions. The searcher opened in the constructor still
		// sees the deleted documents.
		writer.close();
	}
}
