/*
 * Builds a small Lucene index of four pages in the folder the configuration gives for English,
 * then checks that SearchWikiCentral finds pages by a phrase in their title.
 */
package it.uniroma1.lcl.jlt.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.wiki.data.WikiPage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.SimpleFSDirectory;
import org.apache.lucene.util.Version;
import org.junit.BeforeClass;
import org.junit.Test;

public class SearchWikiCentralTest {

	/** Indexes four pages, title and text, where the configuration places the English index. */
	@BeforeClass
	public static void indexPages() throws Exception {
		// Passing true creates the index anew, replacing any index already in that folder.
		IndexWriter writer = new IndexWriter(new SimpleFSDirectory(new File(Configuration.getInstance().getIndexDir(Language.EN))),
				new StandardAnalyzer(Version.LUCENE_29), true, IndexWriter.MaxFieldLength.UNLIMITED);
		String[][] pages = { { "Mercury (planet)", "Mercury is the smallest planet." },
				{ "Mercury (element)", "Mercury is a metal." }, { "Solar System", "The Sun and the planets." },
				{ "Rome", "Rome is the capital of Italy." } };
		for (String[] page : pages) {
			Document doc = new Document();
			// The title is stored because getSenses reads it back from each hit.
			doc.add(new Field(SearchWikiCentral.TITLE, page[0], Field.Store.YES, Field.Index.ANALYZED));
			doc.add(new Field(SearchWikiCentral.TEXT, page[1], Field.Store.YES, Field.Index.ANALYZED));
			writer.addDocument(doc);
		}
		writer.close();
	}

	@Test
	public void titlesAreLookedUp() throws Exception {
		SearchWikiCentral wiki = SearchWikiCentral.getInstance(Language.EN);
		List<String> lemmas = new ArrayList<String>();
		// The lowercase "mercury" matches both titles, since the analyzer lowercases them;
		// getLemma then drops "(planet)" and "(element)".
		for (WikiPage page : wiki.getSenses("mercury"))
			lemmas.add(page.getLemma());
		// Both pages are kept even though their lemmas match, because the set compares whole
		// titles.
		assertEquals(2, lemmas.size());
		assertEquals("Mercury", lemmas.get(0));
		assertEquals("Mercury", lemmas.get(1));
		assertEquals(1, wiki.getSenses("solar system").size());
		// The query is a phrase, so word order matters.
		assertTrue(wiki.getSenses("system solar").isEmpty());
		// "capital" occurs only in the text field, and the query searches titles only.
		assertTrue(wiki.getSenses("capital").isEmpty());
		assertTrue(wiki.getSenses("Paris").isEmpty());
	}
}
