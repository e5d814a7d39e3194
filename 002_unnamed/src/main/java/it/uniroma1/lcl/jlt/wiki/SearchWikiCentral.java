package it.uniroma1.lcl.jlt.wiki;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.wiki.data.WikiPage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.SimpleFSDirectory;
import org.apache.lucene.util.Version;

import unnamed.IndexBase;

/**
 * Searches the Lucene index of the Wikipedia pages of one language, found under the configured
 * <em>wiki.index.indexDir</em>. Each page is a document with its title (field {@link #TITLE},
 * stored and analyzed) and its text (field {@link #TEXT}).
 */
public class SearchWikiCentral extends IndexBase {

	public static final String TITLE = "title";
	public static final String TEXT = "text";

	/**
	 * One searcher per language, created on first request and guarded by getInstance's
	 * synchronization.
	 */
	private static final Map<Language, SearchWikiCentral> instances = new HashMap<Language, SearchWikiCentral>();

	private final IndexSearcher searcher;
	private final QueryParser parser;

	private SearchWikiCentral(Language language) throws IOException {
		String dir = Configuration.getInstance().getIndexDir(language);
		// The true flag opens the index read-only.
		searcher = new IndexSearcher(new SimpleFSDirectory(new File(dir)), true);
		// Query terms without a field name search the title field.
		parser = new QueryParser(Version.LUCENE_29, TITLE, new StandardAnalyzer(Version.LUCENE_29));
	}

	public static synchronized SearchWikiCentral getInstance(Language language) throws IOException {
		SearchWikiCentral instance = instances.get(language);
		if (instance == null) {
			// If the constructor throws, nothing is put in the map, so a later call tries again.
			instance = new SearchWikiCentral(language);
			instances.put(language, instance);
		}
		return instance;
	}

	/**
	 * Returns the pages whose title holds the words of the lemma as a phrase, at most
	 * <em>jlt.maxTopDocs</em> of them, best first.
	 */
	public Set<WikiPage> getSenses(String lemma) throws IOException, ParseException {
		// escape keeps query syntax in the lemma, such as "C++" or "a:b", from being parsed, and
		// the quotes make its words a single phrase.
		TopDocs hits = searcher.search(parser.parse("\"" + QueryParser.escape(lemma) + "\""),
				Configuration.getInstance().getMaxTopDocs());
		// LinkedHashSet keeps score order and drops repeated titles, since WikiPage equality is by
		// title.
		Set<WikiPage> pages = new LinkedHashSet<WikiPage>();
		for (ScoreDoc scoreDoc : hits.scoreDocs)
			pages.add(new WikiPage(searcher.doc(scoreDoc.doc).get(TITLE)));
		return pages;
	}
}
